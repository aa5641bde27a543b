/*
 * Checked exception, outside the AugException tree, whose message embeds its numeric detail code.
 */
package fvas.appc.common.e;

public class H1ProviderException extends Exception {
	private int detailCode;

	public H1ProviderException(int detailCode) {
		super("Unexpected error. (Detailed: " + detailCode + ")");
		this.detailCode = detailCode;
	}
}
