package com.Calteto.KubeYemen.ad;

import android.app.Activity;

/**
 * Stand-in for the ad network's manager, which is not rebuilt: it keeps the calls the screens make
 * and shows and fetches nothing.
 */
public class AdManager {
	public void initAd_am(Activity activity) {
	}

	/** Would show a banner in the view with this id. */
	public void showAd_am(int viewId) {
	}

	/** Would show a full-screen ad. */
	public void showAd_amF() {
	}

	public void destroyAd_am() {
	}
}
