package com.talretra.androidc100.l;

/**
 * Description：USB授权结果回调
 */

public interface GetUsbPermissionCallBack {
    /***
     * 获取授权成功
     */
    public void getPermissionOk();

    /***
     * 获取权限失败
     */
    public void getPermissionError();
}
