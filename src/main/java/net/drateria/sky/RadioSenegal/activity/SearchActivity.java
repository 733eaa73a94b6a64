/*
 * Lets the user type a search term, fetches result pages on a background task into the shared list
 * held by the application object, and shows that list. Scrolling to the end fetches the next page,
 * while a flag stops overlapping loads. Tapping a result replays it at once when it is already the
 * playing item and its final stream address is known. Otherwise the address is resolved on another
 * background task under a spinner, then playback starts and the item is added to the recent list.
 * The adapter can post message 4 to the handler to ask for the add-to-favourites dialog. A
 * receiver registered in onCreate and unregistered in onDestroy rebuilds the list when favourites
 * or the chosen item change.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.ad.lyAdManager;
import net.drateria.sky.RadioSenegal.adapter.SearchListAdapter;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;
import net.drateria.sky.RadioSenegal.utils.vUtils;

public class SearchActivity extends Activity
{
	private EditText editText;
	private Button clearButton;
	private ListView listView;
	private Resources res;

	private RadioApplication radioApplication;
	SearchListAdapter mSearchListAdapter;

	/**
	 * Set before a page fetch starts and cleared in the task's onPostExecute; getNextPageContent
	 * checks it so repeated scroll-to-bottom events start only one fetch at a time.
	 */
	boolean mFlagExectingGetNextPageContent = false;
	vJS mVjs = new vJS();

	/**
	 * Spinner for search page loads, kept apart from the address-lookup spinner so each can be
	 * shown and dismissed on its own.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Stays non-null while a final-address lookup runs, because only
	 * closeProgressGetFinalURLDialog clears it; onResume relies on that to show the spinner again.
	 */
	private ProgressDialog mpGetFinalURLDialog;

	lyAdManager qzAdManager;

	/**
	 * Kept in step with the text field by the TextWatcher; execSearchLikeMinded trims it in place
	 * before use.
	 */
	private String searchKey = "";

	/**
	 * Scroll position saved whenever scrolling stops; after a new page is appended,
	 * addStationsNeedRefreshListView uses it to put the list back near where the user was.
	 */
	private int mLoadingPosition;
	private int mlvChildTop;
	private int mOneItemHeight;

	public void showProgressDialog(String msg)
	{
		mpDialog = new ProgressDialog(SearchActivity.this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(msg);
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	public void closeProgressDialog()
	{
		if (mpDialog != null)
		{
			mpDialog.dismiss();
		}
	}

	public void showProgressGetFinalURLDialog(String msg)
	{
		mpGetFinalURLDialog = new ProgressDialog(SearchActivity.this);
		mpGetFinalURLDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpGetFinalURLDialog.setMessage(msg);
		mpGetFinalURLDialog.setIndeterminate(false);
		mpGetFinalURLDialog.setCancelable(false);
		mpGetFinalURLDialog.show();
	}

	public void closeProgressGetFinalURLDialog()
	{
		if (mpGetFinalURLDialog != null)
		{
			mpGetFinalURLDialog.dismiss();
		}
		// Clearing the field tells onResume that no lookup is pending, so the spinner is not shown
		// again.
		mpGetFinalURLDialog = null;
	}

	@Override
	protected void onResume()
	{
		onlyRefreshSearchListView();
		// A lookup that outlived a pause gets its spinner back, so no other item is tapped before it ends.
		if (mpGetFinalURLDialog != null) mpGetFinalURLDialog.show();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Only dialogs that are on screen are dismissed and the fields stay set, so onResume can
		// bring back the lookup spinner if its task has not finished.
		if (mpDialog != null && mpDialog.isShowing())
		{
			mpDialog.dismiss();
		}

		if (mpGetFinalURLDialog != null && mpGetFinalURLDialog.isShowing())
		{
			mpGetFinalURLDialog.dismiss();
		}
	}

	private void getNextPageContent()
	{
		// Fetches only when the application holds a positive page counter and a non-empty
		// next-page address, and no fetch is already running. The flag is set here on the UI
		// thread before the task starts, so a second idle-scroll event cannot start another fetch.
		if ((radioApplication.mSearchNextPage > 0) && (radioApplication.mSearchNextPageURL != null) && (!radioApplication.mSearchNextPageURL.isEmpty()))
		{
			if (!mFlagExectingGetNextPageContent)
			{
				mFlagExectingGetNextPageContent = true;
				new AsyncSetApprove().execute("");
				showProgressDialog("Loading , please wait ...");
			}
		}
	}

	private void onlyRefreshSearchListView()
	{
		if (mSearchListAdapter != null)
		{
			mSearchListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs after a next page has been parsed: it refreshes the adapter, then scrolls so the row
	 * after the saved first-visible position sits at the saved top offset plus mOneItemHeight. For
	 * example, first visible 20, top -30 and height 0 select row 21 at -30 pixels.
	 */
	private void addStationsNeedRefreshListView()
	{
		onlyRefreshSearchListView();
		listView.setSelectionFromTop(mLoadingPosition + 1, mlvChildTop + mOneItemHeight);
		Toast.makeText(SearchActivity.this, "successfully completed it", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs the parser on the next-page address off the UI thread. Then, on the UI thread, it
	 * closes the spinner, clears the busy flag and restores the scroll position.
	 */
	class AsyncSetApprove extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			mFlagExectingGetNextPageContent = true;

			mVjs.parserVTunerLocationDetails2SearchArrayList(radioApplication.mSearchNextPageURL, radioApplication);

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			closeProgressDialog();
			mFlagExectingGetNextPageContent = false;
			addStationsNeedRefreshListView();

			super.onPostExecute(result);
		}

	}

	/**
	 * Same steps for the first page of a new search, whose address execSearchLikeMinded has just
	 * set. Afterwards updateListView builds a fresh adapter rather than only refreshing, because
	 * the list object was replaced.
	 */
	class AsyncSetApproveFirstSearchPage extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			mFlagExectingGetNextPageContent = true;

			mVjs.parserVTunerLocationDetails2SearchArrayList(radioApplication.mSearchCurPageURL, radioApplication);

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			closeProgressDialog();
			mFlagExectingGetNextPageContent = false;

			updateListView();

			super.onPostExecute(result);
		}

	}

	/**
	 * Resolves the stream address of the current item off the UI thread and stores it on the
	 * application. The busy flag is held on the application object rather than on the activity;
	 * onPostExecute clears it, closes the spinner and starts playback.
	 */
	class AsyncSetApproveGetFinalURL extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			radioApplication.mFlagExectingGetFinalStationURL = true;
			radioApplication.mPlayItemFinalURL = mVjs.getPlayURLNeedExecInThread(radioApplication.mPlayingItemVtunerUrl);

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			closeProgressGetFinalURLDialog();
			radioApplication.mFlagExectingGetFinalStationURL = false;
			execPlay();
			super.onPostExecute(result);
		}

	}

	/**
	 * Builds an intent for PlayerActivity and hands it to lyAdManager.execAdsAction before asking
	 * the application to play; this method itself never starts the intent.
	 */
	void execPlay()
	{
		Intent intent = new Intent(SearchActivity.this, PlayerActivity.class);

		lyAdManager.execAdsAction(intent);

		radioApplication.play();

	}

	void execGetFinalURLAndPlay()
	{
		// The application-level flag stops a second tap from starting another lookup while one is
		// running.
		if (!radioApplication.mFlagExectingGetFinalStationURL)
		{
			radioApplication.mFlagExectingGetFinalStationURL = true;
			new AsyncSetApproveGetFinalURL().execute("");
			showProgressGetFinalURLDialog("Loading...");
		}
	}

	/**
	 * Returns without doing anything for null, empty, blank or unencodable input. Otherwise it
	 * builds the first-page address from the encoded term, replaces the shared list with a new
	 * empty one and starts the first-page task under a spinner. For example, '  jazz ' is trimmed
	 * to 'jazz' before encoding.
	 */
	void execSearchLikeMinded()
	{
		if (searchKey == null || searchKey.isEmpty())
			return;

		searchKey = searchKey.trim();
		if (searchKey.isEmpty())
			return;

		String urlKeyName = vUtils.toURLEncoded(searchKey);
		if (urlKeyName == null || urlKeyName.isEmpty())
		{
			return;
		}

		radioApplication.mSearchCurPageURL = "http://vtuner.com/setupapp/guide/asp/browsestations/SearchForm.asp?sSearchInput=" + urlKeyName;

		if (radioApplication.mSearchList != null && !radioApplication.mSearchList.isEmpty())
		{
			radioApplication.mSearchList.clear();
		}

		// A new list object is assigned, so the adapter still holding the old one must be rebuilt;
		// AsyncSetApproveFirstSearchPage does that through updateListView.
		radioApplication.mSearchList = new ArrayList<String>();

		new AsyncSetApproveFirstSearchPage().execute("");
		showProgressDialog("Loading , please wait ...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.search);

		// Hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		res = getResources();
		radioApplication = (RadioApplication) getApplicationContext();

		editText = (EditText) this.findViewById(R.id.search_key);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Shows the soft keyboard when the field gains focus and hides it when focus
				// leaves.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus)
				{
					imm.showSoftInput(v, 0);
				}
				else
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				searchKey = s.toString();
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Done, or a key event with an unknown key code, is consumed without searching.
				// Only the search action runs the query, and it returns false so the system may
				// still handle that action.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN))
				{
					handled = true;
				}
				else if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					execSearchLikeMinded();
				}

				return handled;
			}
		});

		clearButton = (Button) this.findViewById(R.id.clear_button);

		clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editText.setText("");
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		// Builds the first adapter over the results the application already holds, since the list
		// lives on the application object and not on this activity.
		updateListView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps on an empty or missing list are ignored.
				if (radioApplication.mSearchList == null || radioApplication.mSearchList.isEmpty())
					return;
				if (RadioApplication.networkIsAvailable)
				{

					String item = radioApplication.mSearchList.get(position);

					boolean isPlaying = radioApplication.isPlayingItemString(item);

					// Replays at once only when the tapped item is the current one and its stream
					// address is already resolved. Otherwise it marks the item as current,
					// resolves the address and adds the item to the recent list.
					if (isPlaying && radioApplication.mPlayItemFinalURL != null && !radioApplication.mPlayItemFinalURL.isEmpty())
					{
						execPlay();
					}
					else
					{
						radioApplication.setPlayingItemString(item);

						execGetFinalURLAndPlay();

						addToNearest(position);
					}

					onlyRefreshSearchListView();

				}
				else
				{
					Toast.makeText(SearchActivity.this, "Network is unavailable,\nplease check your network!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		registerDatabaseReceiver();

		addPoster();
	}

	private void addPoster()
	{
		qzAdManager = new lyAdManager();
		qzAdManager.initAd_am(SearchActivity.this);
		qzAdManager.showAd_am(R.id.poster_view);
	}

	private void destoryPoster()
	{
		qzAdManager.destoryAd_am();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Menu and back go to TabHostActivity.instance and are consumed there; other keys pass to
		// super.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				TabHostActivity.instance.showMenuView();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				TabHostActivity.instance.showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateListView()
	{
		mSearchListAdapter = new SearchListAdapter(this, radioApplication.mSearchList, handler, radioApplication);

		listView.setAdapter(mSearchListAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 当不滚动时
						// 判断滚动到底部
						mLoadingPosition = listView.getFirstVisiblePosition();
						View v = listView.getChildAt(0);
						mlvChildTop = (v == null) ? 0 : v.getTop();
						// Loading starts only when the adapter's last row is visible as scrolling
						// stops; the first visible row and its top offset are saved on every stop,
						// whether or not a load starts.
						if (view.getLastVisiblePosition() == view.getCount() - 1)
						{
							// 当滑到底部时自动加载
							mOneItemHeight = mlvChildTop / view.getCount();
							getNextPageContent();
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);

			// Only message 4 is acted on, and its arg1 is the list position for the
			// add-to-favourites dialog; other codes are ignored.
			switch (msg.what)
			{
				case 4:
					int position = msg.arg1;
					showAddFavoriteDialog(position);
					break;
			}
		}
	};

	private void addToNearest(int position)
	{
		// Positions outside the list are ignored, as are an empty or null list.
		if (radioApplication.mSearchList == null || radioApplication.mSearchList.isEmpty() || (position < 0 || position >= radioApplication.mSearchList.size()))
			return;

		String insertStr = radioApplication.mSearchList.get(position);
		radioApplication.addToRecentlyWithString(insertStr);

		onlyRefreshSearchListView();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the registration made in onCreate; Android throws when asked to unregister a
		// receiver that is not registered.
		unregisterReceiver(databaseReceiver);

		destoryPoster();
	}

	private void showAddFavoriteDialog(final int position)
	{
		new AlertDialog.Builder(this).setTitle(res.getString(R.string.add_favorite_dialog_title)).setMessage(res.getString(R.string.add_favorite_dialog_message)).setPositiveButton(res.getString(R.string.add_favorite_dialog_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				addToFavorite(position);
			}
		}).setNegativeButton(res.getString(R.string.add_favorite_dialog_no), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	private void addToFavorite(int position)
	{
		if (radioApplication.mSearchList == null || radioApplication.mSearchList.isEmpty() || (position < 0 || position >= radioApplication.mSearchList.size()))
			return;

		String insertStr = radioApplication.mSearchList.get(position);
		// The adapter is refreshed only when the application reports that the entry was added.
		if (radioApplication.addToFavoriteWithString(insertStr))
		{
			onlyRefreshSearchListView();
		}
	}

	private BroadcastReceiver databaseReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Favourite updates rebuild the list unless the broadcast's sender_name is 6;
			// chosen-item updates always rebuild it, and other broadcasts are ignored.
			if (action.equals("database_action_name"))
			{
				String extraName = intent.getStringExtra("database_extra_name");
				if (extraName.equals("update_favorite"))
				{
					int senderName = intent.getIntExtra("sender_name", -1);
					if (senderName != 6)
					{
						updateListView();
					}
				}
				else if (extraName.equals("update_chose_item"))
				{
					updateListView();
				}
			}
		}
	};

	public void registerDatabaseReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		registerReceiver(databaseReceiver, myIntentFilter);
	}
}
