/*
 * Shows a screen with a back button that finishes the activity and a list view, and hangs an
 * lyAdManager on it for its whole life. onCreate creates and initialises the manager, and
 * onDestroy calls destoryAd_am on that same instance.
 */
package net.drateria.sky.RadioSenegal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.ad.lyAdManager;

public class MoreAppsActivity extends Activity {
	public static final String TAG = "MoreAppsActivity";
	private Button backButton;
	private ListView listView;
	Dialog loadingDialog;
	lyAdManager qzAdManager;
	private ProgressDialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for a 32-bit RGBA window surface before the layout is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.moreapps);
		// Hardware volume keys on this screen change the music stream, not the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		
		// CUSTOM ADVERTISEMENT 
		addPoster();
		// CUSTOM ADVERTISEMENT END
		
	}

	/**
	 * CUSTOM ADVERTISEMENT 
	 */
	private void addPoster() {
		// The instance is kept in a field because destoryPoster in onDestroy needs this same
		// object; onCreate always sets it first.
		qzAdManager = new lyAdManager();
		qzAdManager.initAd_am(this);
	}

	
	private void destoryPoster() {
		qzAdManager.destoryAd_am();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryPoster();
	}

}
