package com.talretra.androidc100.l;

import com.talretra.androidc100.h.IdentifyResultBean;

/**
 * Success delivers an IdentifyResultBean. Failure delivers only an int error code.
 */
public interface IdentifyListenerCallBack {
    /***
     * 验证成功
     * @param endIdentifyData 验证结果
     */
    public void identifySuccess(IdentifyResultBean endIdentifyData);

    /***
     * 验证错误
     * @param errorCode 错误码
     */
    public void identifyError(int errorCode);
}
