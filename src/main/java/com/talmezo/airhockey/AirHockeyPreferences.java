/*
 * Shows the settings screen and wraps the default SharedPreferences for the rest of the game:
 * effect toggles, goals to win, the unlocked level, bought extras and the high score. Every key is
 * a string resource resolved through the given activity, so callers pass resource ids rather than
 * key strings. applyPreferences copies the stored settings into EffectManager and the static goal
 * count. The getters read storage directly on each call.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class AirHockeyPreferences extends PreferenceActivity
{
	public static final int LEVELS_AMOUNT = 30;
	private static int mBestOfSinglePlayer;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Builds the screen from the preferences XML; its changes land in the default preferences
		// that applyPreferences later reads.
		addPreferencesFromResource(R.xml.preferences);
	}
	
	public static void editPreferences( Activity activity )
	{
	    Intent settings = new Intent( activity, AirHockeyPreferences.class );
	    // Opens the settings screen as a new activity; EffectManager flags change only when
	    // applyPreferences runs again.
	    activity.startActivity( settings );
	}

	public static void applyPreferences( Activity activity,  ExtrasScreen extrasScreen)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
	    
	    // Each toggle defaults to true when never stored, so effects are on until the user turns
	    // them off.
	    boolean sounds = prefs.getBoolean( activity.getString( R.string.pref_sounds ), true );
	    EffectManager.setSoundsEnabled( sounds );
	    
	    boolean crowd = prefs.getBoolean( activity.getString( R.string.pref_crowd ), true );
	    EffectManager.setCrowdEnabled( crowd );
	    
	    boolean vibrate = prefs.getBoolean( activity.getString( R.string.pref_vibrate ), true );
	    EffectManager.setVibrateEnabled( vibrate );
	    
	    boolean pucktrail = prefs.getBoolean( activity.getString( R.string.pref_pucktrail ), true );
	    EffectManager.setPuckTrailEnabled( pucktrail );
	    
	    // Stored as a string with default "9"; parseInt throws NumberFormatException if the value
	    // is not a plain integer.
	    String goalsToWin = prefs.getString( activity.getString( R.string.pref_goalstowin ), "9" );
	    mBestOfSinglePlayer = Integer.parseInt( goalsToWin );
	}
	
	public static int getBestOfSinglePlayer()
	{
		// Zero until applyPreferences has run at least once.
		return mBestOfSinglePlayer;
	}
	
	public static boolean saveBoolean( Activity activity, int id, boolean val )
	{
	    boolean success = false;
		try
		{
			SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
			
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean( activity.getString( id ), val );
		    // commit writes synchronously and reports whether it succeeded; any exception leaves
		    // the result false.
		    success = editor.commit();
		}
		catch( Exception e)
		{			
		}
		
		return success;
	}
	
	public static boolean getBoolean( Activity activity, int id, boolean defaultVal )
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
		boolean retVal = prefs.getBoolean( activity.getString( id ), defaultVal );
		return retVal;
	}
	
	public static int getLevel( Activity activity )
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
		// Defaults to 1 when no level has been saved yet.
		int retVal = prefs.getInt( activity.getString( R.string.pref_level ), 1 );
		return retVal;
	}
	
	public static boolean saveLevel( Activity activity, int level )
	{
		boolean success = false;
		try
		{
			SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
			
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putInt( activity.getString( R.string.pref_level ), level );
		    success = editor.commit();
		}
		catch( Exception e )
		{
		}
		
		return success;
	}
	
	public static boolean getIsBought( Activity activity, int id )
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
		// Nothing counts as bought until it has been saved.
		boolean retVal = prefs.getBoolean( activity.getString( id ), false );
		return retVal;
	}
	
	public static boolean saveIsBought( Activity activity, boolean isBought, int id )
	{
		boolean success = false;
		try
		{
			SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
			
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean( activity.getString( id ), isBought );
		    // Returns true once commit has been called without an exception, regardless of
		    // commit's own return value.
		    editor.commit();
		    success = true;
		}
		catch( Exception e )
		{
		}
		
		return success;
	}
	
	public static boolean saveHighscore( Activity activity, int score )
	{
		boolean success = false;
		try
		{
			SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
			
		    SharedPreferences.Editor editor = prefs.edit();
		    // Overwrites the stored value without comparing it to getHighscore.
		    editor.putInt( activity.getString( R.string.pref_hs ), score );
		    success = editor.commit();
		}
		catch( Exception e )
		{
		}
		
		return success;
	}
	
	public static int getHighscore( Activity activity )
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity.getBaseContext() );
		// Zero when no score has been saved.
		int retVal = prefs.getInt( activity.getString( R.string.pref_hs ), 0 );
		return retVal;
	}
}
