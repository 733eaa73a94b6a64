/*
 * Favourites rows as FirstListAdapter builds them, with the button labelled Delete; its click
 * still sends handler message 4 carrying the row position.
 */
package net.drateria.sky.RadioSenegal.adapter;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import net.drateria.sky.RadioSenegal.application.RadioApplication;

/** The row button of the favourites asks to delete the station. */
public class FavoriteListAdapter extends FirstListAdapter
{
	public FavoriteListAdapter(Context context, ArrayList<String> list, Handler handler, RadioApplication radioApplication)
	{
		super(context, list, handler, radioApplication);
	}

	@Override
	protected String getButtonText()
	{
		return "Delete";
	}
}
