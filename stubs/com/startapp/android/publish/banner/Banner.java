package com.startapp.android.publish.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for StartApp's banner view: no ad service is reached; it tells its listener that the ad
 * was received once the main looper runs, and of each click on it.
 */
public class Banner extends View {

	public Banner(Context context, final BannerListener listener) {
		super(context);
		setOnClickListener(view -> listener.onClick(view));
		// Reports a receipt without any request, unlike StartApp's banner.
		new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAd(this));
	}
}
