package com.talretra.androidc100.veincontrol;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.talretra.androidc100.o.ProduceTemplateBean;

import java.util.List;

/**
 * Common base for device providers. The USB manager and device are set through the setters, and
 * getDeviceProvice sets both before calling toPrepare.
 */
public abstract class VProviderBase {

	/**
	 * Protected so subclasses can use the manager and device directly without the getters.
	 */
	protected UsbManager mUsbManager;
	protected UsbDevice mUsbDevice;
	/**
	 * Static, so the open flag is shared by every provider instance, including a VZniCProvider
	 * attached to a VZniProvider.
	 */
	private static boolean isOpenDevice;
	
	public UsbManager getmUsbManager() {
		return mUsbManager;
	}

	public void setmUsbManager(UsbManager mUsbManager) {
		this.mUsbManager = mUsbManager;
	}

	public UsbDevice getmUsbDevice() {
		return mUsbDevice;
	}

	public void setmUsbDevice(UsbDevice mUsbDevice) {
		this.mUsbDevice = mUsbDevice;
	}

	/**
	 * 设备是否打开
	 */
	public boolean isOpenDevice() {
		return isOpenDevice;
	}

	/**
	 * Though called on an instance, this sets the flag for all providers at once.
	 */
	public void setOpenDevice(boolean isOpenDevice) {
		VProviderBase.isOpenDevice = isOpenDevice;
	}
	/**
	 * 打开设备
	 */
	public abstract int open();

	/**
	 * 关闭设备
	 */
	public abstract int closeDevice();

	/**
	 * 开启设备
	 */
	public abstract void toPrepare();
	
	/**
	 * 读取设备序列号
	 * @return {iRet(1:success,0:false), szDeviceNo, szFirmwareVersion, szAlgVersion, szvendorCode, szsensorCode}
	 */
	public abstract String[] toReadSerialNumber();
	
	/**
	 * Get raw image
	 * @param iTimeOut
	 *            timeout,ms
	 * @return byte[] raw image
	 */
	public abstract byte[] toCapture(int iTimeOut);
	
	/**
	 * verify template
	 * @param szType
	 *            return data type,0:bas|1:pgm|2:bmp
	 * @param iTimeOut
	 *            timeout,ms
	 * @param aVeinTemRef
	 *            pre-verify template,must for VZMF vein template
	 * @param szuser
	 *            return data
	 */
	public abstract int toVerify(String szType, int iTimeOut, byte[] aVeinTemRef, byte[] szuser) ;
	
	/**
	 * 获取注册模板
	 * @param szUsername
	 *            user name
	 * @param templates
	 *            created temp templates
	 */
	public abstract byte[] toGetEnrollTemplate(String szUsername, List<byte[]> templates);
	
	/**
	 * 制作模板
	 * @param image
	 *            raw image
	 * @return ProduceTemplateBean
	 */
	public abstract ProduceTemplateBean toProduceTemplate(byte[] image) ;
	
	/**
	 * 校验授权
	 * @param keycords
	 * @return 
	 *-1              key is null
   *-2              no image devicee
   *-3              device error
   *-4              product key error
   *0              success
	 */
	public abstract int validateCmnKey(String[] keycords);
	
	/**
	 * 设置状态
	 * @param status 
	 */
	public abstract void toSetStatus(int status);
	
	/**
	 * 取消获取图像动作
	 */
	public abstract int toCancel();
}
