package com.talretra.androidc100.l;

import com.talretra.androidc100.o.FVCBIR;

/**
 * This interface has a single method, so it reports no error path.
 */
public interface SelectTemplateCallBack {
    /***
     * 返回模板回调
     * @param bir 模板信息
     */
    public void getTemplate(FVCBIR bir);
}
