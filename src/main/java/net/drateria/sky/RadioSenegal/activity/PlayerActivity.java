/*
 * Shows the name of RadioApplication's playing station and one button driven by the shared static
 * playerShowState. At 4 the button reads Play and a click calls play(); otherwise it reads Stop
 * and a click calls stop().
 */
package net.drateria.sky.RadioSenegal.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.application.RadioApplication;
import net.drateria.sky.RadioSenegal.utils.vJS;

/**
 * The playing station's name and one button that stops it, or plays it again when stopped.
 */
public class PlayerActivity extends Activity implements View.OnClickListener
{
	private RadioApplication radioApplication;
	private Button playButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// Hardware volume keys change the music stream, the one RadioApplication's player uses,
		// while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// mPlayingItemString must already hold a name, separator, link item, since getStationName
		// throws on null.
		radioApplication = (RadioApplication) getApplicationContext();
		((TextView) findViewById(R.id.player_name)).setText(vJS.getStationName(radioApplication.mPlayingItemString));
		playButton = (Button) findViewById(R.id.player_button);
		playButton.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The label is recomputed on every resume because playback can stop while this screen is
		// hidden, for example when the sleep timer runs out.
		showPlayerState();
	}

	@Override
	public void onClick(View v)
	{
		if (RadioApplication.playerShowState == 4) radioApplication.play();
		else radioApplication.stop();
		showPlayerState();
	}

	private void showPlayerState()
	{
		playButton.setText(RadioApplication.playerShowState == 4 ? "Play" : "Stop");
	}
}
