// Stand-in for the crash-reporting SDK, served by no registry here: starts and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static void with(Context context, Object... kits) {
	}
}
