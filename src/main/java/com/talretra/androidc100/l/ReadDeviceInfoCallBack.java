package com.talretra.androidc100.l;

import com.talretra.androidc100.o.ZniBioDeviceInfoBean;

/**
 * Description：设备信息回调
 */

public interface ReadDeviceInfoCallBack {
    /***
     * 读取成功
     * @param zniBioDeviceInfoBean 设备信息
     */
    public void readSerailSuccess(ZniBioDeviceInfoBean zniBioDeviceInfoBean);

    /***
     * 读取失败
     * @param errorCode 错误码
     */
    public void readSerialError(int errorCode);
}
