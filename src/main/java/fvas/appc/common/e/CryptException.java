/*
 * Adds no members to AugSystemException, so callers can catch it on its own.
 */
package fvas.appc.common.e;

public class CryptException extends AugSystemException {

}
