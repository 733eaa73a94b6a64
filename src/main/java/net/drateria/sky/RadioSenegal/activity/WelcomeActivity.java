/*
 * Shows a startup screen that waits for a usable network, loads the station list once, and then
 * opens TabHostActivity. onCreate gives the shared RadioApplication four fresh station lists, may
 * raise the app's volume, and registers a connectivity receiver. While there is no network,
 * onResume and that receiver show a blocking dialog that offers Wi-Fi settings or exit. Once a
 * network is available, the receiver hides that dialog and starts AsyncSetApprove a single time
 * behind a progress dialog. AsyncSetApprove loads the lists in the background, then moves on to
 * the tab screen and stores the first list.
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
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.network.CheckNet;
import net.drateria.sky.RadioSenegal.utils.vJS;

public class WelcomeActivity extends Activity 
{

	private RadioApplication radioApplication;
	private ProgressDialog mpDialog;
	private Resources res;	
	/**
	 * Set to true when the first load starts and never cleared in this class, so each instance of
	 * the activity starts at most one AsyncSetApprove.
	 */
	private boolean isInitializing; 
	vJS tmpVjs = new vJS();
	AlertDialog networkDialog;

	/**
	 * A what of 0 shows a failure toast and a what of 1 opens the tab screen and closes this one;
	 * any other value does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(WelcomeActivity.this, "Failed to load data!", Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {		
				Intent intent = new Intent(WelcomeActivity.this, TabHostActivity.class);
				startActivity(intent);	
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome); 

		// Let the volume buttons adjust MUSIC volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		radioApplication = (RadioApplication) getApplicationContext();
		// Each time this activity is created, the lists on the application object are replaced
		// with empty ones, so a load always begins from empty lists.
		radioApplication.mFirstList	= new ArrayList<>();
		radioApplication.mFavList 	= new ArrayList<>();
		radioApplication.mRecentlyList = new ArrayList<>();
		radioApplication.mSearchList   = new ArrayList<>();
		
		//get current volume of the system music
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxvolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);  

		// Integer division sets the threshold: a max of 15 gives 7, so a current volume of 5 sets
		// the app volume to 7, while a volume of 7 or more leaves it alone. Only the app's own
		// setting changes, not the system stream.
		if(volume < maxvolume/2) radioApplication.setVoiceVolume(maxvolume/2);//set the app voice volume to half volume of the system music			
		res = this.getResources();		

		// Register the Network Connection Change Broadcast
		registerNetworkReceiver();
	}	

	public int getVerCode(Context context) 
	{
		// -1 is returned when the package lookup throws NameNotFoundException.
		int verCode = -1;
		try 
		{
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	private void toTabHostActivity() 
	{
		Intent intent = new Intent(this, TabHostActivity.class);
		startActivity(intent);
		finish();
	}

	private void showNetworkDialog() 
	{
		// Because the dialog cannot be cancelled, Back cannot close it and the user must choose
		// settings or exit. res is assigned in onCreate, which always runs before this.
		networkDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(res.getString(R.string.network_dialog_title))
				.setMessage(R.string.network_dialog_message)
				.setNeutralButton(R.string.network_dialog_setting, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						toNetworkSetting();
					}
				}).setNegativeButton(R.string.network_dialog_exit, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	private void toNetworkSetting() 
	{
		// This activity stays beneath the settings screen, and onResume checks the network again
		// when the user returns.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	protected void onResume() 
	{
		super.onResume();

		if(!CheckNet.checkNetIsAvailable(this))//if network is not available, popup a dialog
		{
			// This check stops a second dialog from stacking on top of one already showing.
			if (networkDialog == null || !networkDialog.isShowing()) 
			{
				showNetworkDialog();
			}
		}
	}

	protected void onPause() 
	{
		super.onPause();
		// The background task keeps running after this, and onPostExecute calls dismiss on the
		// same dialog again.
		if (mpDialog != null && mpDialog.isShowing()) 
		{
			mpDialog.dismiss();
		}
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		// This pairs with the registration made in onCreate, so the receiver lives exactly as long
		// as this activity.
		unregisterReceiver(networkReceiver);
	}

	public void showProgressDialog(String pMessage) 
	{
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(pMessage);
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

	public void registerNetworkReceiver() 
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, myIntentFilter);
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))//intent is "android.net.conn.CONNECTIVITY_CHANGE"
			{
				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, so the null check
				// covers the no-network case.
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				if(networkInfo != null && networkInfo.isAvailable())//has available network
				{
					if(networkDialog != null && networkDialog.isShowing()) networkDialog.dismiss();
					
					//the receiver may be called more than once, only initialize the first time
					if(!isInitializing)
					{
						isInitializing = true;
						// doInBackground ignores the "" argument because the URL it uses is fixed.
						// The progress dialog is closed later in onPostExecute, on the main
						// thread.
						new AsyncSetApprove().execute("");//start asynctask get station list from web to local
						WelcomeActivity.this.showProgressDialog("Initializing, please wait ...");
					}
				}
				else//has not available network
				{
					//has not available network, and the dialog is invisiable
					if(networkDialog == null || !networkDialog.isShowing())
					{
						showNetworkDialog();//show the dialog 
					}
				}
			}
		}
	};

	/**
	 * async Task, get station list from web to local
	 */
	class AsyncSetApprove extends AsyncTask<String, Integer, String> 
	{              
		@Override  
		protected String doInBackground(String... param) 
		{ 
			// The fixed location URL and the shared application object are handed to tmpVjs; the
			// null return value is not used by onPostExecute.
			tmpVjs.parserVTunerLocationDetails2ArrayList("http://vtuner.com/setupapp/guide/asp/BrowseStations/BrowsePremiumStations.asp?sCategory=Senegal&sBrowseType=Location&sNiceLOFO=Senegal", radioApplication);
			return null;                 
		}    

		@Override  
		protected void onPostExecute(String result) 
		{
			//close the progress dialog
			WelcomeActivity.this.closeProgressDialog();
			
			//to next activity
			WelcomeActivity.this.toTabHostActivity();
			
			// Save app data in SharedPreference after the initialization
			if(radioApplication.mFirstList != null && !radioApplication.mFirstList.isEmpty()) 
			{
				radioApplication.save2FirstListPreferences();
			}                	

			super.onPostExecute(result);  
		}    
	}  



}
