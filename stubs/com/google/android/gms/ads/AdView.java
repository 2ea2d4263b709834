/*
 * Stand-in for Google Mobile Ads' banner AdView: a plain View of the banner's size. There is no
 * ad server to ask, so loadAd tells the listener at once that the banner has loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored; real AdView needs it for loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}
}
