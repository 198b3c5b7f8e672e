/*
 * Shows a startup screen that lists installed modules off the main thread, then either opens the
 * main screen or imports module sources and reports progress. onStart fills the modules field in a
 * background task whose completion calls onStartupTaskCompleted. The wifi warning dialog reruns
 * that method with the same list after lifting the wifi-only setting. Once content is ready,
 * startMainActivity either opens the main screen at once or shows an advert, which the continue
 * link or timerRunnable ends by opening it.
 */
package com.zalneria.poser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zalneria.poser.application.ApplicationConfiguration;
import com.zalneria.poser.module.ImportModuleTask;
import com.zalneria.poser.module.Module;
import com.zalneria.poser.module.ModuleSource;
import com.zalneria.poser.util.ActivityUtils;
import com.zalneria.poser.util.NetworkUtils;
import com.google.common.collect.Lists;

import io.fabric.sdk.android.Fabric;

import java.io.FileNotFoundException;
import java.util.List;

public class StartupActivity extends Activity {
	public static final String TAG = StartupActivity.class.getName();
	
	public final static int SETTINGS_CHANGE_REQUEST = 1;

	private PoserApplication application;
	private List<Module> modules;

	private ViewGroup messageLayout;
	private TextView messageText;
	private Button openSettingsButton;
	private ProgressBar loadingProgressBar;
	
	/**
	 * Created during construction on the main thread, so timerRunnable runs there; onPause removes
	 * any pending post of it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Fabric.with(this, new Crashlytics());
    	
    	setContentView(R.layout.activity_startup);

		messageLayout = findViewById(R.id.loading_layout);
		messageText = findViewById(R.id.message_text);
		openSettingsButton = findViewById(R.id.open_settings);
		loadingProgressBar = findViewById(R.id.loading_progress);

		openSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDisableWifiUpdatesClicked();
			}
		});

    	// The continue and store links are wired only when the advert is enabled; continue skips
    	// whatever is left of the advert's wait.
    	if (ApplicationConfiguration.getDisplayAdvert()) {
    		findViewById(R.id.continue_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMainActivityNow();
				}
    		});
    		
    		findViewById(R.id.pro_store_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.openMarket(StartupActivity.this, "com.zalneria.poser");					
				}
    		});
    	}
	      
	}

    @Override
    protected void onStart() {
    	super.onStart();

    	application = (PoserApplication)getApplication();
    	// A fresh list on each start, so coming back to this screen lists the modules again
    	// instead of reusing the last result.
    	modules = Lists.newArrayList();
	
    	AsyncTask<Void, Void, Void> startup = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread; the list is read only afterwards in onPostExecute,
				// which runs on the main thread.
				modules.addAll(application.getModuleManager().listModules());
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				onStartupTaskCompleted(application, modules);
			}
    	};
    	
    	startup.execute();
    
    }


    @Override
	protected void onPause() {
    	super.onPause();

    	handler.removeCallbacks(timerRunnable);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.application_menu, menu);
		
		return true;
	}

	private void onDisableWifiUpdatesClicked() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder
			.setMessage("Disabling 'Wifi Updates Only' may result in data charges through your data provider. Are you sure?")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Turning wifi-only off and rerunning the startup check with the modules
					// already listed lets the import go ahead on a metered network.
					application.setWifiOnly(false);
					onStartupTaskCompleted(application, modules);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "Not updating wifi settings...");
				}
			});
		
		builder.create().show();
	}


	private void onStartupTaskCompleted(PoserApplication application, List<Module> modules) {
		// Import is skipped only when content exists and no update download is pending; a nonzero
		// download id sends even an installed app through the import path to install the fetched
		// update.
		if (application.isMainContentAvailable() && application.getUpdateDownloadId() == 0) {
			startMainActivity();
		}
		else {
	    	messageLayout.setVisibility(View.VISIBLE);
	    	
			ImportModuleTask task = new ImportModuleTask(application) {
				@Override
				protected void onPostExecute(ImportModuleTaskResults result) {
					super.onPostExecute(result);
					
					NetworkUtils network = NetworkUtils.get(application);
					
					if (result.hasError()) {
						updateStatusMessage(R.string.module_install_error, false);
					}
					else if (!application.isMainContentAvailable()) {
						// Checked in this order: metered with wifi-only set offers the settings
						// button; otherwise a disconnected network is reported; otherwise content
						// is taken to be still arriving, so progress shows and the button hides.
						if (network.isActiveNetworkMetered() && application.isWifiOnly()) {
							updateStatusMessage(R.string.wifi_update_required, false);
							openSettingsButton.setVisibility(View.VISIBLE);
						}
						else if (network.isDisconnected()) {
							updateStatusMessage(R.string.network_disconnected, false);
						}
						else {
							updateStatusMessage(R.string.module_content_loading, true);
							openSettingsButton.setVisibility(View.INVISIBLE);
						}
					}
					else {
						application.setDisplayReleaseNotes(true);

						startMainActivity();
					}
					
					// Reached after every outcome, including errors and the branch that opens the
					// main screen.
					application.releaseUpdateDownloadId();
				}
			};
			
			List<ModuleSource> moduleSources = Lists.newArrayList();
			// On a first run with no modules, the sources are the bundled Styles.zip plus the
			// additional ones; later, with a pending download, they are the additional sources
			// plus the downloaded file.
			if (modules.isEmpty()) {
				moduleSources.add(ModuleSource.createSource(getAssets(), "Styles.zip"));
			}

			moduleSources.addAll(ApplicationConfiguration.getAdditionalModuleSources(this));

			// If the downloaded file can't be opened, the error is logged and the import goes
			// ahead with the other sources; release notes are flagged only when the file opened.
			if (application.getUpdateDownloadId() != 0) {
				DownloadManager downloads = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
				try {
					moduleSources.add(ModuleSource.createSource(downloads.openDownloadedFile(application.getUpdateDownloadId())));
					application.setDisplayReleaseNotes(true);
				} catch (FileNotFoundException notFoundException) {
					Log.e(TAG, "Unable to install update from download", notFoundException);
				}
			}
	
			task.execute(moduleSources.toArray(new ModuleSource[moduleSources.size()]));
		}
		
		// Runs on both branches, whether or not an import was started.
		application.checkForUpdatesIfNecessary();
	}

	private void updateStatusMessage(int messageId, boolean displayProgress) {
		messageText.setText(messageId);
		// INVISIBLE rather than GONE keeps the bar's space in the layout, so the text does not
		// shift.
		loadingProgressBar.setVisibility(displayProgress ? View.VISIBLE : View.INVISIBLE);
	}

	private void startMainActivity() {
		if (!ApplicationConfiguration.getDisplayAdvert()) {
			startMainActivityNow();
		}
		else {
			findViewById(R.id.pro_advert).setVisibility(View.VISIBLE);
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
			
			// The advert stays up for 5 seconds unless the continue link is tapped first.
			handler.postDelayed(timerRunnable, 5000);
		}
	}

	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			startMainActivityNow();
		}
		
	};

	private void startMainActivityNow() {
		Intent intent = new Intent(this, MainActivity.class);
		// If a MainActivity is already in the task, CLEAR_TOP clears the activities above it
		// instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityUtils.slideActivityIn(this, intent);
	}
}
