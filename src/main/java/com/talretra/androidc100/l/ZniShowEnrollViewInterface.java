/*
 * Switches the enrollment screen between the capturing view and the starting choice view.
 */
package com.talretra.androidc100.l;

public interface ZniShowEnrollViewInterface {
    /***
     * 显示采集中视图
     */
    public void showCapturingView();

    /***
     * 显示开始页面视图
     */
    public void showCaptureChoiceView();
}
