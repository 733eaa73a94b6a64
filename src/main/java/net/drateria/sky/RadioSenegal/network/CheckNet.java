/*
 * Reads the active network from ConnectivityManager and stores whether it is available in the
 * static RadioApplication.networkIsAvailable, which the connectivity receiver refreshes on every
 * change.
 */
package net.drateria.sky.RadioSenegal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.drateria.sky.RadioSenegal.application.RadioApplication;

public class CheckNet
{
	/**
	 * Whether the active network is available; the answer is kept in
	 * RadioApplication.networkIsAvailable for the screens that play stations.
	 */
	public static boolean checkNetIsAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, and so false.
		RadioApplication.networkIsAvailable = networkInfo != null && networkInfo.isAvailable();
		return RadioApplication.networkIsAvailable;
	}
}
