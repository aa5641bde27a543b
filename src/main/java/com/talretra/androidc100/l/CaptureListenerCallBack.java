package com.talretra.androidc100.l;

/**
 * Description：采集结果回调
 */

public interface CaptureListenerCallBack {
    /***
     * 采集成功,返回采集数据
     * @param fpRaw 采集数据
     */
    public void captureData(byte[] fpRaw);

    /***
     * 采集错误回调
     * @param mRet 错误码
     */
    public void captureError(int mRet);
}
