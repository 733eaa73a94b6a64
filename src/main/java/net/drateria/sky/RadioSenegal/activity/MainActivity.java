/*
 * Shows a location's station list, fetched page by page into RadioApplication.mFirstList by vJS
 * and cached in preferences, and starts playback of a tapped station. onResume fetches the first
 * page when the list is empty; scrolling until the last row is visible fetches the page at
 * mNextPageURL. Both fetches share mFlagExectingGetNextPageContent, so only one runs at a time,
 * and show a spinner that cannot be cancelled. A tap either plays the current item or resolves its
 * final URL in a background task guarded by the application-wide flag. A handler message with what
 * 4 offers to add a row to favorites.
 */
package net.drateria.sky.RadioSenegal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.ad.lyAdManager;
import net.drateria.sky.RadioSenegal.adapter.FirstListAdapter;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;

public class MainActivity extends Activity implements OnItemClickListener {

	private Resources res;
	lyAdManager qzAdManager;
	private RadioApplication radioApplication;
	
	private ListView listView;

	FirstListAdapter mFirstListAdapter;
	/**
	 * Set on the main thread before a fetch task starts and cleared in its onPostExecute; guards
	 * first-page and next-page fetches alike.
	 */
	boolean mFlagExectingGetNextPageContent = false;

	/**
	 * Captured when scrolling stops and used after a next page arrives to put the list back near
	 * where it was.
	 */
	private int mLoadingPosition;

	private int mlvChildTop;
	private int mOneItemHeight;

	private void onlyRefreshFirstListView(){
		if (mFirstListAdapter!=null) {
			mFirstListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called after a next page is fetched: redraws, then places row mLoadingPosition + 1 at offset
	 * mlvChildTop + mOneItemHeight. Example: first visible row 10 with top -40 and 20 rows gives
	 * mOneItemHeight -2, so row 11 is set at -42. A non-empty list is then saved.
	 */
	private void addStationsNeedRefreshListView() {
		onlyRefreshFirstListView(); 
		listView.setSelectionFromTop(mLoadingPosition + 1, mlvChildTop
				+ mOneItemHeight);
		if (radioApplication.mFirstList != null
				&& !radioApplication.mFirstList.isEmpty()) {
			radioApplication.save2FirstListPreferences();
		}
		Toast.makeText(this, "successfully completed it", Toast.LENGTH_SHORT)
				.show();
	}

	vJS mVjs = new vJS();	
	/**
	 * Handed to FirstListAdapter; what 4 carries a row position in arg1 and opens the
	 * add-to-favorites dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				int position = msg.arg1;
				showAddFavoriteDialog(position);
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Each call builds a new dialog that cannot be cancelled and overwrites mpDialog.
	 */
	public void showProgressDialog(String msg) {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //选择环形风格
		mpDialog.setMessage(msg);
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * Unlike the URL spinner, the field is kept after dismissal, so onPause checks isShowing
	 * before dismissing again.
	 */
	public void closeProgressDialog() {
		if (mpDialog != null) {
			mpDialog.dismiss();
		}
	}

	private ProgressDialog mpDialog;

	public void showProgressGetFinalURLDialog(String msg) {
		mpGetFinalURLDialog = new ProgressDialog(this);
		mpGetFinalURLDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //选择环形风格
		mpGetFinalURLDialog.setMessage(msg);
		mpGetFinalURLDialog.setIndeterminate(false);
		mpGetFinalURLDialog.setCancelable(false);
		mpGetFinalURLDialog.show();
	}

	public void closeProgressGetFinalURLDialog() {
		if (mpGetFinalURLDialog != null) {
			mpGetFinalURLDialog.dismiss();
		}
		mpGetFinalURLDialog = null;
	}

	private ProgressDialog mpGetFinalURLDialog;

	@Override
	protected void onResume() {
		// The first page is fetched only when no list is in memory; otherwise the list in memory
		// is just redrawn.
		if (radioApplication.mFirstList == null
				|| radioApplication.mFirstList.isEmpty()) {
			getFirstPageContent();
		}
		onlyRefreshFirstListView();
		// A lookup that outlived a pause gets its spinner back, so no other item is tapped before it ends.
		if (mpGetFinalURLDialog != null) mpGetFinalURLDialog.show();
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Both spinners are dismissed so neither outlives the window; their tasks still finish
		// afterwards.
		if (mpDialog != null) {
			if (mpDialog.isShowing())
				mpDialog.dismiss();
		}
		if (mpGetFinalURLDialog != null) {
			if (mpGetFinalURLDialog.isShowing())
				mpGetFinalURLDialog.dismiss();
		}
	}

	/**
	 * Runs after the first-page fetch: a non-empty result is saved, an empty one falls back to the
	 * list stored in preferences, and the adapter is then rebuilt.
	 */
	private void execUpdateListViewOnThread() {
		if (radioApplication.mFirstList != null
				&& !radioApplication.mFirstList.isEmpty()) {
			radioApplication.save2FirstListPreferences();
		}
		if (radioApplication.mFirstList == null
				|| radioApplication.mFirstList.isEmpty()) {
			radioApplication.getFirstListFromPreferences();
		}
		updateListView();
	}

	private void getFirstPageContent() {
		if (!mFlagExectingGetNextPageContent) {
			mFlagExectingGetNextPageContent = true;
			new AsyncSetApproveFirstPage().execute("");
			showProgressDialog("Loading , please wait ...");
		}
	}

	private void getNextPageContent() {
		// Needs a page number above zero and a non-empty next-page URL; otherwise reaching the
		// list end does nothing.
		if (radioApplication.mNextPage > 0
				&& radioApplication.mNextPageURL != null
				&& !radioApplication.mNextPageURL.isEmpty()) {
			if (!mFlagExectingGetNextPageContent) {
				mFlagExectingGetNextPageContent = true;
				new AsyncSetApprove().execute("");
				showProgressDialog("Loading , please wait ...");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFormat (PixelFormat.RGBA_8888);
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Must be set before updateListView, which reads mFirstList from the application.
		radioApplication = (RadioApplication) getApplicationContext();
	
	    getWindow().setFormat (PixelFormat.RGBA_8888);
	    
		res = getResources();

		listView = (ListView) findViewById(R.id.listview);
		updateListView();
		listView.setOnItemClickListener(this);
		
		registerDatabaseReceiver();
		addPoster();
	}
	
	private void addPoster() {
		qzAdManager = new lyAdManager();
		qzAdManager.initAd_am(this);
		qzAdManager.showAd_am(R.id.poster_view);
	}

	private void destoryPoster() {
		qzAdManager.destoryAd_am();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				TabHostActivity.instance.showMenuView();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHostActivity.instance.showExitDialog();
				return true;
			}
		}
		// Menu and Back are consumed once forwarded to TabHostActivity; other keys reach the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	 /**
	  * The PlayerActivity intent goes to lyAdManager.execAdsAction and is not started here;
	  * playback is asked of the application.
	  */
	 void execPlay(){
		Intent musicRadioIntent =new Intent(MainActivity.this,PlayerActivity.class);
	
		lyAdManager.execAdsAction(musicRadioIntent);
		radioApplication.play();
	  }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		if (radioApplication.mFirstList != null
				&& !radioApplication.mFirstList.isEmpty()) {
			if (radioApplication.networkIsAvailable) {
				// The position indexes mFirstList; the same three cases as on the favorites screen
				// decide between playing at once and resolving first.
				String item = radioApplication.mFirstList.get(position);
				if (radioApplication.isPlayingItemString(item)) {
					if (radioApplication.mPlayItemFinalURL != null
							&& !radioApplication.mPlayItemFinalURL.isEmpty()) {
						execPlay();
					} else {
						radioApplication.setPlayingItemString(item);
						execGetFinalURLAndPlay();
						addToNearest(position);
					}
				} else {
					radioApplication.setPlayingItemString(item);
					execGetFinalURLAndPlay();
					addToNearest(position);
				}
				onlyRefreshFirstListView(); 
			} else {
				Toast.makeText(
						MainActivity.this,
						"Network is unavailable,\nplease check your network!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void addToNearest(int position) {
		// Passes the index, not the station string, to the application.
		radioApplication.addToRecently(position);
	}

	void execGetFinalURLAndPlay(){
		// Only one URL lookup runs across screens, since the flag lives in the application; a tap
		// during a lookup only updates the playing item and the recent list.
		if (!radioApplication.mFlagExectingGetFinalStationURL) {
			radioApplication.mFlagExectingGetFinalStationURL=true;
			new AsyncSetApproveGetFinalURL().execute("");
			showProgressGetFinalURLDialog("Loading...");
		}
	}
	
	
	/**
	 * Resolves the final URL into mPlayItemFinalURL in the background, then closes the spinner,
	 * clears the flag before playing so a later tap is accepted, and plays.
	 */
	class AsyncSetApproveGetFinalURL extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			radioApplication.mFlagExectingGetFinalStationURL=true;
			radioApplication.mPlayItemFinalURL=mVjs.getPlayURLNeedExecInThread(radioApplication.mPlayingItemVtunerUrl);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {			
			closeProgressGetFinalURLDialog();
			radioApplication.mFlagExectingGetFinalStationURL=false;
			execPlay();
			super.onPostExecute(result);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(databaseReceiver);
		destoryPoster();
	}


	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("database_action_name")) {
				String str = intent
						.getStringExtra("database_extra_name");
				if (str.equals("update_favorite")) {
					// A favorite change sent with sender_name 1 is skipped; a missing extra reads
					// as -1, so it does rebuild the list.
					int i = intent.getIntExtra("sender_name", -1);
					if (i != 1) {
						updateListView();
					}
				} else if (str
						.equals("update_chose_item")) {
					updateListView();
				}
			}
		}
	};

	private void showAddFavoriteDialog(final int position) {
		// Not cancelable, so the user must answer Yes or No.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(res.getString(R.string.add_favorite_dialog_title))
				.setMessage(
						res.getString(R.string.add_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.add_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								addToFavorite(position);
							}
						})
				.setNegativeButton(
						res.getString(R.string.add_favorite_dialog_no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						}).show();
	}

	private void addToFavorite(int position) {
		// The list is redrawn only when the application reports that the favorite was added.
		if (radioApplication.addToFavorite(position)) {
			onlyRefreshFirstListView();
		}
	}

	// 显示列表
	private void updateListView() {

		// Each call makes a new adapter over the current mFirstList object and attaches a new
		// scroll listener, replacing the previous one.
		mFirstListAdapter = new FirstListAdapter(this,
				radioApplication.mFirstList, handler, radioApplication);
		listView.setAdapter(mFirstListAdapter);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the idle state acts: it records the first visible row and the top offset of
				// the first child, or 0 when there is none.
				case OnScrollListener.SCROLL_STATE_IDLE:
					mLoadingPosition = listView.getFirstVisiblePosition();
					View v = listView.getChildAt(0);
					mlvChildTop = (v == null) ? 0 : v.getTop();

					// reached the end of the list: load the next page
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// Integer division of the top offset by the total row count, e.g. -35 / 20
						// = -1; the result feeds the position restore after the next page.
						mOneItemHeight = mlvChildTop / view.getCount();
						getNextPageContent();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void registerDatabaseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		registerReceiver(databaseReceiver, myIntentFilter);
	}

	/**
	 * Fetches the first page from a fixed location URL; the parser fills the application's list
	 * and next-page fields, and onPostExecute clears the flag before rebuilding the list.
	 */
	class AsyncSetApproveFirstPage extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			mFlagExectingGetNextPageContent = true;
			mVjs.parserVTunerLocationDetails2ArrayList(
					"http://vtuner.com/setupapp/guide/asp/BrowseStations/BrowsePremiumStations.asp?sCategory=Senegal&sBrowseType=Location&sNiceLOFO=Senegal",radioApplication);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			mFlagExectingGetNextPageContent=false;
			execUpdateListViewOnThread();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Fetches the page at mNextPageURL, then clears the flag and restores the scroll position
	 * through addStationsNeedRefreshListView.
	 */
	class AsyncSetApprove extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			mFlagExectingGetNextPageContent = true;
			mVjs.parserVTunerLocationDetails2ArrayList(radioApplication.mNextPageURL,radioApplication);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			mFlagExectingGetNextPageContent = false;
			addStationsNeedRefreshListView();
			super.onPostExecute(result);
		}

	}

}
