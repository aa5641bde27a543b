/*
 * Verification outcome: a raw ArrayList on success, or an int error state on failure.
 */
package com.talretra.androidc100.l;

import java.util.ArrayList;

public interface VerifyListenerCallBack {
    /***
     * 验证成功
     */
    public void verifySuccess(ArrayList list);

    /***
     * 验证错误
     * @param errorState 错误码
     */
    public void verifyError(int errorState);

}
