/*
 * Two callbacks reporting whether USB permission was granted or not.
 */
package com.talretra.androidc100.l;

public interface UsbPermissionReceiverListener {
    /***
     *没有获取USB授权调用
     */
    public void onNoAccredit();

    /***
     * 获取USB授权成功调用
     */
    public void onAccredit();
}
