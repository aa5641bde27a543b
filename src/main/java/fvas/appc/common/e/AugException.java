/*
 * Checked exception base with an error code that defaults to INVALID_COMMAND; getMessage falls
 * back to the cause's message.
 */
package fvas.appc.common.e;

import fvas.appc.common.device.StringUtil2;

public class AugException extends Exception {
	protected ErrorCode errorCode = ErrorCode.INVALID_COMMAND;

	@Override
	public String getMessage()
	{
		String msg = super.getMessage();
		if (msg == null) {
			// fall back to the cause's message
			if (null != this.getCause()) {
				msg = this.getCause().getMessage();
			}
		}
		return StringUtil2.nullToEmpty(msg);
	}
}
