package com.talretra.androidc100.m;

/**
 *
 * @Package: com.talretra.androidc100.m
 * @Description 得到设备信息的回调接口
 */
public interface GetDeviceInfoCallBack {
    /**
     * 返回设备信息
     * @param deviceName
     * @param userID
     */
    void getDeviceInfoSuccess(String deviceName, String userID);

    /**
     * 获取设备信息错误
     * @param errorCode
     */
    void getDeviceInfoError(int errorCode);
}
