package app.base;

import android.app.Application;
import android.content.Context;

/**
 * The application base. isAllowed is the ad-free purchase check. There is no billing here, so it
 * answers not paid until recordPurchase is called, and the purchase is kept in memory only.
 */
public class BaseApplication extends Application {

	private boolean purchased;

	public boolean isAllowed(Context context) {
		return purchased;
	}

	/**
	 * Marks the ad-free purchase as made for this process. Nothing in the app calls it.
	 */
	public void recordPurchase() {
		purchased = true;
	}
}
