/*
 * Captures a finger-vein template and matches it against an enrolled template passed in the
 * intent, returning an int in the "resultVerify" extra under result code 2. Setup, USB permission,
 * cancellation through mCheckMsgThread and MyHandler, and the lifecycle guards follow
 * ZniReferenceActivity; the flags mCancel, mNormalOver and mNoPermission decide whether onStop or
 * a back press must still stop the device. VerifyAsyncTask captures with mTimeout and calls
 * ZniBio.toSingleMatach with mSecuritylevel only when capture returned 0; otherwise the capture
 * code, or -31013 on cancel, becomes the result.
 */
package com.talretra.androidc100.m;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.f.BaseActivity;
import com.talretra.androidc100.l.GetUsbPermissionCallBack;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.talretra.androidc100.p.GetUSBPermissionUtil;

import java.lang.ref.WeakReference;

/**
 * 采集,获取模板,验证
 */
public class ZniVerifyActivity extends BaseActivity {
	private int mTimeout = -1;
	private boolean mCancel = false;
	private boolean mNormalOver = false;
	private boolean mNoPermission = false;
	/**
	 * Required template; onNewIntent ends with -31007 without it.
	 */
	private ZniBioEnrollTemplateBean mZniBioEnrollTemplateBean;
	private VerifyAsyncTask mVerifyAsyncTask;
	private Intent mFinishIntent;
	private final Handler mHandler = new MyHandler(this);
	private Handler mCheckMsgHandler;
	private static final int Msg_Thread_ToCancel = 5;
	private static final int Msg_CancelFinish = 6;
	/**
	 * Passed unchanged to ZniBio.toSingleMatach.
	 */
	private int mSecuritylevel;

	@Override
	protected void doInData() {
		if (ZniBio.mInit != 0) {
			finActivity(-31009);
			return;
		}
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mCancel = false;
		mNormalOver = false;
		mNoPermission = false;
		mTimeout = intent.getIntExtra("timeout", -1);
		// 获取比对安全等级
		try {
			// 1 when the extra is absent; 2 only if reading it throws.
			mSecuritylevel=intent.getIntExtra("securityLevel", 1);
		} catch (Exception e) {
			mSecuritylevel = 2;
		}
		mZniBioEnrollTemplateBean = (ZniBioEnrollTemplateBean) intent
				.getSerializableExtra("enrollTemplate");
		if (mZniBioEnrollTemplateBean == null) {
			// On first launch this returns before mCheckMsgHandler exists, so a later onStop
			// cancel returns early.
			finActivity(-31007);
			return;
		}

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
							toVerify();
						}

						@Override
						public void getPermissionError() {
							mNoPermission = true;
							finActivity(-31015);
						}
					});
		} else {
			toVerify();
		}
	}

	private void toVerify() {
		zni_capturingCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zni_capturingCancelBtn.setEnabled(false);
				toCancelCapture();
			}
		});
		if (!mCancel) {
			showCapturing();
			if (!mCancel) {
				mVerifyAsyncTask = new ZniVerifyActivity.VerifyAsyncTask(ZniVerifyActivity.this);
				// No parameters are passed; the task reads timeout, template and level from the
				// activity.
				mVerifyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private void toCancelCapture() {
		if (mCheckMsgHandler == null) {
			return;
		}
		showDialog();
		mCancel = true;
		mCheckMsgHandler.sendEmptyMessage(Msg_Thread_ToCancel);
	}

	private void finActivity(int result) {
		mFinishIntent = new Intent();
		mFinishIntent.putExtra("resultVerify", result);
		// Result code 2 marks this activity's result.
		setResult(2, mFinishIntent);
		finish();
	}

	private static class MyHandler extends Handler {

		private WeakReference<ZniVerifyActivity> mActivity = null;

		public MyHandler(ZniVerifyActivity activity) {
			mActivity = new WeakReference<ZniVerifyActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Msg_CancelFinish) {
				mActivity.get().finActivity(-31013);
			}
		}
	}

	/**
	 * 子线程执行指静脉模板比对
	 */
	static class VerifyAsyncTask extends AsyncTask<Object, Integer, Integer> {
		private WeakReference<ZniVerifyActivity> mCt = null;

		public VerifyAsyncTask(ZniVerifyActivity ct) {
			mCt = new WeakReference<ZniVerifyActivity>(ct);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			ZniBioVerifyTemplateBean zniBioVerifyTemplateBean = null;
			// When already cancelled no capture runs and the bean stays null.
			if (!mCt.get().mCancel) {
				zniBioVerifyTemplateBean = ZniBio.toVerifyTemplate(mCt.get().mTimeout,false);
			}
			// mCancel is never cleared inside the task, so a null bean from the skipped capture
			// always falls to the -31013 branch.
			if (!mCt.get().mCancel) {
				// Only a successful capture (code 0) is matched; the match result becomes the
				// activity result.
				if (zniBioVerifyTemplateBean.getResultCode() == 0) {
					return ZniBio.toSingleMatach(mCt.get().mZniBioEnrollTemplateBean,
							zniBioVerifyTemplateBean,mCt.get().mSecuritylevel);
				} else {
					return zniBioVerifyTemplateBean.getResultCode();
				}
			} else {
				// 取消
				return -31013;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Set even when cancelled, so onStop does not cancel again.
			mCt.get().mNormalOver = true;
			if (!mCt.get().mCancel) {
				// 未取消正常返回
				mCt.get().finActivity(result);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An earlier result from finActivity is kept; otherwise back reports -31013.
		if (mFinishIntent == null) {
			mFinishIntent = new Intent();
			mFinishIntent.putExtra("resultVerify", -31013);
		}
		setResult(2, mFinishIntent);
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
		if (mVerifyAsyncTask != null) {
			mVerifyAsyncTask.cancel(true);
			mVerifyAsyncTask = null;
		}
		// Drops a pending Msg_CancelFinish so MyHandler does not act after destroy.
		mHandler.removeCallbacksAndMessages(null);
		zni_capturingCancelBtn.setEnabled(true);
		disDialog();
		super.onDestroy();
	}

}
