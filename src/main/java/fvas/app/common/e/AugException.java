package fvas.app.common.e;

import fvas.app.common.usb.Strings;

/** 에러 코드를 가진 예외 */
public class AugException extends Exception {
    /** 에러 코드 */
    protected ErrorCode errorCode = ErrorCode.invalidCommand;

    /** Instantiates a new Aug exception. */
    public AugException() {
        super();
    }

    /**
     * Instantiates a new Aug exception.
     *
     * @param errorCode the error code
     */
    public AugException(ErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new Aug exception.
     *
     * @param errorCode the error code
     * @param e         the exception
     */
    public AugException(ErrorCode errorCode, Throwable e) {
        // Chains to the one-argument constructor so the code is set first. No cause exists yet, so
        // initCause is allowed; it can be called only once.
        this(errorCode);
        initCause(e);
    }

    /**
     * 메시지
     *
     * @return 에러 메시지 (없으면 원인 예외의 메시지, 원인도 없으면 빈 문자열)
     */
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // A cause whose own message is null still yields null here, so the nullToEmpty below is
        // still needed.
        msg = msg == null ? getCause() != null ? getCause().getMessage() : "" : msg;
        return Strings.nullToEmpty(msg);
    }
}
