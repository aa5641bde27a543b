package fvas.app.common.e;

/**
 * Exception Wrapper Class
 */
public class CryptException extends AugSystemException {

    /**
     * Instantiates a new Crypt exception.
     *
     * @param errorCode the error code
     */
    public CryptException(ErrorCode errorCode) {
        super(errorCode);
    }

    /**
     * Instantiates a new Crypt exception.
     *
     * @param errorCode 에러 코드
     * @param e         {@link Exception}
     */
    public CryptException(ErrorCode errorCode, Exception e) {
        // Only an Exception is accepted as the cause here, not any Throwable.
        super(errorCode, e);
    }

    /**
     * Instantiates a new Crypt exception.
     *
     * @param e {@link Exception}
     */
    public CryptException(Exception e) {
        // An exception wrapped without an explicit code is reported as runtimeError.
        super(ErrorCode.runtimeError, e);
    }
}
