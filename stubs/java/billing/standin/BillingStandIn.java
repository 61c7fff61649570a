/*
 * Stand-in for the payment SDK that KaQu's PayActivity hands a purchase to. No payment SDK or
 * payment endpoint exists for the app, so this plain stand-in takes the place of one: every
 * payment answers "unpaid", unless a test's own call to setPaid(true) says otherwise.
 */
package billing.standin;

public final class BillingStandIn {

	private static boolean paid = false;

	private BillingStandIn() {
	}

	/**
	 * Sets the answer of the following payments (for tests).
	 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Pays quantity pieces of a product, total being the amount shown to the user.
	 *
	 * @return true when the payment went through
	 */
	public static boolean pay(String productId, String productName, int quantity, String total) {
		return paid;
	}
}
