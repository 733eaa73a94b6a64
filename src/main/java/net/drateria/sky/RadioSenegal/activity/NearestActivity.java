/*
 * Shows the recently played stations kept in the shared RadioApplication, plays one on tap, offers
 * delete options on long press, and opens an add-to-favorite dialog when the adapter posts message
 * 4 to the handler. Tapping the current station plays it at once if its final URL is already
 * resolved. Any other tap makes the item current, resolves its final URL in an AsyncTask behind a
 * spinner, then plays. The application object holds the list, the current item, both URLs and the
 * busy flag. A broadcast receiver rebuilds the adapter on database notices, and an lyAdManager
 * poster lives from onCreate to onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.ad.lyAdManager;
import net.drateria.sky.RadioSenegal.adapter.RecentlyListAdapter;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;

public class NearestActivity extends Activity {

	/**
	 * Cached in onCreate and used for every dialog string below.
	 */
	private Resources res;
	private ListView listView;
	AlertDialog deleteOptionDialog;
	RecentlyListAdapter mRecentlyAdapter;
	lyAdManager qzAdManager;

	private RadioApplication radioApplication;

	/**
	 * Passed to each RecentlyListAdapter built in updateListView. For what 4, arg1 carries the row
	 * position; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				/** Show add-to-favorite dialog. */
				int postion = msg.arg1;
				showAddFavoriteDialog(postion);
				break;
			}
		}
	};
	
	/**
	 * Non-null only while a final-URL lookup is in progress, which lets onPause and onResume tell
	 * whether a lookup is pending.
	 */
	private ProgressDialog mpGetFinalURLDialog;
	/**
	 * Builds a PlayerActivity intent and hands it to lyAdManager.execAdsAction, then starts
	 * playback through the application, which uses whatever URL is stored there.
	 */
	void execPlay() {
		Intent intent = new Intent(this, PlayerActivity.class);
		lyAdManager.execAdsAction(intent);
		radioApplication.play();
	}
	
	void execGetFinalURLAndPlay() {
		// The flag allows only one lookup at a time. A second tap while it is true starts no task
		// and no extra spinner; onPostExecute clears it.
		if (!radioApplication.mFlagExectingGetFinalStationURL) {
			radioApplication.mFlagExectingGetFinalStationURL = true;
			AsyncSetApproveGetFinalURL mAsync = new AsyncSetApproveGetFinalURL();
			mAsync.execute("");
			// It is safe to show the dialog after execute: onPostExecute runs on the UI thread, so
			// it cannot close the dialog before this method returns.
			showProgressGetFinalURLDialog("Loading...");
		}
	}
	
	public void showProgressGetFinalURLDialog(String msg) {
		mpGetFinalURLDialog = new ProgressDialog(this);
		mpGetFinalURLDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpGetFinalURLDialog.setMessage(msg);
		mpGetFinalURLDialog.setIndeterminate(false);
		// Not cancelable, so the back key cannot hide the spinner while the background lookup
		// still runs.
		mpGetFinalURLDialog.setCancelable(false);
		mpGetFinalURLDialog.show();
	}
	
	public void closeProgressGetFinalURLDialog() {
		if (mpGetFinalURLDialog != null) mpGetFinalURLDialog.dismiss();
		// Clearing the field marks that no lookup is pending.
		mpGetFinalURLDialog = null;
	}
	
	/**
	 * One instance per activity, used only from the background task.
	 */
	vJS mVjs = new vJS();
	/**
	 * The string parameter and the return value are not used; the result is written to
	 * radioApplication.mPlayItemFinalURL instead.
	 */
	class AsyncSetApproveGetFinalURL extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			radioApplication.mFlagExectingGetFinalStationURL = true;
			// Runs off the UI thread. The result may be null or empty, and execPlay still runs
			// afterwards.
			radioApplication.mPlayItemFinalURL = mVjs.getPlayURLNeedExecInThread(radioApplication.mPlayingItemVtunerUrl);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Order matters: the spinner closes and the flag clears before playback, so a tap
			// after this point can start a new lookup.
			closeProgressGetFinalURLDialog();
			radioApplication.mFlagExectingGetFinalStationURL = false;
			execPlay();
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * If lists show again, refresh them.
	 */
	@Override
	protected void onResume() {
		onlyRefreshRecentlyListView();
		// A lookup that outlived a pause gets its spinner back, so no other item is tapped before it ends.
		if (mpGetFinalURLDialog != null) mpGetFinalURLDialog.show();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Avoids leaking the dialog window. The task keeps running, and onResume shows the dialog again.
		if (mpGetFinalURLDialog != null && mpGetFinalURLDialog.isShowing()) mpGetFinalURLDialog.dismiss();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.nearest);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The application object owns the recent list and the playback state that this screen
		// reads and changes.
		radioApplication = (RadioApplication) this.getApplicationContext();

		res = this.getResources();

		listView = (ListView) this.findViewById(R.id.listview);
		updateListView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on an empty or missing list does nothing.
				if (radioApplication.mRecentlyList == null
						|| radioApplication.mRecentlyList.isEmpty()) {
					return;
				}
				
				// With no network, no lookup starts and the current item stays unchanged.
				if (!radioApplication.networkIsAvailable) {
					Toast.makeText(NearestActivity.this, 
							"Network is unavailable,\n" +
							"please check your network!", Toast.LENGTH_SHORT).show();
					return;
				}

				String item = radioApplication.mRecentlyList.get(position);
				boolean bPlayingItem = radioApplication.isPlayingItemString(item);
				// Example: tapping the current station whose final URL is known replays it without
				// a lookup. If that URL is null or empty, or a different station is tapped, the
				// item is resolved again.
				if (bPlayingItem && radioApplication.mPlayItemFinalURL != null && !radioApplication.mPlayItemFinalURL.isEmpty()) {
					execPlay();
				} else {
					radioApplication.setPlayingItemString(item);
					execGetFinalURLAndPlay();
					// Runs right after the lookup starts. It reads the item at the tapped position
					// before updateListView replaces the adapter.
					addToNearest(position);
				}

				onlyRefreshRecentlyListView();
			}

		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteOptionDialog(position);
				// Consumed, so releasing the finger does not also play the item.
				return true;
			}

		});

		// Registered here and unregistered in onDestroy. The pair must stay matched, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerDatabaseReceiver();
		
		// CUSTOM ADVERTISEMENT 
		addPoster();
		// CUSTOM ADVERTISEMENT END

	}
	
	
	private void addPoster() {
		qzAdManager = new lyAdManager();
		qzAdManager.initAd_am(this);
		// Needs setContentView to have run, because poster_view belongs to the nearest layout.
		qzAdManager.showAd_am(R.id.poster_view);
	}

	private void destoryPoster() {
		qzAdManager.destoryAd_am();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down is handled. Menu and back are both consumed, so back shows the exit dialog
		// instead of finishing this tab.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Relies on TabHostActivity.instance being set before a key reaches this screen.
				TabHostActivity.instance.showMenuView();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHostActivity.instance.showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregister broadcast.
		unregisterReceiver(databaseReceiver);
		
		// CUSTOM ADVERTISEMENT 
		destoryPoster();
		// CUSTOM ADVERTISEMENT END
	}
	
	// 如果 mRecentlyList 已经更新，只需刷新一下 adapter
	private void onlyRefreshRecentlyListView() {
		// Safe before the adapter exists, for example if onResume runs before one was set.
		if (mRecentlyAdapter != null) mRecentlyAdapter.notifyDataSetChanged();
	}

	public void registerDatabaseReceiver() {
		/** Register broadcast to receive the change of database. */
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		registerReceiver(databaseReceiver, myIntentFilter);
	}

	/**
	 * Reacts only to the "database_action_name" action and switches on the "database_extra_name"
	 * extra.
	 */
	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("database_action_name")) {
				String whichDatabase = intent
						.getStringExtra("database_extra_name");
				// Both "update_nearest" and "update_chose_item" rebuild the adapter from the
				// current list.
				if (whichDatabase.equals("update_nearest")) {
					updateListView();
				} else if (whichDatabase
						.equals("update_favorite")) {
					int sender = intent.getIntExtra(
							"sender_name", -1);
					// An update_favorite notice rebuilds unless sender_name is 4. A notice with no
					// sender_name defaults to -1 and so rebuilds.
					if (sender != 4) {
						updateListView();
					}
				} else if (whichDatabase
						.equals("update_chose_item")) {
					updateListView();
				}
			}
		}

	};

	/**
	 * Makes a new adapter over the shared list, handler and application instead of notifying the
	 * old one. Used after changes made by other code or by addToNearest.
	 */
	private void updateListView() {
		mRecentlyAdapter = new RecentlyListAdapter(this,
				radioApplication.mRecentlyList, handler, radioApplication);
		listView.setAdapter(mRecentlyAdapter);
	}

	private void addToNearest(int position) {
		// Any position outside 0 to size-1, or a null or empty list, returns without any change.
		if (radioApplication.mRecentlyList == null
				|| radioApplication.mRecentlyList.isEmpty() || position < 0
				|| position >= radioApplication.mRecentlyList.size()) {
			return;
		}
		String insertStr = radioApplication.mRecentlyList.get(position);

		// The application decides how the string is placed in the recent list; this screen then
		// rebuilds its adapter to match.
		radioApplication.addToRecentlyWithString(insertStr);

		// Update listView.
		updateListView();
	}

	private void showAddFavoriteDialog(final int position) {
		// The position is captured when the dialog opens. addToFavorite checks the bounds again,
		// since the list may shrink before Yes is pressed.
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.add_favorite_dialog_title))
				.setMessage(res.getString(R.string.add_favorite_dialog_message))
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
		if (radioApplication.mRecentlyList == null
				|| radioApplication.mRecentlyList.isEmpty() || position < 0
				|| position >= radioApplication.mRecentlyList.size()) {
			return;
		}
		String insertStr = radioApplication.mRecentlyList.get(position);

		// The list is redrawn only when addToFavoriteWithString reports a change.
		if (radioApplication.addToFavoriteWithString(insertStr)) {
			onlyRefreshRecentlyListView();
		}
	}

	private void showDeleteOptionDialog(final int position) {
		View view = this.getLayoutInflater().inflate(
				R.layout.delete_option_view, null);
		Button deleteItemButton = (Button) view.findViewById(R.id.delete_this);
		Button deleteAllButton = (Button) view.findViewById(R.id.delete_all);

		deleteItemButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				deleteOptionDialog.dismiss();
				showDeleteFavoriteDialog(position);
			}
		});

		deleteAllButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				deleteOptionDialog.dismiss();
				showDeleteAllDialog();
			}
		});

		// Kept in a field so the button listeners above can dismiss it before opening their
		// confirm dialog.
		deleteOptionDialog = new AlertDialog.Builder(this).setView(view)
				.setTitle("Delete Options").show();
	}

	private void showDeleteFavoriteDialog(final int position) {
			new AlertDialog.Builder(this)
					.setTitle(
							res.getString(R.string.delete_favorite_dialog_title))
					.setMessage(
							res.getString(R.string.delete_favorite_dialog_message))
					.setPositiveButton(
							res.getString(R.string.delete_favorite_dialog_yes),
							new DialogInterface.OnClickListener() {
								@Override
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

	private void deleteItem(int position) {
		// The position came from a dialog opened earlier, so it is checked against the list as it
		// is now.
		if (radioApplication.mRecentlyList == null
				|| radioApplication.mRecentlyList.isEmpty() || position < 0
				|| position >= radioApplication.mRecentlyList.size()) {
			return;
		}

		// Removes by index, which shifts later items. Example: with list [A, B, C], position 1
		// leaves [A, C].
		radioApplication.mRecentlyList.remove(position);

		// Saved after every removal, so the stored list matches memory.
		radioApplication.save2RecentlyListPreferences();

		onlyRefreshRecentlyListView();
	}

	private void deleteAllItem() {
		// A null or empty list means nothing to clear or save.
		if (radioApplication.mRecentlyList == null
				|| radioApplication.mRecentlyList.isEmpty()) {
			return;
		}

		radioApplication.mRecentlyList.clear();
		// Clears the shared list itself, so every holder of that list sees it empty, and then
		// saves it.
		radioApplication.save2RecentlyListPreferences();
		onlyRefreshRecentlyListView();
	}

	private void showDeleteAllDialog() {
			// Yes clears the whole list through deleteAllItem; No only closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle(res.getString(R.string.delete_all_dialog_title))
					.setMessage(res.getString(R.string.delete_all_dialog_message))
					.setPositiveButton(
							res.getString(R.string.delete_all_dialog_yes),
							new DialogInterface.OnClickListener() {
								@Override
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
