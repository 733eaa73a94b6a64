/*
 * Sleep-timer screen: a switch turns the timer on and off, and while it is on the minus, plus and
 * edit controls change the duration in minutes. Each change goes through settingSleepTime, which
 * stores the value on the application object in seconds. Switching on broadcasts a
 * player_control_action intent and starts the application's timer, and switching off broadcasts
 * the opposite and cancels it. The on/off state lives in the static RadioApplication.isSleepOn,
 * which onCreate reads to draw the switch and to dim or brighten the controls.
 */
package net.drateria.sky.RadioSenegal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.drateria.sky.RadioSenegal.R;
import net.drateria.sky.RadioSenegal.ad.lyAdManager;
import net.drateria.sky.RadioSenegal.application.RadioApplication;

public class SleepActivity extends Activity implements View.OnClickListener
{
	private Button backButton;
	private Button switchButton;
	private Button editButton;
	private Button subTimeButton;
	private Button addTimeButton;
	
	private TextView bgTimeText;
	private TextView timeText;

	private TextView minText;
	
	/**
	 * Minutes, reset to 15 each time the activity is created; the minus and plus buttons keep it
	 * within 1 to 99.
	 */
	private int sleepTime=15;
	
	private RadioApplication radioApplication;
	
	lyAdManager qzAdManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.sleep);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		radioApplication = (RadioApplication) getApplicationContext();
		
		backButton=(Button)findViewById(R.id.backbutton);
		backButton.setOnClickListener(this);
		switchButton=(Button)findViewById(R.id.switchbutton);
		switchButton.setOnClickListener(this);
		editButton=(Button)findViewById(R.id.editbutton);
		editButton.setOnClickListener(this);
		subTimeButton=(Button)findViewById(R.id.subbutton);
		subTimeButton.setOnClickListener(this);
		addTimeButton=(Button)findViewById(R.id.addbutton);
		addTimeButton.setOnClickListener(this);
		
		if(RadioApplication.isSleepOn)
			switchButton.setBackgroundResource(R.drawable.sleep_switch_on);
		else
			switchButton.setBackgroundResource(R.drawable.sleep_switch_off);
		
		Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/net_drateria_sky_RadioSenegalDigital.ttf");
		bgTimeText=(TextView)findViewById(R.id.bgtext);
		timeText=(TextView)findViewById(R.id.timetext);
		bgTimeText.setTypeface(typeface);
		timeText.setTypeface(typeface);
		timeText.setText(Integer.toString(sleepTime));
		minText=(TextView)findViewById(R.id.mintext);
		
		// Alpha 30 makes the 8 or 88 set by settingSleepTime show only as a faint placeholder
		// behind timeText.
		bgTimeText.setTextColor(Color.argb(30, 36, 211, 54));
		
		setSleepSettingEnable(RadioApplication.isSleepOn);
		
		addPoster();
	}

	private void addPoster()
	{
		qzAdManager = new lyAdManager();
		qzAdManager.initAd_am(SleepActivity.this);
	}

	private void destoryPoster()
	{
		qzAdManager.destoryAd_am();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destoryPoster();
	}
	
	/**
	 * Uses alpha 255 when on and 50 when off. This only dims the controls; onClick checks
	 * isSleepOn itself to ignore presses while the timer is off.
	 */
	private void setSleepSettingEnable(boolean enable)
	{
		if(enable)
		{
			timeText.setTextColor(Color.argb(255, 36, 211, 54));
			minText.setTextColor(Color.argb(255, 36, 211, 54));
			addTimeButton.getBackground().setAlpha(255);
			subTimeButton.getBackground().setAlpha(255);
			editButton.getBackground().setAlpha(255);
		}
		else
		{
			timeText.setTextColor(Color.argb(50, 36, 211, 54));
			minText.setTextColor(Color.argb(50, 36, 211, 54));
			addTimeButton.getBackground().setAlpha(50);
			subTimeButton.getBackground().setAlpha(50);
			editButton.getBackground().setAlpha(50);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.backbutton:
				finish();
				break;
			case R.id.subbutton:
				// Minus stops at 1 and plus at 99, and both do nothing while the timer is off. For
				// example, from 15 a minus press gives 14 and stores 840 seconds.
				if(RadioApplication.isSleepOn&&sleepTime>1)
				{
					sleepTime--;
					settingSleepTime(sleepTime);
					timeText.setText(Integer.toString(sleepTime));
				}
				break;
			case R.id.addbutton:
				if(RadioApplication.isSleepOn&&sleepTime<99)
				{
					sleepTime++;
					settingSleepTime(sleepTime);
					timeText.setText(Integer.toString(sleepTime));
				}
				break;
			case R.id.switchbutton:
			{
				// The same intent carries sleep_off or sleep_on in player_extra_name, depending on
				// the branch taken.
				Intent mIntent = new Intent("player_control_action");
				if(RadioApplication.isSleepOn)
				{
					RadioApplication.isSleepOn = false;
					switchButton.setBackgroundResource(R.drawable.sleep_switch_off);
					mIntent.putExtra("player_extra_name", "sleep_off");
					sendBroadcast(mIntent);
					radioApplication.cancelSleepTimer();
				}
				else
				{
					// state 4: nothing is playing
					if(RadioApplication.playerShowState==4)
					{
						Toast.makeText(this, "No radio is playing!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						RadioApplication.isSleepOn = true;
						switchButton.setBackgroundResource(R.drawable.sleep_switch_on);
						mIntent.putExtra("player_extra_name", "sleep_on");
						sendBroadcast(mIntent);
						// The current minutes are written to the application before
						// startSleepTimer is called.
						settingSleepTime(sleepTime);
						radioApplication.startSleepTimer();
					}
				}
				setSleepSettingEnable(RadioApplication.isSleepOn);
				break;
			}
			case R.id.editbutton:
				if(RadioApplication.isSleepOn)
				{
					showEditSleepTimeDialog();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sizes the faint background to the digit count: one digit gets '8', two digits get '88', and
	 * longer values leave it as it was. For example, 9 gives '8' and 540 seconds, and 45 gives
	 * '88' and 2700 seconds.
	 */
	private void settingSleepTime(int sleepTime)
	{
		String sleepTimeStr = Integer.toString(sleepTime);
		switch (sleepTimeStr.length()) {
			case 1:
				bgTimeText.setText("8");
				break;
			case 2:
				bgTimeText.setText("88");
				break;
			default:
				break;
		}
		radioApplication.sleepTime = sleepTime*60;
	}
	
	private void showEditSleepTimeDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.edit_sleep_time_view, null);
		final EditText editText = (EditText) view.findViewById(R.id.word);

		view.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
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
		new AlertDialog.Builder(this).setView(view).setTitle("Setting sleep time").setMessage("Input the sleep time: (Max value is 99 minutes)").setPositiveButton("Setting", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Empty input shows a toast and leaves the time unchanged; otherwise the typed
				// text is shown as it is and parsed as the new minutes.
				String word = editText.getText().toString();
				if(word==null||word.equals(""))
				{
					Toast.makeText(SleepActivity.this, "Please input number!", Toast.LENGTH_SHORT).show();
				}else
				{
					timeText.setText(word);
					sleepTime=Integer.parseInt(word);
					settingSleepTime(sleepTime);
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

}
