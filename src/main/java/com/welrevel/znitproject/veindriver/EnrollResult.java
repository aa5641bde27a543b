/*
 * Immutable outcome of one vein enrolment: a success flag, a message, the Base64 template and an
 * optional capture image, all set once in the constructor.
 */
package com.welrevel.znitproject.veindriver;

/**
 * 指静脉采集结果：模板为Base64串，veinImage为采集图片（H1C）
 */
public class EnrollResult {
    private final boolean success;
    private final String message;
    private final String template;
    private final String veinImage;

    public EnrollResult(boolean success, String message, String template) {
        // Leaves veinImage null, so getVeinImage callers must allow for no image.
        this(success, message, template, null);
    }

    public EnrollResult(boolean success, String message, String template, String veinImage) {
        this.success = success;
        this.message = message;
        this.template = template;
        this.veinImage = veinImage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTemplate() {
        return template;
    }

    public String getVeinImage() {
        return veinImage;
    }
}
