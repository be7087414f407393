package app.common;

import android.content.Context;

/**
 * Answers whether the ad-free access was bought.
 */
public interface AccessGuard {

	boolean isAllowed(Context context);
}
