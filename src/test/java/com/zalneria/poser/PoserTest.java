/*
 * Runs the app under Robolectric and routes AsyncTask work to a paused executor, so each test
 * decides when background jobs run. settle alternates between idling the main looper and draining
 * that executor until a pass finds no job left, since work on one side can queue more on the
 * other. Helpers install zip assets straight through the real ModuleManager, start activities, and
 * read preferences and views. The tests cover startup with and without content, bundled installs,
 * a pending download that fails, import errors and network messages, gallery paging and category
 * selection, the pose dialog and the empty-category message.
 */
package com.zalneria.poser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;
import com.google.common.io.Files;
import com.google.common.io.MoreFiles;
import com.zalneria.poser.categories.GalleryFragment;
import com.zalneria.poser.module.ImportModuleTask;
import com.zalneria.poser.module.ModuleSource;
import com.zalneria.poser.view.ImageGalleryPager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PoserTest {
	/**
	 * Holds AsyncTask jobs until runAll is called, which makes background timing deterministic.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private PoserApplication application;
	private File modules;
	private ShadowLooper looper;

	@Before
	public void setUp() {
		// Runs before each test so every AsyncTask it starts queues on the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		application = (PoserApplication)RuntimeEnvironment.getApplication();
		// The same folder PoserApplication gives its ModuleManager, so installs can be checked
		// directly on disk.
		modules = new File(application.getFilesDir(), "modules");
		looper = shadowOf(getMainLooper());
	}

	private void settle() {
		// runAll returns how many jobs ran, so the loop ends once a pass after idling finds
		// nothing pending.
		do looper.idle(); while (background.runAll() > 0);
	}

	private void install(String... names) throws Exception {
		for (String module : names) {
			// Installs synchronously from the app's assets without going through the import task.
			application.getModuleManager().installModule(application.getAssets().open(module + ".zip"));
		}
	}

	private <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.setupActivity(type);
		settle();
		return activity;
	}

	private void assertInstalled(String... names) {
		// Compares as sets, so order is ignored but the modules folder must hold exactly these
		// names.
		assertEquals(ImmutableSet.copyOf(names), ImmutableSet.copyOf(modules.list()));
	}

	private static String next(Activity activity) {
		// Each call consumes the next recorded start, so a second call sees the start after it.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void setUpdateDownloadId(long id) {
		// Writes the key and preference file the application reads, committing synchronously so
		// the value is visible at once.
		application.getSharedPreferences("poser", 0).edit().putLong("UpdateDownloadId", id).commit();
	}

	@Test
	public void startWithContentGoesOnThroughTheAdvertAfterFiveSeconds() throws Exception {
		// With one module installed, startup adds no bundled module and builds its options menu;
		// MainActivity must not start at 4999 ms and must start after one more millisecond.
		install("Styles");
		StartupActivity activity = start(StartupActivity.class);
		assertInstalled("Styles");
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		looper.idleFor(Duration.ofMillis(4999));
		assertNull(shadowOf(activity).getNextStartedActivity());
		looper.idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(), next(activity));
	}

	@Test
	public void leavingTheAdvertCancelsTheDelayedStartAndItsLinksGoOn() throws Exception {
		install("Styles");
		ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
		settle();
		// Pausing must cancel the delayed start, which is checked by idling for the full five
		// seconds afterwards.
		StartupActivity activity = controller.pause().get();
		looper.idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The links still work after pausing: continue starts MainActivity and the store link
		// opens the market page for the app's package.
		activity.findViewById(R.id.continue_link).performClick();
		assertEquals(MainActivity.class.getName(), next(activity));
		activity.findViewById(R.id.pro_store_link).performClick();
		assertEquals("market://details?id=com.zalneria.poser", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void firstStartInstallsTheBundledModules() throws Exception {
		// With nothing installed, startup shows the advert, installs both bundled modules, sets
		// the release notes flag and leaves no download pending.
		assertTrue(shown(start(StartupActivity.class), R.id.pro_advert));
		assertInstalled("Portrait", "Styles");
		assertTrue(application.getDisplayReleaseNotes());
		assertEquals(0, application.getUpdateDownloadId());
	}

	@Test
	public void pendingDownloadThatCannotBeOpenedIsLoggedAndReleased() throws Exception {
		// Id 5 stands for a pending download that cannot be opened; startup must log under its
		// tag, reset the id to zero and still add the missing Portrait module.
		setUpdateDownloadId(5);
		install("Styles");
		start(StartupActivity.class);
		assertInstalled("Portrait", "Styles");
		assertEquals(0, application.getUpdateDownloadId());
		assertFalse(ShadowLog.getLogsForTag(StartupActivity.TAG).isEmpty());
	}

	@Test
	public void importInstallsReadableSourcesAndReportsTheOthers() throws Exception {
		// An empty archive fails as not a module while a copy of the Portrait asset installs, so
		// the result reports an error and only Portrait lands.
		File empty = new File(application.getCacheDir(), "empty.zip");
		File update = new File(application.getCacheDir(), "update.zip");
		Files.write(new byte[0], empty);
		Files.asByteSink(update).writeFrom(application.getAssets().open("Portrait.zip"));
		ImportModuleTask task = new ImportModuleTask(application);
		task.execute(ModuleSource.createSource(open(empty)), ModuleSource.createSource(open(update)));
		// Runs the queued background work, after which get returns the finished result.
		background.runAll();
		assertTrue(task.get().hasError());
		assertInstalled("Portrait");
	}

	private static ParcelFileDescriptor open(File file) throws Exception {
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private StartupActivity importThenEmpty(int networkType) throws Exception {
		// A negative type means no active network; otherwise a connected network of that type is
		// set before startup.
		shadowOf((ConnectivityManager)application.getSystemService("connectivity")).setActiveNetworkInfo(networkType < 0 ? null
				: ShadowNetworkInfo.newInstance(null, networkType, 0, true, android.net.NetworkInfo.State.CONNECTED));
		StartupActivity activity = Robolectric.setupActivity(StartupActivity.class);
		// Startup is driven step by step: run the first background job, let the main thread react,
		// run what it queued, then empty the modules folder before a last main-thread pass, so the
		// asserted messages are those shown once content is missing.
		background.runAll();
		looper.idle();
		background.runAll();
		MoreFiles.deleteDirectoryContents(modules.toPath());
		looper.idle();
		return activity;
	}

	private static void assertMessage(Activity activity, int messageId) {
		assertEquals(activity.getString(messageId), ((TextView)activity.findViewById(R.id.message_text)).getText().toString());
	}

	private void answerWifiOnlyDialog(Activity activity, int button) {
		activity.findViewById(R.id.open_settings).performClick();
		// Opens the Wi-Fi-only dialog from the settings view, presses the given button, then
		// settles whatever that starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	@Test
	public void importOutcomesShowTheirMessagesAndWifiOnlyIsTurnedOffAfterAsking() throws Exception {
		// A Portrait folder holding one empty file, together with a pending id 5, must make
		// startup show the install error message.
		assertTrue(new File(modules, "Portrait").mkdirs());
		Files.write(new byte[0], new File(modules, "Portrait/Close"));
		setUpdateDownloadId(5);
		assertMessage(start(StartupActivity.class), R.string.module_install_error);
		MoreFiles.deleteDirectoryContents(modules.toPath());

		// No network must show the disconnected message, Wi-Fi the loading message with progress,
		// and mobile with Wi-Fi-only on a request to change the setting.
		assertMessage(importThenEmpty(-1), R.string.network_disconnected);
		StartupActivity activity = importThenEmpty(ConnectivityManager.TYPE_WIFI);
		assertMessage(activity, R.string.module_content_loading);
		assertTrue(shown(activity, R.id.loading_progress));

		activity = importThenEmpty(ConnectivityManager.TYPE_MOBILE);
		assertMessage(activity, R.string.wifi_update_required);
		assertTrue(shown(activity, R.id.open_settings));
		// Declining keeps Wi-Fi-only on; accepting turns it off, and settling then leaves both
		// bundled modules installed.
		answerWifiOnlyDialog(activity, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(application.isWifiOnly());
		answerWifiOnlyDialog(activity, DialogInterface.BUTTON_POSITIVE);
		assertFalse(application.isWifiOnly());
		assertInstalled("Portrait", "Styles");
	}

	private MainActivity startMain() throws Exception {
		install("Portrait", "Styles");
		return start(MainActivity.class);
	}

	private GalleryFragment show(MainActivity activity, String path) {
		GalleryFragment fragment = GalleryFragment.createFragment(path);
		// commitNow attaches the fragment at once, and idling lets pending main-thread work finish
		// before views are read.
		activity.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
		looper.idle();
		return fragment;
	}

	private static ImageGalleryPager pager(Activity activity) {
		return activity.findViewById(R.id.thumbnail_pages);
	}

	private static ViewGroup page(Activity activity, int page) {
		// Takes the pager's child at an index as that page, which assumes the pages were added in
		// position order.
		return (ViewGroup)pager(activity).getChildAt(page);
	}

	@Test
	public void mainScreenPagesTheDefaultCategoryAndShowsTheReleaseNotesOnce() throws Exception {
		application.setDisplayReleaseNotes(true);
		// Portrait sorts first, so it is the default category: its images fill a page of six from
		// Close and a second page with one from Profile, and the title follows the current page's
		// category.
		MainActivity activity = startMain();
		assertEquals(application.getString(R.string.release_notes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Close", activity.getTitle());
		assertEquals(6, page(activity, 0).getChildCount());
		pager(activity).setCurrentItem(1);
		assertEquals("Profile", activity.getTitle());
		assertEquals(1, page(activity, 1).getChildCount());
		// The flag was cleared on this first show, so later starts skip the notes.
		assertFalse(application.getDisplayReleaseNotes());
	}

	@Test
	public void categoryPathShowsThatCategoryAndSelectingLeavesOnlyItsImages() throws Exception {
		MainActivity activity = startMain();
		// Styles/Standing holds three images in all; selecting only its Arms subcategory must
		// leave one.
		GalleryFragment fragment = show(activity, "Styles/Standing");
		assertEquals("Standing", activity.getTitle());
		assertEquals(3, page(activity, 0).getChildCount());
		fragment.updateSelectedCategories(ImmutableSet.of(application.getModuleManager().findCategoryFromPath("Styles/Standing/Arms")));
		looper.idle();
		assertEquals(1, page(activity, 0).getChildCount());
	}

	@Test
	public void touchingAThumbnailShowsThatPose() throws Exception {
		// Clicking the second page's first thumbnail must open a dialog titled Portrait whose view
		// shows the decoded file, checked by its pixel at (0, 0).
		page(startMain(), 1).getChildAt(0).performClick();
		ShadowAlertDialog pose = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Portrait", pose.getTitle());
		assertEquals(Color.rgb(60, 120, 200), ((BitmapDrawable)((ImageView)pose.getView()).getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void emptyCategoryShowsTheNoContentMessageUntilImagesCome() throws Exception {
		// An empty subfolder made before startup gives a category with no images, so the
		// no-content view and text must show until setImages receives the images of Styles.
		assertTrue(new File(modules, "Styles/Empty").mkdirs());
		MainActivity activity = startMain();
		GalleryFragment fragment = show(activity, "Styles/Empty");
		assertTrue(shown(activity, R.id.no_content));
		assertMessage(activity, R.string.no_gallery_content_text);
		fragment.setImages(application.getModuleManager().findCategoryFromPath("Styles").getAggregatedImages());
		assertFalse(shown(activity, R.id.no_content));
	}
}
