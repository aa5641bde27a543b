// Stand-in for LitePal's LitePalSupportException: thrown by saveThrows when a save fails.
package org.litepal.exceptions;

public class LitePalSupportException extends RuntimeException {
    public LitePalSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
