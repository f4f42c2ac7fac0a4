/*
 * Shows the splash layout for 3.5 seconds on a background thread, then starts the STARTINGPOINT
 * screen unless this activity is already finishing. Its onPause records the current ringer mode
 * under SilenceModeActive, the value that the Sidor and Thilim screens put back when they pause.
 * onStop finishes the activity so it does not remain on the back stack.
 */
package dan.naharie.Sidor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;

public class Splash_Screen extends Activity
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		final Intent intent=new Intent("android.intent.action.STARTINGPOINT");
		
		Thread timer=new Thread()
		{
			public void run()
			{
				try
				{
					sleep(3500);
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
				}
				finally
				{
					// The finally block still starts the next screen when the sleep is
					// interrupted.
					if (!isFinishing()) startActivity(intent);
				}
			}//ENDrun
		};
		timer.start();
	}//END onCreate
	
	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences.Editor edit=getSharedPreferences("SilenceModeActive",
				 Context.MODE_PRIVATE).edit();
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int mode=audioManager.getRingerMode();
		edit.putInt("SilenceModeActive", mode);
		edit.commit();
	}//END onPause
	
	@Override
	protected void onStop()
	{
		super.onStop();
		finish();
	}//END onStop
}
