/*
 * Gets the started TabHostActivity from AppHost, finds the list view of the tab now showing, and
 * prints the app name, then one line for each adapter row with its name text and, in brackets, its
 * button text.
 */
package net.drateria.sky.RadioSenegal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.drateria.sky.RadioSenegal.activity.TabHostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would, in Robolectric, against the vTuner stand-in, and prints the
 * Stations tab as the user sees it. Not in the default test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		TabHostActivity tabHost = AppHost.startApp().get();
		ListView list = tabHost.getCurrentActivity().findViewById(R.id.listview);
		System.out.println("Stations tab of " + tabHost.getString(R.string.app_name) + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView gives the adapter no earlier row to recycle, so it must
			// return its own view for row i.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.item_name)).getText()
					+ "  [" + ((TextView) row.findViewById(R.id.item_button)).getText() + "]");
		}
	}
}
