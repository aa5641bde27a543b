/*
 * Wraps one USB device in a UsbTransport and runs a command in four steps: claim the interface,
 * bulk write, read a frame, then release. The result is returned as a status code. The response
 * getters then read the status byte, data and length that the transport holds from the last
 * command.
 */
package fvas.lib.h1provider;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import fvas.app.common.usb.UsbTransport;

/**
 * H1裝置資料交換類別，透過Native JNI呼叫該類別
 */
public class H1Device {
	
	private UsbTransport transport;
	
	public H1Device(UsbManager usbMgr, UsbDevice usbDevice) {
		this.transport = new UsbTransport(usbMgr, usbDevice);
	}
	
	public UsbTransport getTransport() {
		return this.transport;
	}

	/**
	 * 執行指令碼
	 * 
	 * @return 0:成功, -2:無法存取, -4:寫入失敗, -5:讀取失敗
	 */
	public int executeCommand(byte[] commandBuffer) {		
		// The command buffer is also passed to claimInterface, and any nonzero result returns -2
		// without writing.
		if(this.transport.claimInterface(commandBuffer) == 0) {
			if(!this.transport.writeBulk(commandBuffer)) {
				return -4;
			}
			if(!this.transport.readFrame()) {
				return -5;
			}
			
			this.transport.release();
			
			return 0;
		} else {
			return -2;
		}
	}

	/**
	 * 回應狀態碼
	 */
	public byte getResponseCode() {
		return this.transport.getStatusByte();
	}

	/**
	 * 回傳回應資料
	 */
	public byte[] getResponseData() {
		return this.transport.readResponse();
	}

	/**
	 * 資料長度
	 */
	public int getResponseDataLength() {
		return this.transport.getLength();
	}

}
