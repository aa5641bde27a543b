/*
 * Immutable holder for two platform parameter strings, both set once by the constructor; only
 * isEnableFace can be read from outside.
 */
package com.welrevel.znitproject.manager.bean;

/** Platform parameters IsRzbd / IsEnableFace ("1" = face enrolment enabled). */
public class AppParameterModel {
    private final String isRzbd;
    private final String isEnableFace;

    public AppParameterModel(String isRzbd, String isEnableFace) {
        this.isRzbd = isRzbd;
        this.isEnableFace = isEnableFace;
    }

    public String getIsEnableFace() { return isEnableFace; }
}
