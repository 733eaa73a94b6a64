/*
 * Binds one list of station item strings to list_item rows. Each row shows the part before the
 * separator, colored by comparing the whole item with RadioApplication's playing item, and a
 * button labelled by the overridable getButtonText. The button only posts a message, and the
 * handler the adapter was given decides what message 4 does.
 */
package net.drateria.sky.RadioSenegal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;

/**
 * Rows of a station list: the station's name, green while it plays, and a button that sends the
 * handler message 4 with the row's position in arg1 (add to favourites; the other lists' adapters
 * reuse these rows).
 */
public class FirstListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<String> list;
	private Handler handler;
	private RadioApplication radioApplication;

	public FirstListAdapter(Context context, ArrayList<String> list, Handler handler, RadioApplication radioApplication)
	{
		this.context = context;
		// The list is kept by reference: later edits to it show after notifyDataSetChanged, but a
		// list object put in its place, as RadioApplication's load methods do, is never seen.
		this.list = list;
		this.handler = handler;
		this.radioApplication = radioApplication;
	}

	protected String getButtonText()
	{
		return "Add";
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		String item = list.get(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.item_name);
		nameText.setText(vJS.getStationName(item));
		nameText.setTextColor(radioApplication.isPlayingItemString(item) ? Color.rgb(0, 140, 30) : Color.BLACK);
		Button button = (Button) convertView.findViewById(R.id.item_button);
		button.setText(getButtonText());
		// A fresh listener is set on every bind, so a recycled row sends the position it now
		// shows, not the one it was inflated for.
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handler.obtainMessage(4, position, 0).sendToTarget();
			}
		});
		return convertView;
	}
}
