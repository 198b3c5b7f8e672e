/*
 * Starts activities from a caller's screen, either opening a store page for a package id via a
 * market URI or starting a given intent with a slide animation.
 */
package com.zalneria.poser.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtils {
	public static void openMarket(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void slideActivityIn(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// Called right after startActivity so the animation applies to that launch: the new screen
		// slides in from the left and the old one exits right.
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
