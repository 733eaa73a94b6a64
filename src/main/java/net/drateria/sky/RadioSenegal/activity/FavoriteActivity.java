/*
 * Shows the favorites list held in the shared RadioApplication and starts playback of a tapped
 * station. A tap plays at once when the item is already the playing one and its final stream URL
 * is known. Otherwise it marks the item as playing and runs a background task that resolves the
 * final URL, then plays. The application-wide flag mFlagExectingGetFinalStationURL keeps a second
 * lookup from starting meanwhile. A long press opens a delete menu whose choices edit mFavList in
 * place and save it through the application, and a broadcast receiver rebuilds the adapter when a
 * database change is announced.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.ad.lyAdManager;
import net.drateria.sky.RadioSenegal.adapter.FavoriteListAdapter;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;

public class FavoriteActivity extends Activity {

	FavoriteListAdapter mFavoriteAdapter;
	lyAdManager qzAdManager;
	private Resources res;
	private RadioApplication radioApplication;

	private ListView listView;

	AlertDialog deleteOptionDialog;
	
	/**
	 * Handed to FavoriteListAdapter in updateListView; a message with what 4 carries a row
	 * position in arg1 and opens the delete confirmation, and any other code is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				int position = msg.arg1;
				showDeleteFavoriteDialog(position);
				break;
			default:
				break;
			}
		};

	};
	
	
	/**
	 * Redraws the rows without replacing the adapter; does nothing if updateListView has not yet
	 * created one.
	 */
	private void onlyRefreshFavoriteListView(){
		if (mFavoriteAdapter!=null) {
			mFavoriteAdapter.notifyDataSetChanged();
		}
	}

	vJS mVjs = new vJS();

	  /**
	   * The PlayerActivity intent is not started here but given to lyAdManager.execAdsAction;
	   * playback itself is asked of the application, which works from the playing-item fields set
	   * before this call.
	   */
	  void execPlay(){
			Intent musicRadioIntent =new Intent(FavoriteActivity.this,PlayerActivity.class);
			lyAdManager.execAdsAction(musicRadioIntent);
			radioApplication.play();
	 }
	
	/**
	 * The flag lives in the application, so while any lookup runs a tap is dropped: two quick taps
	 * start one task and one spinner. The flag is set on the main thread before execute so the
	 * second tap already sees it.
	 */
	void execGetFinalURLAndPlay(){
		if (!radioApplication.mFlagExectingGetFinalStationURL) {
			radioApplication.mFlagExectingGetFinalStationURL=true;
			new AsyncSetApproveGetFinalURL().execute("");
			showProgressGetFinalURLDialog("Loading...");
		}
	}

	
	/**
	 * Turns mPlayingItemVtunerUrl into mPlayItemFinalURL off the main thread, then on the main
	 * thread closes the spinner, clears the flag and plays; the result string is unused, as the
	 * value travels through the application fields.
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
			// The flag is cleared before execPlay so a tap made after this point can start a new
			// lookup.
			closeProgressGetFinalURLDialog();
			radioApplication.mFlagExectingGetFinalStationURL=false;
			execPlay();
			super.onPostExecute(result);
		}

	}

	/**
	 * Non-null only between showing and closing the URL spinner; onResume and onPause rely on this
	 * to know a lookup is still pending.
	 */
	private ProgressDialog mpGetFinalURLDialog;

	/**
	 * Not cancelable, so the user cannot dismiss it while the lookup runs; each call builds a new
	 * dialog and overwrites the field.
	 */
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
		// Clearing the field marks the lookup as finished, so a later onResume does not bring the
		// spinner back.
		mpGetFinalURLDialog = null;
	}

	@Override
	protected void onResume() {
		// Rows are redrawn because mFavList and the playing item live in the shared application
		// and may have changed while paused.
		onlyRefreshFavoriteListView();
		// A lookup that outlived a pause gets its spinner back, so no other item is tapped before it ends.
		if (mpGetFinalURLDialog != null) mpGetFinalURLDialog.show();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The spinner must not outlive the window. A running task still finishes and starts
		// playback after this; onResume shows the spinner again until then.
		if (mpGetFinalURLDialog != null) {
			if (mpGetFinalURLDialog.isShowing())
				mpGetFinalURLDialog.dismiss();
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.favorite);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Must be set before updateListView, which reads mFavList from the application.
		radioApplication = (RadioApplication) getApplicationContext();
		res = getResources();
		listView = (ListView) findViewById(R.id.listview);
		updateListView();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A null or empty list ignores taps, and a tap with the network flag off only
				// shows a toast.
				if (radioApplication.mFavList != null
						&& !radioApplication.mFavList.isEmpty()) {
					if (radioApplication.networkIsAvailable) {
						String item = radioApplication.mFavList.get(position);
						// Same item with a resolved URL plays at once; same item without a URL, or
						// a different item, is stored as the playing item, resolved and added to
						// the recent list.
						if (radioApplication.isPlayingItemString(item)) {
							if (radioApplication.mPlayItemFinalURL != null
									&& !radioApplication.mPlayItemFinalURL
											.isEmpty()) {
								execPlay();
							} else {
								radioApplication.setPlayingItemString(item);
								execGetFinalURLAndPlay();							
								// Runs even when a lookup was already running and this one was
								// dropped, so the item is still recorded as recent.
								addToNearest(position);	
							}
						} else {
							radioApplication.setPlayingItemString(item);
							execGetFinalURLAndPlay();							
							addToNearest(position);	
						}
						onlyRefreshFavoriteListView(); 
					} else {
						Toast.makeText(
								FavoriteActivity.this,
								"Network is unavailable,\nplease check your network!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
		
		
		// Returning true consumes the long press so no item click follows it.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteOptionDialog(position);
				return true;
			}
		});

		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregistering a receiver that was never registered throws.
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
		// Menu and Back go to TabHostActivity.instance, which must exist. Returning false leaves
		// other keys unconsumed.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(databaseReceiver);
		destoryPoster();
	}


	/**
	 * Both update kinds rebuild the adapter rather than only redrawing, so a replaced mFavList
	 * object is picked up.
	 */
	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("database_action_name")) {
				String str = intent
						.getStringExtra("database_extra_name");
				// The extra is read without a null check, so every sender of this action must
				// include database_extra_name.
				if (str.equals("update_favorite")) {
					updateListView();
				} else if (str
						.equals("update_chose_item")) {
					updateListView();
				}
			}
		}
	};

	public void registerDatabaseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		registerReceiver(databaseReceiver, myIntentFilter);
	}

	private void updateListView() {

		// A new adapter is bound to whatever mFavList object the application holds right now.
		mFavoriteAdapter = new FavoriteListAdapter(this,
				radioApplication.mFavList, handler, radioApplication);
		listView.setAdapter(mFavoriteAdapter);

	}

	/**
	 * The position is captured when the dialog opens; deleteItem checks it again because the list
	 * may change before Yes is pressed.
	 */
	private void showDeleteFavoriteDialog(final int position) {
		new AlertDialog.Builder(this)
				.setTitle(res
						.getString(R.string.delete_favorite_dialog_title))
				.setMessage(
						res.getString(R.string.delete_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.delete_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteItem(position);
							}
						})
				.setNegativeButton(
						res.getString(R.string.delete_favorite_dialog_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * The bounds check drops stale positions, for example position 3 when only three favorites
	 * remain; each removal is saved at once so the stored list matches memory.
	 */
	private void deleteItem(int position) {
		if (radioApplication.mFavList != null
				&& !radioApplication.mFavList.isEmpty() && position >= 0
				&& position < radioApplication.mFavList.size()) {
			radioApplication.mFavList.remove(position);
			radioApplication.save2FavoritePreferences();
			onlyRefreshFavoriteListView();
		}
	}

	/**
	 * Clears and saves only when there is something to clear.
	 */
	private void deleteAllItem() {
		if (radioApplication.mFavList != null
				&& !radioApplication.mFavList.isEmpty()) {
			radioApplication.mFavList.clear();
			radioApplication.save2FavoritePreferences();
			onlyRefreshFavoriteListView(); 
		}
	}

	/**
	 * Passes the station string rather than the index to the application.
	 */
	private void addToNearest(int position) {
		if (radioApplication.mFavList != null
				&& !radioApplication.mFavList.isEmpty() && position >= 0
				&& position < radioApplication.mFavList.size()) {
			String insertStr = radioApplication.mFavList.get(position);
			radioApplication.addToRecentlyWithString(insertStr);
			onlyRefreshFavoriteListView(); 
		}
	}

	/**
	 * Two steps: this options dialog, then a confirmation; the dialog is kept in a field so each
	 * button can dismiss it before opening the next one.
	 */
	private void showDeleteOptionDialog(final int position) {
		View view = getLayoutInflater().inflate(R.layout.delete_option_view,
				null);
		Button deleteItemButton = (Button) view.findViewById(R.id.delete_this);
		Button deleteAllButton = (Button) view.findViewById(R.id.delete_all);
		deleteItemButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOptionDialog.dismiss();
				showDeleteFavoriteDialog(position);
			}
		});

		deleteAllButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOptionDialog.dismiss();
				showDeleteAllDialog();
			}
		});

		deleteOptionDialog = new AlertDialog.Builder(this).setView(view)
				.setTitle("Delete Options")
				.show();
	}

	private void showDeleteAllDialog() {
		// The No button reuses the delete_favorite_dialog_no label.
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.delete_all_dialog_title))
				.setMessage(
						res.getString(R.string.delete_all_dialog_message))
				.setPositiveButton(
						res.getString(R.string.delete_all_dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteAllItem();
							}
						})
				.setNegativeButton(
						res.getString(R.string.delete_favorite_dialog_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
}
