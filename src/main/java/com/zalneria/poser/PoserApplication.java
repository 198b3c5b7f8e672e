/*
 * Owns the single module store and a private preference file named poser. On creation it roots a
 * ModuleManager at a modules folder under the files directory, and main content counts as
 * available once that folder lists any entry. The preferences keep the pending update download id,
 * the Wi-Fi-only choice and the release notes flag, which checkForUpdatesIfNecessary and the
 * screens read and change.
 */
package com.zalneria.poser;

import android.app.Application;
import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalneria.poser.application.ApplicationConfiguration;
import com.zalneria.poser.module.ModuleManager;

import java.io.File;

public class PoserApplication extends Application {
	private ModuleManager moduleManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application creation runs before any activity, so the manager exists for every caller of
		// getModuleManager.
		moduleManager = new ModuleManager(new File(getFilesDir(), "modules"));
	}

	public ModuleManager getModuleManager() {
		return moduleManager;
	}

	private SharedPreferences preferences() {
		return getSharedPreferences("poser", MODE_PRIVATE);
	}

	public boolean isMainContentAvailable() {
		return !moduleManager.listModules().isEmpty();
	}

	public long getUpdateDownloadId() {
		// Zero, the default when the key is absent, means no update download is pending.
		return preferences().getLong("UpdateDownloadId", 0);
	}

	public void releaseUpdateDownloadId() {
		preferences().edit().remove("UpdateDownloadId").apply();
	}

	public boolean isWifiOnly() {
		// Defaults to true, so update downloads stay on Wi-Fi until this is turned off.
		return preferences().getBoolean("WifiOnly", true);
	}

	public void setWifiOnly(boolean wifiOnly) {
		preferences().edit().putBoolean("WifiOnly", wifiOnly).apply();
	}

	public boolean getDisplayReleaseNotes() {
		return preferences().getBoolean("DisplayReleaseNotes", false);
	}

	public void setDisplayReleaseNotes(boolean display) {
		preferences().edit().putBoolean("DisplayReleaseNotes", display).apply();
	}

	public void checkForUpdatesIfNecessary() {
		String server = ApplicationConfiguration.getUpdateServer();
		// A null server turns updates off, and a stored nonzero id means one download is already
		// queued, so at most one is queued until the id is released.
		if (server != null && getUpdateDownloadId() == 0) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server));
			if (isWifiOnly()) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			}
			long id = ((DownloadManager)getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
			preferences().edit().putLong("UpdateDownloadId", id).apply();
		}
	}
}
