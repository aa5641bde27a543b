package fvas.app.common.e;

/**
 * H1 Provider를 사용하기위해 만들어진 custom exception
 */
public class H1ProviderException extends Exception {
    /**
     * 에러코드 필드
     */
    private int errorCode;

    /**
     * Instantiates a new H1 provider exception.
     *
     * @param errorCode the error code
     */
    public H1ProviderException(int errorCode) {
        // The code is placed in the message. This class has no getter for the field.
        super("Unexpected error. (Detailed: " + errorCode + ")");
        this.errorCode = errorCode;

    }
}
