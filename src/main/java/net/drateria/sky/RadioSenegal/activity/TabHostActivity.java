/*
 * Hosts the four list screens as tabs in the order Stations, Favorites, Recent, Search, so tab
 * indexes 0 to 3 open MainActivity, FavoriteActivity, NearestActivity and SearchActivity. Before
 * adding them it reloads the saved favourites and recents into RadioApplication and prepares the
 * ad manager. The static instance lets those tab screens reach showMenuView and showExitDialog,
 * which build the options menu and the exit confirmation.
 */
package net.drateria.sky.RadioSenegal.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import net.drateria.sky.RadioSenegal.ad.lyAdManager;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.widget.AboutUsWindow;

/**
 * Holds the four tabs. The tabs hand it the Menu and Back keys through instance.
 */
public class TabHostActivity extends TabActivity
{
	public static TabHostActivity instance;
	private RadioApplication radioApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first, so the tabs created below can already reach this activity through it.
		instance = this;

		// WelcomeActivity empties every list, so the saved ones are loaded before the tabs show them.
		radioApplication = (RadioApplication) getApplicationContext();
		radioApplication.getFavoriteListFromPreferences();
		radioApplication.getRecentlyListFromPreferences();

		lyAdManager.mC_Context = this;
		lyAdManager.initInMob();
		lyAdManager.initMM();
		lyAdManager.createAdmobInterstitialAd();

		addTab("Stations", MainActivity.class);
		addTab("Favorites", FavoriteActivity.class);
		addTab("Recent", NearestActivity.class);
		addTab("Search", SearchActivity.class);
	}

	private void addTab(String name, Class<?> activity)
	{
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(new Intent(this, activity)));
	}

	public void showMenuView()
	{
		// The item index decides the action: 0 opens SleepActivity, 1 opens MoreAppsActivity, and
		// 2 shows an AboutUsWindow over the tab host.
		new AlertDialog.Builder(this).setItems(new String[] { "Sleep timer", "More apps", "About us" }, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == 0) startActivity(new Intent(TabHostActivity.this, SleepActivity.class));
				if (which == 1) startActivity(new Intent(TabHostActivity.this, MoreAppsActivity.class));
				if (which == 2) new AboutUsWindow(TabHostActivity.this, getTabHost()).show();
			}
		}).show();
	}

	public void showExitDialog()
	{
		// Only Yes stops the player, cancels the sleep timer and finishes the tab host; No just
		// closes the dialog, and playback keeps going.
		new AlertDialog.Builder(this).setTitle("Exit").setMessage("Stop the radio and exit?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				radioApplication.stop();
				radioApplication.cancelSleepTimer();
				finish();
			}
		}).setNegativeButton("No", null).show();
	}
}
