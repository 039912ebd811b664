/*
 * Shows a full-screen ad screen whose Skip button stays disabled for five seconds. onCreate
 * records a start time and starts a repeating handler task. Every 200 ms the task reveals the ad
 * view, hides the status messages once an ad has loaded, shows a failure message in the last
 * second if none has loaded, and counts down the button label. Back is consumed, and Skip finishes
 * the activity with RESULT_OK.
 */
package com.talmezo.airhockey.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talmezo.airhockey.R;
import com.miteRix.ads.MiteRixAdView;

public class AirHockeyAdActivity extends Activity implements View.OnClickListener
{
	private Handler mHandler = new Handler();
	private static final int SKIP_TIME = 5000;
	
	private MiteRixAdView iaView;

	private TextView _adLoadingView;
	private TextView _adLoadFailedView;
	
	private Button mSkipButton;
	private long mStartTime;
	private boolean _adNotStarted = true;
	/**
	 * The task runs on the main thread through mHandler and reposts itself until the skip time has
	 * passed.
	 */
	private final Runnable mUpdateTimeTask = new Runnable()
	{
        public void run()
        {
            long millis = System.currentTimeMillis() - mStartTime;
            long left = SKIP_TIME - millis;
            // Integer division truncates, so with 2350 ms left the label reads "Skip (2)".
            int seconds = (int) (left / 1000);

            if (iaView != null)
            {
            	if (_adNotStarted)
            	{
            		// Set the ad visible
                	iaView.setVisibility(View.VISIBLE);
                	_adNotStarted = false;
            	}
            	
                if (iaView.hasAd())
                {
                	// Ad got loaded, show ad
                	if (_adLoadFailedView.getVisibility() != View.GONE || _adLoadingView.getVisibility() != View.GONE)
                	{
                		// Hide the messages only if one still shows
	                	_adLoadFailedView.setVisibility(View.GONE);
		            	_adLoadingView.setVisibility(View.GONE);
		            	iaView.setVisibility(View.VISIBLE);
                	}
                }
                else
                {
                	// Ad still not loaded
                    if (left < 1000)
                    	// show error message if no ad was loaded before the last second of the skip time
                    {
                    	// When fewer than 1000 ms remain and no ad has loaded, the failure text
                    	// replaces the loading text. This repeats on every tick until an ad
                    	// arrives or the countdown ends.
                    	_adLoadFailedView.setVisibility(View.VISIBLE);
                    	_adLoadingView.setVisibility(View.GONE);
                    }
                    else
	                    if (_adLoadingView.getVisibility() == View.VISIBLE)
	                    {
	                    	if (_adLoadingView.getText().equals(R.string.ad_loading_text1))
	                    	{
	                    		_adLoadingView.setText(R.string.ad_loading_text2);
	                    	}
	                    	else
	                    		if (_adLoadingView.getText().equals(R.string.ad_loading_text2))
	                    		{
	                    			_adLoadingView.setText(R.string.ad_loading_text3);
	                    		}
	                    		else
	                    			if (_adLoadingView.getText().equals(R.string.ad_loading_text3))
	                    			{
	                    				_adLoadingView.setText(R.string.ad_loading_text1);
	                    			}
	                    }
                }
            }

            // Once the countdown passes zero the task is not posted again, so the ad status
            // messages stop updating from then on.
            if (left <0) 
            {
            	mSkipButton.setText("Skip");
            	mHandler.removeCallbacks(mUpdateTimeTask);
            	mSkipButton.setEnabled(true);
            }
            else
            {
            	mSkipButton.setText("Skip (" + seconds + ")");
            	mHandler.postDelayed(this, 200);
            }
        }
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returning true consumes the Back key, so this screen cannot be closed with it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// The flag is set before super.onCreate and setContentView so the window is already full
    	// screen when the layout is attached.
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.adscreen_with_award);

        _adLoadingView = (TextView)findViewById(R.id.ad_loading_text);
        // The loading text starts hidden, and the failure text keeps its layout visibility until
        // the first tick.
        _adLoadingView.setVisibility(View.GONE);

        _adLoadFailedView = (TextView)findViewById(R.id.ad_load_failed);
        
        iaView = (MiteRixAdView) findViewById(R.id.adview);
		iaView.setRefreshInterval(60);

		mSkipButton = (Button)findViewById(R.id.ad_skip_button);
		mSkipButton.setOnClickListener(this);
		// The button stays disabled until the countdown task enables it after SKIP_TIME.
		mSkipButton.setEnabled(false);
		
		mStartTime = System.currentTimeMillis();
		// Clearing any queued copy before posting keeps a single chain of ticks, and the first one
		// runs after 100 ms.
		mHandler.removeCallbacks(mUpdateTimeTask);
	    mHandler.postDelayed(mUpdateTimeTask, 100);
    }

	public void onClick(View v)
	{
        int id = v.getId();
        switch (id)
        {
        	case R.id.ad_skip_button:
        	{
	    		// RESULT_OK tells the caller that the user got past the ad screen.
	    		setResult(RESULT_OK);
	    		finish();
        	}
        }
	}
}
