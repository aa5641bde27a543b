/*
 * Runs one vein capture on a worker thread: it asks the VZniBio singleton for a verify template
 * within VeinControlHelpPlus.TIMEOUT and turns the template data into a Base64 string. In simple
 * mode it puts a fixed tag in front of that string. Otherwise it puts the challenge id in front,
 * pads the text and AES-encrypts it. The resulting bytes replace the template data before the
 * success callback, while a null template or any exception reports failure instead. After either
 * branch the device is closed and VeinControlHelpPlus.isGathering is cleared.
 */
package com.talretra.androidc100.veincontrol;

import android.util.Base64;

import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VeinThread implements Runnable {

	public static final int TIMEOUT = 10 * 1000; // 10秒钟
    private String logstr="执行过程信息";

	@Override
	public void run() {
		VZniBio.getInstance().getVcontrolCallback().vControlLog("wait tack a picture...");

		int timeOutSecond = VeinControlHelpPlus.TIMEOUT;

		ZniBioVerifyTemplateBean result = VZniBio.getInstance().toVerifyTemplate(timeOutSecond,true);
		if (result != null) {
			
			try {
				byte[] bytes = null;
				String uuu = Base64.encodeToString(result.getData(),Base64.NO_WRAP);
				if(VeinControlHelpPlus.isSimple){
					bytes = ("111,"+uuu).getBytes("utf-8");
				}else{
					uuu = VZniBio.getInstance().getmChallengId() + "," + uuu ;
					// 补齐到16字节的整数倍（NoPadding）
					if(uuu.length()%16 != 00){
						int add = uuu.length()%16;
						for(int i = 0 ; i < (16-add) ; i++){
							uuu = uuu +"@";
						}
					}
					bytes = aesEncrypt(uuu,"AES_KEY_PLACEHOLDER");
				}
				VZniBio.getInstance().getVcontrolCallback().vControlLog("back a picture only relust");
				if(bytes!=null){
					result.setData(bytes);
					VZniBio.getInstance().getVcontrolCallback().callBackSuccess(result);
				}
				VZniBio.getInstance().getVcontrolCallback().vControlLog("tack picture over");
			} catch (Exception e) {
				e.printStackTrace();
				VZniBio.getInstance().getVcontrolCallback().vControlLog("tack pictrue error ");
				VZniBio.getInstance().getVcontrolCallback().vControlLog(e.toString());
				VZniBio.getInstance().getVcontrolCallback().callBackFail();
			}


		} else {

			VZniBio.getInstance().getVcontrolCallback().vControlLog("tack pictrue error");
			VZniBio.getInstance().getVcontrolCallback().callBackFail();
		}

        VZniBio.getInstance().close();
        VeinControlHelpPlus.isGathering = false;
		VZniBio.getInstance().getVcontrolCallback().vControlLog("tack pictrue over，close deviced...");
	}

	/**
	 * The key is sKey plus a fixed suffix, taken as UTF-8 bytes, which AES accepts only at 16, 24
	 * or 32 bytes; the method returns null when either argument is null.
	 */
	public byte[] aesEncrypt(String sSrc, String sKey) throws Exception {

		if (sSrc != null && sKey != null) {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			sKey = sKey + "KEY_SUFFIX_PLACEHOLDER";

			byte[] raw = sKey.getBytes("utf-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
			return encrypted;
		}
		return null;
	}

}
