/*
 * Runs one vein capture at a time on a background AsyncTask and reports it through a
 * VcontrolCallback that must also be a Context. startGather checks a static busy flag, then
 * prepare closes, initialises and selects the device through ZniBio, and then CaptureAsyncTask
 * starts. The task captures a verify template and Base64-encodes it. In simple mode it prefixes
 * "111,"; otherwise it joins the template to the challenge id, pads the text and AES-encrypts it.
 * onPostExecute hands the result to the callback and reopens the busy flag, which the failure
 * paths also reopen. The instance is a lazily built singleton that vcancel discards.
 */
package com.talretra.androidc100.veincontrol;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.l.GetUsbPermissionCallBack;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.talretra.androidc100.p.GetUSBPermissionUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VeinControlHelp {
	private static VeinControlHelp veinControlHelp;
	private CaptureAsyncTask mCaptureAsyncTask;
	private VcontrolCallback vcontrolCallback;
	private static final int TIMEOUT = 10000;
	/**
	 * Static, so every instance shares it; false means a capture is under way, and startGather
	 * refuses new ones.
	 */
	private static boolean ISGATHERING = true;// 采集状态  即是否允许进行下一项采集yes可以 no不可以
	/**
	 * startGather sets this true and failures set it false; onPostExecute treats false as failure
	 * even when a result arrived.
	 */
	private static boolean isGathering = true;
	private static final String CmnKey = "0102030405060708090a0b0c0d0e0f10";
	Handler handler;
	private String mChallengId;
	private Context context;
	private boolean isSimpleModel = false;
	private boolean isContinue = false;

	public boolean isISGATHERING() {
		return ISGATHERING;
	}

	public void setISGATHERING(boolean ISGATHERING) {
		VeinControlHelp.ISGATHERING = ISGATHERING;
	}

	public void setContinue(boolean aContinue) {
		isContinue = aContinue;
	}

	private static final String logstr = "错误代码";

	/**
	 * Once an instance exists it is returned untouched, so a different callback argument is
	 * ignored until vcancel clears the singleton.
	 */
	public static VeinControlHelp getInstance(VcontrolCallback vcontrolCallback) {
		if (veinControlHelp == null) {
			veinControlHelp = new VeinControlHelp(vcontrolCallback);
		}
		return veinControlHelp;
	}

	public VeinControlHelp(VcontrolCallback vcontrolCallback) {
		this.vcontrolCallback = vcontrolCallback;
		// The callback is cast to Context, so a callback that is not a Context throws
		// ClassCastException here.
		this.context = (Context) vcontrolCallback;
	}

	public void prepare() {
		//Step1 close device
		ZniBio.toClose();

		//Step2 init device
		ZniBio.initDevice(context, CmnKey);
		// A failed init logs -31009, reports failure and reopens the busy flag, so startGather can
		// return without further cleanup.
		if (ZniBio.mInit != 0) {
			vcontrolCallback.vControlLog(logstr + "-31009");
			vcontrolCallback.callBackFail();
			setISGATHERING(true);
			return;
		}
		UsbManager usbManager;
		UsbDevice usbDevice;
		// mType 1 selects ZniProvider's USB handles; any other value selects ZniCProvider's.
		if (ZniBio.mType == 1) {
			usbDevice = ZniProvider.mUsbDevice;
			usbManager = ZniProvider.mUsbManager;
		} else {
			usbDevice = ZniCProvider.mUsbDevice;
			usbManager = ZniCProvider.mUsbManager;
		}

		// The permission callbacks passed here are empty and prepare does not wait on them, so
		// startGather goes on to capture whatever the outcome.
		if (!usbManager.hasPermission(usbDevice)) {
			GetUSBPermissionUtil.getInstance().getPermission(context.getApplicationContext(), usbManager, usbDevice, new GetUsbPermissionCallBack() {
				@Override
				public void getPermissionOk() {

				}

				@Override
				public void getPermissionError() {

				}
			});
		}





		System.out.println("usbManager = " + !usbManager.hasPermission(usbDevice));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startGather(String mChallengId) {
		this.mChallengId = mChallengId;

		if (!isISGATHERING()) {//判断是否可以采集 如果否直接retrun
			vcontrolCallback.vControlLog("等待上次校验结束。。。");
			return;
		}
		// The flag is closed before prepare so that a second call during setup is refused; prepare
		// reopens it on init failure, which is why the return below needs no reset.
		setISGATHERING(false);


		isGathering = true;
		prepare();
		if (ZniBio.mInit != 0) {
			return;
		}

		vcontrolCallback.vControlLog("开始采集...");

		mCaptureAsyncTask = new CaptureAsyncTask();
		// The timeout is passed as a string alongside the challenge id and is read back as
		// params[0] and params[1].
		mCaptureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(TIMEOUT), mChallengId);
	}

	class CaptureAsyncTask extends AsyncTask<String, Integer, ZniBioVerifyTemplateBean> {

		@Override
		protected ZniBioVerifyTemplateBean doInBackground(String... params) {
			ZniBioVerifyTemplateBean data = null;

			if (isGathering) {
				vcontrolCallback.vControlLog("采集中，不要拿开手指...");

				int timeout = Integer.valueOf(params[0]);
				String challengeId = params[1];


				// Blocking capture using TIMEOUT; a bean whose data is null counts as failure.
				data = ZniBio.toVerifyTemplate(timeout, true);

				if (data.getData() == null) {
					vcontrolCallback.vControlLog(logstr + "-1");
					setISGATHERING(true);
					return null;
				}
				try {
					byte[] bytes = null;
					String image = Base64.encodeToString(data.getData(), Base64.NO_WRAP);

					// Simple mode skips encryption and sends the fixed "111" prefix in place of
					// the challenge id.
					if (isSimpleModel)
					{
						bytes = ("111" + "," + image).getBytes("utf-8");
					}
					else
					{
						String content = challengeId + "," + image;

						//手动添增补码
						if (content.length() % 16 != 0)
						{
							// AES/ECB/NoPadding needs whole 16-byte blocks, so content is filled
							// with '@' up to the next multiple of 16 characters. For example,
							// length 37 leaves remainder 5 and gets 11 characters, giving 48; a
							// length already divisible by 16 is left alone.
							int remainder = content.length() % 16;
							for (int i = 0; i < 16 - remainder; ++i)
							{
								content += "@";
							}
						}

						bytes = aesEncrypt(content, "12345678900");
					}


					// The bytes produced here replace the raw template in the bean, so the
					// callback receives them instead of the captured data.
					data.setData(bytes);


				} catch (Exception e) {
					e.printStackTrace();
					vcontrolCallback.vControlLog("转码错误");
					vcontrolCallback.vControlLog(e.toString());
					setISGATHERING(true);
					// Clearing isGathering makes onPostExecute report failure for this run.
					isGathering = false;
					return null;
				}

			}
			return data;
		}


		@Override
		protected void onPostExecute(ZniBioVerifyTemplateBean result) {
			super.onPostExecute(result);
			vcontrolCallback.vControlLog("本次采集完毕，请拿开手指...");
			// Success needs both a non-null result and isGathering still true; otherwise
			// callBackFail runs and isGathering is cleared.
			if (isGathering && result != null) {


				vcontrolCallback.vControlLog("采集结果");
				vcontrolCallback.callBackSuccess(result);
				vcontrolCallback.vControlLog("采集成功");

			} else {
				vcontrolCallback.callBackFail();
				vcontrolCallback.vControlLog("采集失败");
				isGathering = false;
			}
			// Runs on every outcome, so the next startGather is allowed.
			setISGATHERING(true);
		}
	}

	/**
	 * The key is the UTF-8 bytes of skey with a fixed suffix, and that length must be a valid AES
	 * key size or init throws. Null text or key gives null. Text whose UTF-8 length is not a
	 * multiple of 16 makes doFinal throw, and doInBackground catches that as a transcoding error.
	 */
	byte[] aesEncrypt(String text, String skey) throws Exception {

		if (text == null || skey == null)
		{
			return null;
		}
		Cipher cipher;
		SecretKeySpec key;
		byte[] encrypted;
		cipher = Cipher.getInstance("AES/ECB/NoPadding");
		skey += "vsalt";
		key = new SecretKeySpec(skey.getBytes("utf-8"), "AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		encrypted = cipher.doFinal(text.getBytes("utf-8"));
		return encrypted;
	}






	/**
	 * Reverses aesEncrypt for Base64 input; the decrypted string still carries any '@' fill added
	 * before encryption.
	 */
	private String decEncrypt(String text, String skey) throws Exception {
		if (text == null || skey == null)
		{
			return null;
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		skey += "vsalt";
		SecretKeySpec key = new SecretKeySpec(skey.getBytes(), "AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decrypted = cipher.doFinal(Base64.decode(text.getBytes(),Base64.NO_WRAP));

		return new String(decrypted);
	}



	public void vcancel() {
		vcontrolCallback.vControlLog("取消采集...");
		// cancel(true) interrupts the task, and AsyncTask then runs onCancelled rather than
		// onPostExecute, so no result reaches the callback. Only a live task reopens the busy
		// flag, while the singleton is always dropped, so the next getInstance builds a fresh
		// helper.
		if (mCaptureAsyncTask != null) {
			mCaptureAsyncTask.cancel(true);
			mCaptureAsyncTask = null;
			setISGATHERING(true);
		}
		if (veinControlHelp != null) {
			veinControlHelp = null;
		}
	}

	public void cancelDevice() {


	}


}
