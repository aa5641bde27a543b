package com.talretra.androidc100.l;

import com.talretra.androidc100.o.FVCBIR;

/**
 * Success delivers the created template as an FVCBIR. Failure delivers an error code.
 */
public interface ReferenceListenerCallBack {
    /***
     * 创建模板成功回调
     * @param fvcbir 模板
     */
    public void getTemplate(FVCBIR fvcbir);

    /***
     * 模板错误
     * @param errCode 错误码
     */
    public void referenceError(int errCode);
}
