/*
 * Installs modules on a background thread: each given source is opened, handed to the
 * application's module manager and closed, in order. A source that fails with IOException is
 * logged and sets the shared error flag, but the remaining sources are still tried, so one result
 * can report an error while others installed.
 */
package com.zalneria.poser.module;

import android.os.AsyncTask;
import android.util.Log;

import com.zalneria.poser.PoserApplication;

import java.io.IOException;
import java.io.InputStream;

public class ImportModuleTask extends AsyncTask<ModuleSource, Void, ImportModuleTask.ImportModuleTaskResults> {
	private static final String TAG = ImportModuleTask.class.getName();

	private final PoserApplication application;

	public ImportModuleTask(PoserApplication application) {
		this.application = application;
	}

	@Override
	protected ImportModuleTaskResults doInBackground(ModuleSource... sources) {
		ImportModuleTaskResults results = new ImportModuleTaskResults();
		for (ModuleSource source : sources) {
			try (InputStream in = source.open()) {
				application.getModuleManager().installModule(in);
			} catch (IOException e) {
				Log.e(TAG, "Unable to install module", e);
				results.error = true;
			}
		}
		return results;
	}

	public static class ImportModuleTaskResults {
		private boolean error;

		public boolean hasError() {
			return error;
		}
	}
}
