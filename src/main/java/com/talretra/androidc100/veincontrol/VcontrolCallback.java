/*
 * Callback contract for vein capture: a success with a template bean, a failure, device info and
 * progress log text.
 */
package com.talretra.androidc100.veincontrol;

import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;

/**
 * description : 静脉回调
 */
public interface VcontrolCallback {
	void callBackSuccess(ZniBioVerifyTemplateBean result);

	void callBackFail();

	void callBackDeviceInfo(String[] result);

	void vControlLog(String logMsg);
}
