/*
 * Recents rows, identical to FirstListAdapter's: station name, green while playing, and an Add
 * button that sends handler message 4 with the position.
 */
package net.drateria.sky.RadioSenegal.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import net.drateria.sky.RadioSenegal.application.RadioApplication;

public class RecentlyListAdapter extends FirstListAdapter
{
	public RecentlyListAdapter(Context context, ArrayList<String> list, Handler handler, RadioApplication radioApplication)
	{
		super(context, list, handler, radioApplication);
	}
}
