/*
 * Immutable identify outcome whose type code drives isSuccess (1) and isRecursive (3); types 0 and
 * 2 both make each of these false.
 */
package com.welrevel.znitproject.veindriver;

/**
 * 指静脉认证结果。type：0 认证失败，1 认证成功，2 错误或取消，3 多个匹配（逐次认证）
 */
public class IdentifyResult {
    private final int type;
    private final String message;
    private final int[] index;

    public IdentifyResult(int type, String message) {
        // index stays null here, so getIndex can return null.
        this(type, message, null);
    }

    public IdentifyResult(int type, String message, int[] index) {
        this.type = type;
        this.message = message;
        this.index = index;
    }

    public boolean isSuccess() {
        return type == 1;
    }

    public boolean isRecursive() {
        return type == 3;
    }

    /**
     * 匹配的指静脉在传入列表中的位置（从0开始）
     */
    public int[] getIndex() {
        return index;
    }

    public String getMessage() {
        return message;
    }
}
