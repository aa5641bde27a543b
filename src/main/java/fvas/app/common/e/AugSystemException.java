package fvas.app.common.e;

/** 에러 코드와 원인 예외를 가진 에러  */
public class AugSystemException extends AugException {

    /**
     * Instantiates a new Aug system exception.
     *
     * @param errorCode the error code
     */
    public AugSystemException(ErrorCode errorCode) {
        // Adds no fields. The code and the cause are held by AugException.
        super(errorCode);
    }

    /**
     * Instantiates a new Aug system exception.
     *
     * @param errorCode the error code
     * @param e         the exception
     */
    public AugSystemException(ErrorCode errorCode, Throwable e) {
        // The cause is attached through initCause, so it cannot be set again later.
        super(errorCode, e);
    }

}
