/*
 * App-wide state that every screen reaches through getApplicationContext: four station-item lists,
 * paging cursors that vJS fills, the playing item with its single MediaPlayer, and a sleep
 * countdown ticking once a second on the main looper. Lists persist as JSON arrays in one
 * SharedPreferences file. Each favourites or recents change is followed by a database_action_name
 * broadcast so open tabs can refresh.
 */
package net.drateria.sky.RadioSenegal.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

import net.drateria.sky.RadioSenegal.network.CheckNet;
import net.drateria.sky.RadioSenegal.utils.vJS;

/**
 * State shared by every screen: the station lists (each station a vJS item string), paging, the
 * playing station and its player, and the sleep timer.
 */
public class RadioApplication extends Application
{
	public static final String TAG = "RadioApplication";

	/**
	 * Each entry is name, vJS.SEPARATOR, link. The load methods replace the first, favourite and
	 * recent list objects rather than refilling them.
	 */
	public ArrayList<String> mFirstList = new ArrayList<>();
	public ArrayList<String> mFavList = new ArrayList<>();
	public ArrayList<String> mRecentlyList = new ArrayList<>();
	public ArrayList<String> mSearchList = new ArrayList<>();

	/**
	 * A value of 0 means there is no further page; vJS then stores an empty URL.
	 */
	public int mNextPage;
	public String mNextPageURL;
	public int mSearchNextPage;
	public String mSearchNextPageURL;
	public String mSearchCurPageURL;

	public static boolean networkIsAvailable;

	public String mPlayingItemString;
	public String mPlayingItemVtunerUrl;
	/**
	 * The resolved stream URL that play() opens; stop() leaves it in place, so play() can restart
	 * the same station.
	 */
	public String mPlayItemFinalURL;
	public boolean mFlagExectingGetFinalStationURL;
	/** 4: nothing is playing; 1: a stream is preparing or playing. */
	public static int playerShowState = 4;
	/**
	 * At most one player exists: play() releases the previous one through stop() before creating
	 * another.
	 */
	private MediaPlayer mMediaPlayer;

	public static boolean isSleepOn;
	/** Seconds left before playback stops. */
	public int sleepTime;
	private Handler mSleepHandler = new Handler(Looper.getMainLooper());
	/**
	 * Ticks once a second: with sleepTime 120, the 120th tick, two minutes after startSleepTimer,
	 * brings it to 0 and stops both playback and the timer.
	 */
	private Runnable mSleepCountDown = new Runnable()
	{
		public void run()
		{
			if (--sleepTime > 0)
			{
				mSleepHandler.postDelayed(this, 1000);
			}
			else
			{
				stop();
				cancelSleepTimer();
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The screens read networkIsAvailable before a station is played, so it follows every change.
		registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				CheckNet.checkNetIsAvailable(context);
			}
		}, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	public boolean isPlayingItemString(String item)
	{
		// False while nothing is playing, since equals(null) is false; the whole item is compared,
		// link included.
		return item.equals(mPlayingItemString);
	}

	public void setPlayingItemString(String item)
	{
		mPlayingItemString = item;
		mPlayingItemVtunerUrl = vJS.getStationLink(item);
	}

	public void play()
	{
		stop();
		// Returning here leaves playerShowState at 4 from stop(), so a station with no resolved
		// URL shows as stopped.
		if (mPlayItemFinalURL == null || mPlayItemFinalURL.isEmpty()) return;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				mp.start();
			}
		});
		try
		{
			mMediaPlayer.setDataSource(mPlayItemFinalURL);
		}
		catch (IOException e)
		{
			Log.e(TAG, "cannot play " + mPlayItemFinalURL, e);
			return;
		}
		mMediaPlayer.prepareAsync();
		// The state turns 1 as soon as preparation starts, before any audio is heard.
		playerShowState = 1;
	}

	public void stop()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		playerShowState = 4;
	}

	public boolean addToFavorite(int position)
	{
		// MainActivity, the only caller, refreshes itself, so its receiver skips sender 1.
		return addToFavorite(mFirstList.get(position), 1);
	}

	public boolean addToFavoriteWithString(String item)
	{
		return addToFavorite(item, -1);
	}

	private boolean addToFavorite(String item, int sender)
	{
		// A duplicate returns false with nothing saved or broadcast.
		if (mFavList.contains(item)) return false;
		mFavList.add(item);
		save2FavoritePreferences();
		sendDatabaseBroadcast("update_favorite", sender);
		return true;
	}

	public void addToRecently(int position)
	{
		addToRecentlyWithString(mFirstList.get(position));
	}

	public void addToRecentlyWithString(String item)
	{
		// Removing first moves a repeat to the front: [A, B] becomes [B, A] when B is played
		// again, never [B, A, B].
		mRecentlyList.remove(item);
		mRecentlyList.add(0, item);
		save2RecentlyListPreferences();
		sendDatabaseBroadcast("update_nearest", -1);
	}

	private void sendDatabaseBroadcast(String extra, int sender)
	{
		Intent intent = new Intent("database_action_name");
		intent.putExtra("database_extra_name", extra);
		intent.putExtra("sender_name", sender);
		sendBroadcast(intent);
	}

	public void save2FirstListPreferences()
	{
		saveList("first_list", mFirstList);
	}

	public void save2FavoritePreferences()
	{
		saveList("favorite_list", mFavList);
	}

	public void save2RecentlyListPreferences()
	{
		saveList("recently_list", mRecentlyList);
	}

	public void getFirstListFromPreferences()
	{
		mFirstList = loadList("first_list");
	}

	public void getFavoriteListFromPreferences()
	{
		mFavList = loadList("favorite_list");
	}

	public void getRecentlyListFromPreferences()
	{
		mRecentlyList = loadList("recently_list");
	}

	private void saveList(String key, ArrayList<String> list)
	{
		getSharedPreferences(TAG, MODE_PRIVATE).edit().putString(key, new JSONArray(list).toString()).apply();
	}

	private ArrayList<String> loadList(String key)
	{
		ArrayList<String> list = new ArrayList<>();
		try
		{
			// A missing key reads as an empty JSON array and gives an empty list; unreadable JSON
			// is logged and gives an empty list.
			JSONArray array = new JSONArray(getSharedPreferences(TAG, MODE_PRIVATE).getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
		}
		catch (JSONException e)
		{
			Log.e(TAG, "bad saved list " + key, e);
		}
		return list;
	}

	public void startSleepTimer()
	{
		// Removing the pending tick first keeps a second start from running two countdowns at
		// double speed; isSleepOn is left to the caller.
		mSleepHandler.removeCallbacks(mSleepCountDown);
		mSleepHandler.postDelayed(mSleepCountDown, 1000);
	}

	public void cancelSleepTimer()
	{
		mSleepHandler.removeCallbacks(mSleepCountDown);
		isSleepOn = false;
	}

	public void setVoiceVolume(int volume)
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
