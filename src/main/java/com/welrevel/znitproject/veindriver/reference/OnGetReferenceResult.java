/*
 * Callback for a server vein match: an exception message, no match, or the matched person's
 * details.
 */
package com.welrevel.znitproject.veindriver.reference;

/**
 * 服务器指静脉认证结果回调
 */
public interface OnGetReferenceResult {
    void onException(String message);

    void onIdentifyFail();

    void onIdentifySuccess(String identifyId, String wiegandNo, String name, String fingerNo);
}
