/*
 * Adds no members, so it keeps AugException's default code and message fallback.
 */
package fvas.appc.common.e;

public class AugSystemException extends AugException {

}
