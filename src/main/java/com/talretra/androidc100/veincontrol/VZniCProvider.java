/*
 * Wraps a CProviderUtil USB vein device behind the VProviderBase contract. toPrepare builds the
 * util from the inherited USB manager and device, and it must run before the device methods, since
 * they dereference cProviderUtil. Each device call returns the util's result, with failures mapped
 * to fixed codes: -31010 for open, -15 for close, -1 for cancel and -31008 for a bad template.
 * Single images are wrapped into one-row arrays for the util. The matchers strip a 54-byte header
 * from each template before matching, and VZniProvider calls toGetHVerifyTemplate on an instance
 * of this class to produce templates.
 */
package com.talretra.androidc100.veincontrol;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.talretra.androidc100.o.ProduceTemplateBean;
import com.talretra.androidc100.o.ZniBioBiometricTemplateBean;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.p.BiometricBitmapUtil;

import fvas.appc.common.device.CProviderUtil;

import java.util.List;

public class VZniCProvider extends VProviderBase {
	CProviderUtil cProviderUtil;

	@Override
	public void toPrepare() {
		cProviderUtil = new CProviderUtil(mUsbManager, mUsbDevice);
	}

	@Override
	public int open() {
		// Skips the util when the inherited flag says the device is open; any nonzero util result
		// becomes -31010.
		if (!isOpenDevice()) {
			int result = cProviderUtil.open();
			if (result != 0) {
				return -31010;
			}
		}
		return 0;
	}

	@Override
	public String[] toReadSerialNumber() {
		// Opens the device first. A failed open or an empty serial gives null; otherwise the
		// fields are split on semicolons, so "A;B" yields {"A","B"}.
		int result = open();
		if (result != 0) {
			return null;
		}
		String serial = cProviderUtil.readSerialNumber();
		if (TextUtils.isEmpty(serial)) {
			return null;
		}
		return serial.split(";");
	}

	@Override
	public void toSetStatus(int status) {
		// Each status calls its own util setter, and any Throwable it throws is printed and
		// swallowed.
		switch (status) {
		case 0:
			try {
				cProviderUtil.setStatusZero();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			break;

		case 1:
			try {
				cProviderUtil.setStatusOne();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				// Breaking inside the catch means a failing setStatusOne skips setStatusFour, so
				// status 4 follows only a successful status 1.
				break;
			}
			// status 1 goes on to status 4

		case 4:
			try {
				cProviderUtil.setStatusFour();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			break;
		case 2:
			try {
				cProviderUtil.setStatusTwo();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			break;
		case 3:
			try {
				cProviderUtil.setStatusThree();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			break;
		// Statuses outside 0 to 4 do nothing.
		default:
			break;
		}
	}

	@Override
	public byte[] toCapture(int timeout) {
		byte[] data = cProviderUtil.capture(timeout);
		return data;
	}

	@Override
	public ProduceTemplateBean toProduceTemplate(byte[] imageData) {
		// reason starts at -1 and is passed through toGetHVerifyTemplate to the util. A null
		// template gives a null bean rather than a bean carrying an error code.
		int[] reason = { -1 };
		byte[] data = toGetHVerifyTemplate(imageData, reason);
		if (data == null) {
			return null;
		}
		return new ProduceTemplateBean(data, null, reason[0]);
	}

	@Override
	public int toCancel() {
		// Any nonzero util code collapses to -1.
		int ret = cProviderUtil.cancel();
		if (ret == 0) {
			return 0;
		}
		return -1;
	}

	@Override
	public int closeDevice() {
		int result = cProviderUtil.closeDevice();
		// The open flag is cleared even when the close fails, so the next open goes back to the
		// util.
		setOpenDevice(false);
		if (result != 0) {
			return -15;
		}
		return result;
	}

	public byte[] toGetEnrollTemplate(List<byte[]> imageLs, int[] aBln, int[] errorType) {
		// Copies the list in order into the array form the util takes; aBln and errorType are
		// passed straight through to it.
		byte[][] images = new byte[imageLs.size()][];
		for (int i = 0; i < imageLs.size(); i++) {
			byte[] temp = imageLs.get(i);
			images[i] = temp;
		}
		byte[] data = cProviderUtil.toGetEnrollTemplate(images, aBln, errorType);
		return data;
	}

	public byte[] toGetVerifyTemplate(byte[] image, int[] errorType) {
		byte[][] images = { image };
		byte[] data = cProviderUtil.toGetVerifyTemplate(images, errorType);
		return data;
	}

	/**
	 * Passes the current time along with the single image. Any Throwable from the util is logged
	 * and turns into a null result, which toProduceTemplate treats as failure.
	 */
	public byte[] toGetHVerifyTemplate(byte[] image, int[] errorType) {
		byte[][] images = { image };
		byte[] bytes = null;
		try {
			bytes = cProviderUtil.toVerifyTemplate(images, errorType, System.currentTimeMillis());
		} catch (Throwable throwable) {
			Log.e("======", "H1转换成 H1C 时发生错误：\n" + throwable.getMessage());

			throwable.printStackTrace();
		}
		return bytes;
	}

	public byte[] toGetBiometricBitmapBytes(byte[] image) {
		byte[][] images = { image };
		// errorType starts at -1 and is not returned, so callers get only the bytes.
		int[] errorType = { -1 };
		byte[] data = cProviderUtil.toBiometricBitmap(images, errorType);
		return data;
	}

	public ZniBioBiometricTemplateBean toGetBiometricBitmap(byte[] image) {
		byte[][] images = { image };
		int[] errorType = { -1 };
		byte[] data = cProviderUtil.toBiometricBitmap(images, errorType);
		// On success the bean holds code 0 and the util's errorType; a null bitmap gives -1 for
		// both the code and the error.
		Bitmap bitmap = BiometricBitmapUtil.createBitmapData(data);
		if (bitmap != null) {
			return new ZniBioBiometricTemplateBean(0, bitmap, errorType[0]);
		} else {
			return new ZniBioBiometricTemplateBean(-1, null, -1);
		}
	}

	/**
	 * Each template body runs from byte 54 to the end, so a 566-byte template gives a 512-byte
	 * body. data1 must hold at least 54 bytes, or the array size goes negative and throws. data2
	 * is checked instead: a null one, or one of 54 bytes or fewer, returns -31008 without
	 * matching.
	 */
	public int toVerify(int aIsFast, byte[] data1, byte[] data2) {
		// skip the 54-byte header of each template
		byte[] data_1 = new byte[data1.length - 52 - 2];
		System.arraycopy(data1, 54, data_1, 0, data_1.length);

		if (data2 != null && data2.length > 54) {
			byte[] data;
			byte[] data_2 = new byte[data2.length - 2 - 52];
			data = data2;
			System.arraycopy(data, 54, data_2, 0, data_2.length);
			return cProviderUtil.verifyMatch(aIsFast, data_1, data_2);
		} else {
			return -31008;
		}
	}

	/**
	 * Strips the same 54-byte header from the probe and from every enrolled template. A single
	 * null or too-short enrolled entry makes the whole call return null before the util is
	 * reached.
	 */
	public int[] toIdentify(int aIsFast, byte[] data1, List<ZniBioEnrollTemplateBean> dataLs) {
		byte[] data_1 = new byte[data1.length - 52 - 2];
		System.arraycopy(data1, 54, data_1, 0, data_1.length);
		byte[][] images = new byte[dataLs.size()][];
		for (int i = 0; i < dataLs.size(); i++) {
			byte[] data2 = dataLs.get(i).getData();
			if (data2 == null || data2.length <= 54) {
				return null;
			}
			byte[] data_2 = new byte[data2.length - 52 - 2];
			System.arraycopy(data2, 54, data_2, 0, data_2.length);
			images[i] = data_2;

		}
		return cProviderUtil.identifyMatch(aIsFast, data_1, images);
	}

	@Override
	public byte[] toGetEnrollTemplate(String challengeId, List<byte[]> imageLs) {
		return new byte[0];
	}

	@Override
	public int toVerify(String type, int aIsFast, byte[] data1, byte[] data2) {
		return 0;
	}

	@Override
	public int validateCmnKey(String type[]) {
		return 0;
	}
}
