/*
 * End-to-end tests under Robolectric, each starting from the launcher through AppHost against the
 * VTunerStandIn server. Helpers at the top act as a user would: switching tabs, tapping rows and
 * row buttons, long-pressing, scrolling, pressing keys and answering dialogs. Each step calls
 * settle, so background lookups have ended before assertions read RadioApplication's lists, the
 * recorded stream sources or the latest toast and dialog.
 */
package net.drateria.sky.RadioSenegal;

import static net.drateria.sky.RadioSenegal.AppHost.next;
import static net.drateria.sky.RadioSenegal.AppHost.played;
import static net.drateria.sky.RadioSenegal.AppHost.settle;
import static net.drateria.sky.RadioSenegal.AppHost.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import net.drateria.sky.RadioSenegal.activity.MoreAppsActivity;
import net.drateria.sky.RadioSenegal.activity.PlayerActivity;
import net.drateria.sky.RadioSenegal.activity.SleepActivity;
import net.drateria.sky.RadioSenegal.activity.TabHostActivity;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;
import net.drateria.sky.RadioSenegal.widget.CustomProgressDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of JOBS.md, each run from the launcher activity against the vTuner stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Names of the first two stations served; their accented letters must survive fetch's UTF-8
	 * decoding and unescape for the name assertions to hold.
	 */
	static final String FIRST = "RTS Radio Sénégal Internationale";
	static final String SECOND = "RTS Chaîne Nationale";

	RadioApplication app = (RadioApplication) RuntimeEnvironment.getApplication();

	static ListView list(TabHostActivity tabHost, int tab) {
		// Clicking the tab indicator switches tabs; every tab screen is expected to carry a
		// ListView with id listview.
		tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
		return tabHost.getCurrentActivity().findViewById(R.id.listview);
	}

	static View row(ListView list, int position) {
		// A row bound fresh with no convertView, so it reflects the adapter's current list even
		// before any layout.
		return list.getAdapter().getView(position, null, list);
	}

	static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.item_name)).getText().toString();
	}

	static void tap(ListView list, int position) throws Exception {
		// Fires the list's item click listener directly with no row view; settle then lets the
		// stream lookup finish.
		list.performItemClick(null, position, position);
		settle();
	}

	/** Taps a row and leaves the app during the lookup: back in it, the spinner shows until the lookup ends. */
	static void tapThroughAPause(ActivityController<TabHostActivity> controller, ListView list, int position) throws Exception {
		// The activity pauses and resumes before settle lets the lookup run to its end, and the
		// spinner must still be showing afterwards.
		list.performItemClick(null, position, position);
		controller.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static void rowButtonThenYes(ListView list, int position) throws Exception {
		// The button sends handler message 4; the screen then asks for confirmation, which yes
		// answers.
		row(list, position).findViewById(R.id.item_button).performClick();
		settle();
		yes();
	}

	/** Holds a finger on the row for a second, which must open the options and play nothing. */
	static void longPress(ListView list, int position, int option) throws Exception {
		settle();
		// The row's child index is its position minus the first visible one, and 10 px below its
		// top lands inside it.
		int plays = played.size(), y = list.getChildAt(position - list.getFirstVisiblePosition()).getTop() + 10;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Holding for a second passes the long-press timeout before the finger lifts at 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, y, 0));
		settle();
		// An unchanged count proves the long press did not also play the station as a tap.
		assertEquals(plays, played.size());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(option).performClick();
		yes();
	}

	static void yes() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	static void scrollToEnd(ListView list) throws Exception {
		// A 20000 px square is tall enough to lay out every row these tests load, so the last row
		// counts as visible.
		int exactly = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
		list.measure(exactly, exactly);
		list.layout(0, 0, 20000, 20000);
		// Calling the screen's scroll listener with IDLE is what makes it fetch the next page when
		// the end is in view.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** Presses and releases a key in the tab host's window, as the phone delivers it. */
	static void key(TabHostActivity tabHost, int keyCode) throws Exception {
		settle();
		tabHost.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		tabHost.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	static void menu(TabHostActivity tabHost, int item) throws Exception {
		key(tabHost, KeyEvent.KEYCODE_MENU);
		// The item index follows showMenuView: 0 sleep timer, 1 more apps, 2 about us.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	static boolean streamed(String url) {
		// DataSource equality lets a URL string be compared with the recorded sources.
		return played.contains(DataSource.toDataSource(url));
	}

	ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void networkCheckOffersSettingsOrExit() throws Exception {
		// With no active network, the sticky broadcast sent in launch makes CheckNet store false
		// before the launcher checks it.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		Activity welcome = AppHost.launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be dismissed with Back; neutral opens Wi-Fi settings and negative
		// finishes the launcher.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(welcome.isFinishing());
		assertFalse(RadioApplication.networkIsAvailable);
	}

	@Test
	public void firstLoadSavesPageOneAndOpensTheTabHost() throws Exception {
		ActivityController<? extends Activity> welcome = AppHost.launch();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog);
		// Rotating while the first page loads recreates the launcher; the spinner must still close
		// and the load must still finish once.
		RuntimeEnvironment.setQualifiers("+land");
		welcome.configurationChange();
		settle();
		assertFalse(spinner.isShowing());
		assertEquals(10, app.mFirstList.size());
		// The reload puts a new list object in mFirstList, so loaded keeps the fetched entries for
		// an equality check.
		ArrayList<String> loaded = app.mFirstList;
		app.getFirstListFromPreferences();
		assertEquals(loaded, app.mFirstList);
		next(TabHostActivity.class);
		// Only one tab host start is allowed: a second would still be queued after next took the
		// first.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void stationsTabAppendsPagesUntilTheLast() throws Exception {
		ListView stations = list(startApp().get(), 0);
		assertEquals(10, stations.getAdapter().getCount());
		assertEquals(FIRST, name(stations, 0));
		// Pages hold 10, 10 and 5 stations, so two scrolls reach 25 and mNextPage falls to 0.
		scrollToEnd(stations);
		assertEquals(20, stations.getAdapter().getCount());
		scrollToEnd(stations);
		assertEquals(25, stations.getAdapter().getCount());
		assertEquals(0, app.mNextPage);
		// A scroll past the last page must fetch nothing more, and the saved list holds all 25.
		scrollToEnd(stations);
		assertEquals(25, app.mFirstList.size());
		app.getFirstListFromPreferences();
		assertEquals(25, app.mFirstList.size());
	}

	@Test
	public void emptyFetchFallsBackToTheSavedStations() throws Exception {
		TabHostActivity tabHost = startApp().get();
		// Visiting another tab first means returning to Stations resumes it with an empty list.
		list(tabHost, 1);
		app.mFirstList.clear();
		// The socket closes at the end of the block, so the proxy port refuses every connection
		// and the next fetch fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppHost.proxyTo(closed.getLocalPort());
		}
		ListView stations = list(tabHost, 0);
		settle();
		// The failed fetch leaves the ten stations saved by the first load to be shown.
		assertEquals(10, stations.getAdapter().getCount());
		assertEquals(FIRST, name(stations, 0));
	}

	@Test
	public void tappedStationPlaysItsStreamAndEntersRecents() throws Exception {
		ActivityController<TabHostActivity> controller = startApp();
		ListView stations = list(controller.get(), 0);
		tapThroughAPause(controller, stations, 1);
		PlayerActivity player = next(PlayerActivity.class).get();
		assertEquals(SECOND, ((TextView) player.findViewById(R.id.player_name)).getText().toString());
		// The second station's playlist resolves to this stream, and the tapped item moves to the
		// front of recents.
		assertTrue(streamed("http://rts.stream.example/live"));
		assertEquals(app.mFirstList.get(1), app.mRecentlyList.get(0));
	}

	@Test
	public void withoutNetworkATapOnlyToasts() throws Exception {
		ListView stations = list(startApp().get(), 0);
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		// Broadcasting the change runs RadioApplication's receiver, so networkIsAvailable turns
		// false before the tap.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		tap(stations, 0);
		assertEquals("Network is unavailable,\nplease check your network!", ShadowToast.getTextOfLatestToast());
		assertTrue(played.isEmpty());
		// A tap without network neither plays nor records the station.
		assertTrue(app.mRecentlyList.isEmpty());
	}

	@Test
	public void favouriteIsAddedOnceAndSaved() throws Exception {
		ListView stations = list(startApp().get(), 0);
		rowButtonThenYes(stations, 2);
		assertEquals(Arrays.asList(app.mFirstList.get(2)), app.mFavList);
		// Adding the same station again is refused, and only one copy is saved.
		rowButtonThenYes(stations, 2);
		assertEquals(1, app.mFavList.size());
		app.getFavoriteListFromPreferences();
		assertEquals(1, app.mFavList.size());
	}

	@Test
	public void favouritesTabPlaysAndDeletes() throws Exception {
		ActivityController<TabHostActivity> controller = startApp();
		app.addToFavoriteWithString(app.mFirstList.get(0));
		app.addToFavoriteWithString(app.mFirstList.get(1));
		ListView favourites = list(controller.get(), 1);
		assertEquals(2, favourites.getAdapter().getCount());
		tapThroughAPause(controller, favourites, 1);
		assertTrue(streamed("http://rts.stream.example/live"));
		// Deleting row 0 shifts the second favourite up; delete_all then empties both the list and
		// the saved copy.
		longPress(favourites, 0, R.id.delete_this);
		assertEquals(SECOND, name(favourites, 0));
		longPress(favourites, 0, R.id.delete_all);
		assertEquals(0, favourites.getAdapter().getCount());
		app.getFavoriteListFromPreferences();
		assertTrue(app.mFavList.isEmpty());
	}

	@Test
	public void recentTabKeepsNewestFirstWithoutDuplicates() throws Exception {
		ActivityController<TabHostActivity> controller = startApp();
		TabHostActivity tabHost = controller.get();
		ListView stations = list(tabHost, 0);
		tap(stations, 0);
		// Taps on 0 then 1 leave recents newest first: SECOND, then FIRST.
		tap(stations, 1);
		ListView recent = list(tabHost, 2);
		assertEquals(SECOND, name(recent, 0));
		// Replaying FIRST from recents moves it to the front without adding a second copy.
		tapThroughAPause(controller, recent, 1);
		assertEquals(2, recent.getAdapter().getCount());
		assertEquals(FIRST, name(recent, 0));
		// Row 1 of recents is now SECOND, the station at index 1 of the stations list.
		rowButtonThenYes(recent, 1);
		assertEquals(Arrays.asList(app.mFirstList.get(1)), app.mFavList);
		longPress(recent, 0, R.id.delete_this);
		assertEquals(SECOND, name(recent, 0));
		longPress(recent, 0, R.id.delete_all);
		assertEquals(0, recent.getAdapter().getCount());
		app.getRecentlyListFromPreferences();
		assertTrue(app.mRecentlyList.isEmpty());
	}

	@Test
	public void favouritesAndRecentsSurviveARestart() throws Exception {
		ListView stations = list(startApp().get(), 0);
		String favourite = app.mFirstList.get(0);
		String recent = app.mFirstList.get(1);
		app.addToFavoriteWithString(favourite);
		tap(stations, 1);
		// A second start builds a new launcher, which empties the lists; the tab host must load
		// both back from preferences.
		startApp();
		assertEquals(Arrays.asList(favourite), app.mFavList);
		assertEquals(Arrays.asList(recent), app.mRecentlyList);
	}

	@Test
	public void searchListsMatchesPageByPage() throws Exception {
		ActivityController<TabHostActivity> controller = startApp();
		TabHostActivity tabHost = controller.get();
		ListView results = list(tabHost, 3);
		EditText key = tabHost.getCurrentActivity().findViewById(R.id.search_key);
		key.setText("fm");
		// The search action key runs the search; results arrive 10 per page, 14 in all for this
		// key.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(10, results.getAdapter().getCount());
		scrollToEnd(results);
		assertEquals(14, results.getAdapter().getCount());
		for (String station : app.mSearchList) assertTrue(station, vJS.getStationName(station).toLowerCase().contains("fm"));
		tapThroughAPause(controller, results, 0);
		assertEquals(app.mSearchList.get(0), app.mRecentlyList.get(0));
		ArrayList<String> found = app.mSearchList;
		// A blank key starts no search: the same list object with the same 14 entries remains.
		key.setText("  ");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertTrue(found == app.mSearchList && found.size() == 14);
		tabHost.getCurrentActivity().findViewById(R.id.clear_button).performClick();
		assertEquals("", key.getText().toString());
	}

	static SleepActivity sleepScreenWhilePlaying() throws Exception {
		TabHostActivity tabHost = startApp().get();
		tap(list(tabHost, 0), 0);
		// Menu item 0 opens the sleep screen while the first station plays.
		menu(tabHost, 0);
		return next(SleepActivity.class).get();
	}

	static void editSleepTime(SleepActivity sleep, String minutes) throws Exception {
		// The edit button opens a dialog whose field, id word, takes the minutes; yes submits
		// them.
		sleep.findViewById(R.id.editbutton).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.word)).setText(minutes);
		yes();
	}

	@Test
	public void sleepTimerStopsPlaybackWhenTheMinutesRunOut() throws Exception {
		TabHostActivity tabHost = startApp().get();
		menu(tabHost, 0);
		SleepActivity sleep = next(SleepActivity.class).get();
		// With nothing playing, the switch only toasts and the timer stays off.
		sleep.findViewById(R.id.switchbutton).performClick();
		assertEquals("No radio is playing!", ShadowToast.getTextOfLatestToast());
		assertFalse(RadioApplication.isSleepOn);

		sleep = sleepScreenWhilePlaying();
		sleep.findViewById(R.id.switchbutton).performClick();
		assertTrue(RadioApplication.isSleepOn);
		editSleepTime(sleep, "");
		assertEquals("Please input number!", ShadowToast.getTextOfLatestToast());
		editSleepTime(sleep, "2");
		assertEquals(120, app.sleepTime);
		// The countdown ticks once a second from 120: after 119 seconds sleepTime is 1 and the
		// stream still plays. The 120th tick stops it and switches the timer off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals(1, RadioApplication.playerShowState);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(4, RadioApplication.playerShowState);
		assertFalse(RadioApplication.isSleepOn);
	}

	@Test
	public void sleepTimeStaysWithinOneTo99() throws Exception {
		SleepActivity sleep = sleepScreenWhilePlaying();
		TextView time = sleep.findViewById(R.id.timetext);
		sleep.findViewById(R.id.addbutton).performClick();
		assertEquals("15", time.getText().toString());
		sleep.findViewById(R.id.switchbutton).performClick();
		editSleepTime(sleep, "1");
		// Minus at 1 and plus at 99 leave the value where it is, and sleepTime follows the shown
		// minutes times 60: 60 and 5940.
		sleep.findViewById(R.id.subbutton).performClick();
		assertEquals("1", time.getText().toString());
		assertEquals(60, app.sleepTime);
		editSleepTime(sleep, "99");
		sleep.findViewById(R.id.addbutton).performClick();
		assertEquals("99", time.getText().toString());
		assertEquals(99 * 60, app.sleepTime);
	}

	@Test
	public void menuOffersThreeItemsAndExitStopsPlayback() throws Exception {
		TabHostActivity tabHost = startApp().get();
		tap(list(tabHost, 0), 0);
		key(tabHost, KeyEvent.KEYCODE_MENU);
		assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// Back on each tab, from Search down to Stations, must open the exit dialog rather than
		// finish the tab screen.
		for (int tab = 3; tab >= 0; tab--) {
			list(tabHost, tab);
			key(tabHost, KeyEvent.KEYCODE_BACK);
			assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			assertFalse(tabHost.getCurrentActivity().isFinishing());
		}
		// Exit dialogs alone do not stop playback; only Yes runs stop() and finishes the tab host.
		assertEquals(1, RadioApplication.playerShowState);
		yes();
		assertEquals(4, RadioApplication.playerShowState);
		assertTrue(tabHost.isFinishing());
	}

	@Test
	public void moreAppsClosesWithItsBackButton() throws Exception {
		TabHostActivity tabHost = startApp().get();
		menu(tabHost, 1);
		MoreAppsActivity moreApps = next(MoreAppsActivity.class).get();
		moreApps.findViewById(R.id.backbutton).performClick();
		assertTrue(moreApps.isFinishing());
	}

	@Test
	public void aboutUsPopupClosesWithItsButton() throws Exception {
		menu(startApp().get(), 2);
		PopupWindow about = shadowOf(app).getLatestPopupWindow();
		assertTrue(about.isShowing());
		about.getContentView().findViewById(R.id.close_button).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void everyTabShowsItsListAndABannerThatDiesWithIt() throws Exception {
		ActivityController<TabHostActivity> controller = startApp();
		ArrayList<AdView> banners = new ArrayList<>();
		for (int tab = 0; tab < 4; tab++) {
			ListView list = list(controller.get(), tab);
			View phone = controller.get().getWindow().getDecorView();
			// Measured at 480 by 800, the list must keep a nonzero height with the banner in
			// place, and all ten first-page rows get child views.
			phone.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			phone.layout(0, 0, 480, 800);
			assertTrue(list.getHeight() > 0);
			if (tab == 0) assertEquals(10, list.getChildCount());
			ViewGroup poster = controller.get().getCurrentActivity().findViewById(R.id.poster_view);
			banners.add((AdView) poster.getChildAt(0));
		}
		// Destroying the tab host must destroy every tab's banner, read from the AdView's
		// destroyed field.
		controller.pause().stop().destroy();
		for (AdView banner : banners) assertTrue(ReflectionHelpers.<Boolean>getField(banner, "destroyed"));
	}

	@Test
	public void loadingDialogIsNotCancelable() throws Exception {
		// Any built activity can host the dialog; MoreAppsActivity is used here.
		Activity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		Dialog dialog = CustomProgressDialog.show(activity);
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(dialog.findViewById(android.R.id.content) instanceof ViewGroup);
		assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
		// The dialog's context is a theme wrapper carrying theme_dialog_alert.
		assertEquals(R.style.theme_dialog_alert, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
	}

	@Test
	public void lowVolumeIsRaisedToHalf() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		// Launching with volume 1 must raise music to half the maximum by integer division, so a
		// maximum of 15 would give 7; a volume already at maximum is left alone.
		AppHost.launch();
		assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		AppHost.launch();
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void playerButtonStopsAndRestarts() throws Exception {
		tap(list(startApp().get(), 0), 0);
		PlayerActivity player = next(PlayerActivity.class).get();
		TextView button = player.findViewById(R.id.player_button);
		assertEquals("Stop", button.getText().toString());
		// Each click flips playerShowState and the label. The restart makes a new MediaPlayer with
		// the kept stream URL, hence two recorded sources.
		button.performClick();
		assertEquals(4, RadioApplication.playerShowState);
		assertEquals("Play", button.getText().toString());
		button.performClick();
		assertEquals(1, RadioApplication.playerShowState);
		assertEquals(2, played.size());
	}
}
