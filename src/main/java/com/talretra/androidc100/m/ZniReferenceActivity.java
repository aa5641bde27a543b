/*
 * Captures a finger-vein template on a worker thread and returns it under result code 1 as a
 * ZniBioVerifyTemplateBean, either as Base64 text prefixed with "111," or, by default, as
 * challenge id plus Base64, padded to a multiple of 16 characters and AES-encrypted. doInData
 * finishes at once with -31009 when ZniBio.mInit is non-zero; otherwise onNewIntent reads the
 * extras, resets the flags and gets USB permission before toReference starts CaptureAsyncTask. A
 * cancel from the button, back press or onStop goes through toCancelCapture: mCheckMsgThread stops
 * the device, then MyHandler finishes with -31013 on the main thread. onPostExecute delivers only
 * when mCancel is unset, leaving the cancelled case to MyHandler.
 */
package com.talretra.androidc100.m;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.f.BaseActivity;
import com.talretra.androidc100.l.GetUsbPermissionCallBack;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.talretra.androidc100.p.GetUSBPermissionUtil;

import java.lang.ref.WeakReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 采集获取指静脉特征值,学习
 */
public class ZniReferenceActivity extends BaseActivity {
	/**
	 * -1 when the "timeout" extra is absent; handed to the task as a string and parsed back there.
	 */
	private int mTimeout = -1;
	private String mChallengId = "";
	private String mSequenceId = "";
	/**
	 * Set by toCancelCapture on the main thread and read by the worker thread and onPostExecute.
	 */
	private boolean mCancel = false;
	/**
	 * Set once the task has finished, so onStop does not stop a capture that is already over.
	 */
	private boolean mNormalOver = false;
	private boolean mNoPermission = false;
	private CaptureAsyncTask mCaptureAsyncTask;
	/**
	 * Stays null until a result is built; onBackPressed reuses it so an earlier result is kept
	 * instead of the cancel code.
	 */
	private Intent mFinishIntent;
	/**
	 * Built during construction on the main thread, so MyHandler delivers Msg_CancelFinish there.
	 */
	private final Handler mHandler = new MyHandler(this);
	private Handler mCheckMsgHandler;
	private static final int Msg_Thread_ToCancel = 5;
	private static final int Msg_CancelFinish = 6;
	private boolean isSimpleModel;

	@Override
	protected void doInData() {
		if (ZniBio.mInit != 0) {
			ZniBioVerifyTemplateBean resultReference = new ZniBioVerifyTemplateBean(-31009,
					null, -1);
			finActivity(resultReference);
			return;
		}
		// First launch and re-delivered intents share one setup path.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mTimeout = intent.getIntExtra("timeout", -1);
		isSimpleModel = intent.getBooleanExtra("KEY_IS_REFERENCE_SIMPLE", false);
		mChallengId = intent.getStringExtra("challengeId");
		mSequenceId = intent.getStringExtra("sequenceId");
		// Flags are reset so a reused activity starts a fresh capture.
		mFinishIntent = null;
		mCancel = false;
		mNormalOver = false;
		mNoPermission = false;

		// The stop call runs on mCheckMsgThread's looper, off the main thread; a new handler
		// replaces the old one on each intent.
		mCheckMsgHandler = new Handler(mCheckMsgThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Msg_Thread_ToCancel) {
					// 停止扫描输入
					ZniBio.toStopAndCancelCapture();

					mHandler.sendEmptyMessage(Msg_CancelFinish);
				}
			}
		};

		UsbDevice mUsbDevice;
		UsbManager mUsbManager;
		// mType 1 takes the device from ZniProvider, any other value from ZniCProvider.
		if (ZniBio.mType == 1) {
			mUsbDevice = ZniProvider.mUsbDevice;
			mUsbManager = ZniProvider.mUsbManager;
		} else {
			mUsbDevice = ZniCProvider.mUsbDevice;
			mUsbManager = ZniCProvider.mUsbManager;
		}
		if (!mUsbManager.hasPermission(mUsbDevice)) {
			GetUSBPermissionUtil.getInstance().getPermission(getApplicationContext(), mUsbManager, mUsbDevice,
					new GetUsbPermissionCallBack() {
						@Override
						public void getPermissionOk() {
							toReference();
						}

						@Override
						public void getPermissionError() {
							// Marks that no capture ever started, so onStop skips cancelling.
							mNoPermission = true;
							ZniBioVerifyTemplateBean resultReference = new ZniBioVerifyTemplateBean(
									-31015, null, -1);
							finActivity(resultReference);
						}
					});
		} else {
			toReference();
		}
	}

	private void toReference() {
		zni_capturingCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zni_capturingCancelBtn.setEnabled(false);
				toCancelCapture();
			}
		});
		if (!mCancel) {
			showCapturing();
			// Re-checked after showCapturing so no task starts once a cancel is flagged.
			if (!mCancel) {
				mCaptureAsyncTask = new ZniReferenceActivity.CaptureAsyncTask(ZniReferenceActivity.this);
				// The timeout and challenge id travel as string parameters; the pool executor runs
				// the task alongside other AsyncTasks.
				mCaptureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mTimeout),
						mChallengId);
			}
		}
	}

	private void toCancelCapture() {
		// Null when no handler was created yet, so the call neither flags a cancel nor shows the
		// dialog.
		if (mCheckMsgHandler == null) {
			return;
		}
		showDialog();
		mCancel = true;
		mCheckMsgHandler.sendEmptyMessage(Msg_Thread_ToCancel);
	}

	private void finActivity(ZniBioVerifyTemplateBean resultReference) {
		mFinishIntent = new Intent();
		mFinishIntent.putExtra("resultReference", resultReference);
		mFinishIntent.putExtra("sequenceId", mSequenceId);
		// Result code 1 marks this activity's result; the caller also gets back the sequenceId it
		// sent.
		setResult(1, mFinishIntent);
		finish();
	}

	private static class MyHandler extends Handler {

		private WeakReference<ZniReferenceActivity> mActivity = null;

		public MyHandler(ZniReferenceActivity activity) {
			mActivity = new WeakReference<ZniReferenceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Msg_CancelFinish) {
				ZniBioVerifyTemplateBean resultReference = new ZniBioVerifyTemplateBean(
						-31013, null, -1);
				// Reached only after the stop call on mCheckMsgThread has returned.
				mActivity.get().finActivity(resultReference);
			}
		}
	}

	/**
	 * 子线程采集模板并对模板做处理
	 */
	class CaptureAsyncTask extends AsyncTask<String, Integer, ZniBioVerifyTemplateBean> {
		private WeakReference<ZniReferenceActivity> mActivity = null;

		public CaptureAsyncTask(ZniReferenceActivity activity) {
			mActivity = new WeakReference<ZniReferenceActivity>(activity);
		}

		@Override
		protected ZniBioVerifyTemplateBean doInBackground(String... params) {
			// The flag is read once, before capture; a cancel during capture relies on
			// ZniBio.toStopAndCancelCapture.
			if (!mActivity.get().mCancel) {
				int timeout = Integer.valueOf(params[0]);
				String challengId = params[1];
				ZniBioVerifyTemplateBean zniBioVerifyTemplateBean = ZniBio.toVerifyTemplate(timeout,
						true);
				// A bean without data is returned as is, keeping the capture's own result code.
				if (zniBioVerifyTemplateBean.getData() == null) {
					return zniBioVerifyTemplateBean;
				} else {
					// 对模板做编码或加密处理
					try {
						String str = Base64.encodeToString(zniBioVerifyTemplateBean.getData(), Base64.NO_WRAP);
						String newStr;
						// isSimpleModel is read from the enclosing activity, not from the task
						// parameters.
						if (isSimpleModel) {
							newStr = "111" + ",";
							newStr += str;
							zniBioVerifyTemplateBean.setData(newStr.getBytes("utf-8"));
						} else {
							newStr = challengId + ",";
							newStr += str;
							// 补齐为16的整数倍
							if (newStr.length() % 16 != 0) {
								int diff = newStr.length() % 16;
								for (int i = 0; i < 16 - diff; i++) {
									newStr = newStr + "@";
								}
							}
							// AES/ECB/NoPadding takes only input of a whole number of 16-byte
							// blocks, which the padding above provides.
							zniBioVerifyTemplateBean.setData(aesEncrypt(newStr, "PLACEHOLDER"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("======", "字符串转 byte[] 错误:" + e);
						// Any encoding or cipher exception replaces the template with result code
						// -1 and no data.
						return new ZniBioVerifyTemplateBean(-1, null, -1);
					}
					return zniBioVerifyTemplateBean;
				}
			} else {
				// 取消
				return new ZniBioVerifyTemplateBean(
						-31013, null, -1);
			}
		}

		@Override
		protected void onPostExecute(ZniBioVerifyTemplateBean resultReference) {
			super.onPostExecute(resultReference);
			// Set even when cancelled, so onStop does not try a second cancel.
			mActivity.get().mNormalOver = true;
			if (!mActivity.get().mCancel) {
				// 未取消正常返回
				mActivity.get().finActivity(resultReference);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An existing result from finActivity is kept; otherwise the back press reports -31013.
		if (mFinishIntent == null) {
			mFinishIntent = new Intent();
			mFinishIntent.putExtra("resultReference",
					new ZniBioVerifyTemplateBean(-31013, null,
							-1));
		}
		// 在 finish() 之前调用
		mFinishIntent.putExtra("sequenceId", mSequenceId);
		setResult(1, mFinishIntent);
		// 此时取消
		if (!mCancel) {
			toCancelCapture();
		}
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		// Cancels only a capture that started, is unfinished and was not already cancelled.
		if (!mNoPermission) {
			if (!mNormalOver) {
				if (!mCancel) {
					// 此时取消
					toCancelCapture();
				}
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mCaptureAsyncTask != null) {
			mCaptureAsyncTask.cancel(true);
			mCaptureAsyncTask = null;
		}
		// Drops a pending Msg_CancelFinish so MyHandler does not act after destroy.
		mHandler.removeCallbacksAndMessages(null);
		zni_capturingCancelBtn.setEnabled(true);
		disDialog();
		super.onDestroy();
	}

	/**
	 * Builds the key from password plus a fixed suffix as UTF-8 bytes and encrypts src without
	 * padding; null when either argument is null.
	 */
	public static byte[] aesEncrypt(String src, String password) throws Exception {
		if (src != null && password != null) {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			// 此处使用AES算法
			password += "SALT_"; // 添加盐粒子
			SecretKeySpec key = new SecretKeySpec(password.getBytes("utf-8"), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(src.getBytes("utf-8"));
			return encrypted;
		}
		return null;
	}

	/**
	 * Same as aesEncrypt, but the key is the UTF-8 bytes of password without a suffix.
	 */
	public static byte[] aesEncryptForImage(String src, String password) throws Exception {
		if (src != null && password != null) {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			// 此处使用AES算法
			SecretKeySpec key = new SecretKeySpec(password.getBytes("utf-8"), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(src.getBytes("utf-8"));
			return encrypted;
		}
		return null;
	}

	/**
	 * Base64-decodes src, decrypts it with password's platform-charset bytes as key, and decodes
	 * the result in the platform charset.
	 */
	public static String decEncrypt(String src, String password) throws Exception {
		if (src != null && password != null) {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			// 此处使用AES算法
			SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] encrypted = Base64.decode(src.getBytes(), Base64.NO_WRAP);
			byte[] decrypted = cipher.doFinal(encrypted);
			return new String(decrypted);
		}
		return null;
	}

}
