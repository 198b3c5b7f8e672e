/*
 * Supplies this build's static settings, hiding DefaultApplicationConfiguration's: no update
 * server, one extra bundled asset module, and the advert screen turned on.
 */
package com.zalneria.poser.application;

import android.content.Context;

import com.zalneria.poser.DefaultApplicationConfiguration;
import com.zalneria.poser.module.ModuleSource;

import java.util.Arrays;
import java.util.Collection;

public class ApplicationConfiguration extends DefaultApplicationConfiguration {
	public static String getUpdateServer() {
		return null;
	}

	public static Collection<ModuleSource> getAdditionalModuleSources(Context context) {
		return Arrays.asList(ModuleSource.createSource(context.getAssets(), "Portrait.zip"));
	}
	
	public static boolean getDisplayAdvert() {
		return true;
	}
}
