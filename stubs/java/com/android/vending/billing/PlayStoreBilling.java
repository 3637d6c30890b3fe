/*
 * Stand-in for the Play Store's billing service. It answers that the player owns nothing: only a
 * test's own call to recordPurchase adds a purchase, kept in the app's private preferences.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PlayStoreBilling {
	private static final String OWNED = "owned";

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("play_store_billing", Context.MODE_PRIVATE);
	}

	//the receipts of the purchases the player owns
	public static Set<String> getOwnedReceipts(Context context) {
		return store(context).getStringSet(OWNED, Collections.<String>emptySet());
	}

	public static void recordPurchase(Context context, String receipt) {
		Set<String> owned = new HashSet<>(getOwnedReceipts(context));
		owned.add(receipt);
		store(context).edit().putStringSet(OWNED, owned).commit();
	}
}
