package dalsaTec.andorid;

import java.security.SecureRandom;

/**
 * Security helpers of the billing requests.
 */
public class BillingSecurity {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random number that ties a restore request to its answer. */
	public static long generateNonce() {
		return RANDOM.nextLong();
	}
}
