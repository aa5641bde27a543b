/*
 * Adapts a ProviderUtil USB vein device to VProviderBase. toPrepare must build the util from the
 * inherited USB manager and device before the other calls. open records success in the inherited
 * flag so later opens are skipped, and closeDevice clears it. Enroll and match calls split a
 * comma-separated challenge id into the string array the util takes and pass templates whole. The
 * String overloads Base64-decode templates and parse the security level through
 * SecurityLevelUtils. Template production is delegated to a VZniCProvider, which must first be
 * supplied through setvZniCProvider.
 */
package com.talretra.androidc100.veincontrol;

import android.text.TextUtils;
import android.util.Base64;

import com.talretra.androidc100.Q.SecurityLevelUtils;
import com.talretra.androidc100.o.ProduceTemplateBean;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;

import fvas.app.common.usb.ProviderUtil;

import java.util.List;

public class VZniProvider extends VProviderBase {
	private ProviderUtil providerUtil;
	/**
	 * Must be set before toProduceTemplate, which calls it without a null check.
	 */
	private VZniCProvider vZniCProvider;

	public ProviderUtil getProviderUtil() {
		return providerUtil;
	}

	public VZniCProvider getvZniCProvider() {
		return vZniCProvider;
	}

	public void setvZniCProvider(VZniCProvider vZniCProvider) {
		this.vZniCProvider = vZniCProvider;
	}



	@Override
	public void toPrepare() {

		 providerUtil = new ProviderUtil(mUsbManager, mUsbDevice);
	}

	@Override
	public int open() {

		int  result;
		// Opens only while the inherited flag is clear and sets the flag after success, so repeat
		// calls return 0 without touching the device. A failed open leaves the flag clear and
		// returns -31010.
		if (!isOpenDevice()){
			 result = providerUtil.open();
			if (result != 0) {
				return -31010;
			}
			setOpenDevice(true);
		}else {
			result = 0;
		}


		return result;
	}

	@Override
	public String[] toReadSerialNumber() {
		int result = open();
		if (result != 0)  {
			return null;
		}

		// Returns a two-slot array with the whole serial first and an empty string second. The
		// result is null when open fails or the serial is empty.
		String versionCode = providerUtil.readSerialNumber();
		System.out.println(versionCode);
		if (TextUtils.isEmpty(versionCode)) {
			return null;
		}
		String[] serial = new String[]{versionCode,""};
		return serial;
	}

	@Override
	public void toSetStatus(int status) {
		// Handles statuses 0 to 3 only, so status 4 and others are ignored. Each setter's
		// Throwable is printed and swallowed.
		switch (status) {

			case 0:
				try {
					providerUtil.setStatusZero();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				break;

			case 1:
				try {
					providerUtil.setStatusOne();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				break;

			case 2:
				try {
					providerUtil.setStatusTwo();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				break;
			case 3:
				try {
					providerUtil.setStatusThree();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				break;
			default:
				break;


		}
	}

	@Override
	public byte[] toCapture(int timeout) {
		byte[] data = providerUtil.capture(timeout);
		return data;
	}





	@Override
	public int toCancel() {
		int ret = providerUtil.cancel();

		if (ret == 0) {
			return 0;
		}
		return -1;
	}

	@Override
	public int closeDevice() {
		int result = providerUtil.closeDevice();
		// The flag is cleared whatever the result; a nonzero close result becomes -15.
		setOpenDevice(false);
		if (result != 0) {
			return -15;
		}
		return 0;
	}

	@Override
	public byte[] toGetEnrollTemplate(String challengeId, List<byte[]> imageLs) {
		// toArray fills the pre-sized array in list order. A challenge id "a,b" becomes {"a","b"}
		// for the util, and a null util result is returned as null.
		byte[][] result = new byte[imageLs.size()][];

		imageLs.toArray(result);
		String[] cl = challengeId.split(",");
		byte[] ia = providerUtil.toGetEnrollTemplate(cl,result);

		if (null == ia){
			return null;

		}else {
			return ia;
		}
	}






	@Override
	public int toVerify(String type, int aIsFast, byte[] data1, byte[] data2) {

		// The comma split of type goes to the util together with both templates whole, unlike
		// VZniCProvider, which strips a 54-byte header first.
		String[] cl = type.split(",");
		int ia = providerUtil.verifyMatch(cl,aIsFast,data1,data2);



		return ia;
	}


	public int toVerify(String type, String aIsFast, byte[] data1, String data2) {

		String[] cl = type.split(",");
		// data2 is decoded as Base64 without line wrapping, and the string level is turned into
		// the util's int by SecurityLevelUtils.parse.
		byte[] by = Base64.decode(data2,Base64.NO_WRAP);
		int ia = providerUtil.verifyMatch(cl,SecurityLevelUtils.parse(aIsFast),data1,by);



		return ia;
	}





	public int[] toIdentify(String challengeId, int aIsFast, byte[] data1, List<ZniBioEnrollTemplateBean> dataLs) {

		String[] cl = challengeId.split(",");

		// The 512-byte rows allocated here are replaced by each entry's own data, so templates
		// keep their stored lengths.
		byte[][] templates = new byte[dataLs.size()][512];


		for (int i = 0; i < dataLs.size(); i++){
			templates[i] = dataLs.get(i).getData();
		}


		int[] ia = providerUtil.identifyMatch(cl,aIsFast,data1,templates);


		return ia;
	}

	public int[] toIdentify(String challengeId, String aIsFast, byte[] data1, String[] dataLs) {

		String[] cl = challengeId.split(",");

		byte[][] templates = new byte[dataLs.length][512];

		for (int i = 0; i < dataLs.length; i++){
			// Each decoded Base64 string replaces its row, so row lengths need not be 512.
			templates[i] = Base64.decode(dataLs[i],Base64.NO_WRAP);
		}

		int[] ia = providerUtil.identifyMatch(cl,SecurityLevelUtils.parse(aIsFast),data1,templates);

		return ia;
	}


	@Override
	public int validateCmnKey(String[] cmnKey) {

		// Any nonzero util result becomes -31002.
		int i = providerUtil.validateCmnKey(cmnKey);
		if (i != 0){
			return -31002;

		}
		return 0;
	}


	@Override
	public ProduceTemplateBean toProduceTemplate(byte[] imageData) {
		int[]reason = {-1};
		byte[] data = vZniCProvider.toGetHVerifyTemplate(imageData,reason);
		if (data == null) {
			return null;
		}
		return new ProduceTemplateBean(data, null, reason[0]);
	}


}
