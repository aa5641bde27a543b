/*
 * Wraps one USB device in a UsbChannel and runs a command by claiming the interface, writing the
 * bytes, reading a frame and releasing. Failures map to -2, -4 or -5. After executeCommand, the
 * getters read the status, drained data and payload length back from the channel.
 */
package fvas.lib.s100cprovider;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import fvas.appc.common.device.UsbChannel;

public class S100CDevice {
	private UsbChannel transport;

	public S100CDevice(UsbManager usbMgr, UsbDevice usbDevice) {
		this.transport = new UsbChannel(usbMgr, usbDevice);
	}
	
	public UsbChannel getTransport() {
		return this.transport;
	}
	
	/**
	 * 執行指令碼
	 * 
	 * @return 0:成功, -2:無法存取, -4:寫入失敗, -5:讀取失敗
	 */
	public int executeCommand(byte[] commandBuffer) {
		// A nonzero claim result skips both the write and the read.
		if(this.transport.claimInterface(commandBuffer) == 0) {
			if(!this.transport.writeBytes(commandBuffer)) {
				return -4;
			}

			if(!this.transport.readFrame()) {
				return -5;
			}

			this.transport.releaseInterface();

			return 0;
		} else {
			return  -2;
		}
	}
	
	/**
	 * 回應狀態碼
	 */
	public byte getResponseCode() {
		return this.transport.getStatus();
	}

	/**
	 * 回傳回應資料
	 */
	public byte[] getResponseData() {
		return this.transport.drainBuffer();
	}

	/**
	 * 資料長度
	 */
	public int getResponseDataLength() {
		return this.transport.getPayloadLength();
	}
}
