package com.talretra.androidc100.l;

/**
 * Description：采集准备回调
 */

public interface CapturePrepareListenerCallBack {
    /***
     * 准备成功方法回调
     */
    public void prepareSuccess();

    /***
     * 准备失败
     * @param errorCode 错误码
     */
    public void prepareError(int errorCode);
}
