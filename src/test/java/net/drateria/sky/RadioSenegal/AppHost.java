/*
 * Drives each start of the app under Robolectric. launch routes HTTP through the VTunerStandIn
 * server, counts AsyncTask work run on a real thread pool, records MediaPlayer sources, resets
 * statics and builds the launcher activity. settle then waits until that work and the main looper
 * are quiet.
 */
package net.drateria.sky.RadioSenegal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.drateria.sky.RadioSenegal.activity.TabHostActivity;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import vtuner.VTunerStandIn;

/**
 * The host's part of a start, for the tests and StartApp: the vTuner stand-in reached as the JVM's
 * HTTP proxy, a media player that accepts any stream, the connectivity broadcast a device has,
 * the launcher activity, and waits for the app's background work.
 */
public final class AppHost {
	static HttpServer server;
	static final AtomicInteger running = new AtomicInteger();
	static final ExecutorService pool = Executors.newCachedThreadPool();
	/** The data sources given to MediaPlayer, oldest first. */
	public static final List<DataSource> played = new ArrayList<>();

	/** A new process: statics at their start values, then the launcher activity, not yet settled. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		// Port 0 lets the system pick a free port; the server is started once and reused by every
		// later launch.
		if (server == null) server = VTunerStandIn.start(0);
		proxyTo(server.getAddress().getPort());
		// Tasks run on pool threads instead of inline, so a spinner shown during a lookup can be
		// seen before it ends. The counter rises before submission, so settle never sees 0 while a
		// task is queued.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		// Statics last as long as the JVM, so a second launch in one test would otherwise inherit
		// the previous run's sleep and player state.
		RadioApplication.isSleepOn = false;
		RadioApplication.playerShowState = 4;
		Application app = RuntimeEnvironment.getApplication();
		// Connectivity broadcasts are sticky on a device; sending one makes RadioApplication's
		// receiver run CheckNet against the shadow's active network.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, launcher).setup();
	}

	public static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Launches the app and waits until its first load has opened the tab host. */
	public static ActivityController<TabHostActivity> startApp() throws Exception {
		launch();
		settle();
		return next(TabHostActivity.class);
	}

	/** Runs the main looper until it is idle and no background task is left. */
	public static void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// At most 1000 rounds of 5 ms, about five seconds, after which it returns without failing.
		// idle runs only work due now, so delayed posts such as sleep-timer ticks need idleFor.
		for (int i = 0; i < 1000 && (running.get() > 0 || !main.isIdle()); i++) {
			main.idle();
			Thread.sleep(5);
		}
	}

	/** Creates the activity that the app started last, which must be of this type. */
	public static <T extends Activity> ActivityController<T> next(Class<T> type) throws InterruptedException {
		// getNextStartedActivity also removes the intent it returns, so each started activity is
		// taken once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}
}
