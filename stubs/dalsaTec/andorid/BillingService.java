/*
 * Stand-in for the in-app billing service: no app store can be reached here. Every purchase
 * request answers unpaid and nothing is restored. Only a test's own call to completePurchase
 * reports a completed purchase.
 */
package dalsaTec.andorid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

public class BillingService extends Service {

	/** The last purchase the store reported. */
	public static class Purchase {
		public static final int PURCHASED = 0;
		public static final int NONE = -1;

		public int purchaseState = NONE;
		public String productId;

		public boolean isPurchased() {
			return purchaseState == PURCHASED;
		}
	}

	/** Set by Main once the ads are removed; the galleries then drop their banners. */
	public static boolean removedADS;

	private static Handler completedHandler;

	public Purchase latestPurchase = new Purchase();

	public static void setCompletedHandler(Handler handler) {
		completedHandler = handler;
	}

	/** No store to bind to, so the context is not needed. */
	public void setContext(Context context) {
	}

	/** No store: nothing to launch, so the answer is null. */
	public Bundle requestPurchase(Context context, String productId) {
		return null;
	}

	/** No store: no earlier purchase is restored. */
	public void restoreTransactionInformation(long nonce) {
	}

	/** For tests only: the store reports productId as bought. */
	void completePurchase(String productId) {
		latestPurchase = new Purchase();
		latestPurchase.productId = productId;
		latestPurchase.purchaseState = Purchase.PURCHASED;
		if (completedHandler != null) {
			completedHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
