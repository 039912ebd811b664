/*
 * Static audio and vibration hub: initSounds creates the sound pool, the looping crowd player and
 * the system services, and clips are then loaded into the pool and played by SOUND_* key. Enable
 * flags start false and are set from outside (applyPreferences sets four of them). Sounds, crowd
 * and vibration do nothing while their flag is off. cleanup releases the pool and player, so
 * initSounds must run again before further use. All state is static, and the singleton instance
 * holds none.
 */
package com.talmezo.airhockey;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

public class EffectManager
{
	private static Context mContext;
	private static SoundPool mSoundPool;
	/**
	 * Maps a SOUND_* key to the sample id that SoundPool.load returned.
	 */
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Maps a SOUND_* key to the stream id of its latest play so stopSound can stop it; an earlier
	 * stream of the same key is no longer reachable.
	 */
	private static HashMap<Integer, Integer> mCurrentSounds;
	private static AudioManager mAudioManager;
	private static Vibrator mVibrator;
	private static boolean mSoundsEnabled = false;
	private static boolean mCrowdEnabled = false;
	private static boolean mVibrateEnabled = false;
	private static boolean mPuckTrailEnabled = false;
	private static boolean mBlackPuckEnabled = false;
	
	private static EffectManager _instance = null; 
	static MediaPlayer mediaPlayer;
	
	public static final int SOUND_PUCK_HIT_STICK = 1;
	public static final int SOUND_PUCK_HIT_WALL = 2;
	public static final int SOUND_PUCK_HIT_GOAL = 3;
	public static final int SOUND_CROWD_GOAL = 4;	
	
	private EffectManager()
	{}
	
	public static void setSoundsEnabled(boolean enabled)
	{
		mSoundsEnabled = enabled;
	}
	
	public static void setVibrateEnabled(boolean enabled)
	{
		mVibrateEnabled = enabled;
	}
	
	public static void vibrate(int milliseconds)
	{
		if (mVibrateEnabled)
		{
			mVibrator.vibrate(milliseconds);
		}
	}
	
	public static synchronized EffectManager getInstance()
	{
		if(_instance == null)
		{
			_instance = new EffectManager();
		}
		return _instance;
	}
	
	public static void initSounds(Context theContext)
	{
        mContext = theContext;
        // Up to eight streams can sound at once on the music stream, the same stream the volume
        // helpers adjust.
        mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        mediaPlayer = MediaPlayer.create(mContext, R.raw.crowd_long3);
        mediaPlayer.setLooping(true);
       
        mCurrentSounds = new HashMap<Integer, Integer>();
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * index is the key later passed to playSound and SoundID a raw resource id; reusing an index
	 * replaces the stored sample id without unloading the old one.
	 */
	public static void addSound(int index, int SoundID)
    {
            mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
    }

	static int loadCount = 0;
    /**
     * Keys are the SOUND_* constants. Each call unloads the samples loaded before, loads the clips
     * again and replaces the stored sample ids.
     */
    public static void loadSounds()
    {
    	loadCount++;
    	// Unloading first keeps repeated calls from piling up samples in the pool.
    	for (int sampleId : mSoundPoolMap.values())
    		mSoundPool.unload(sampleId);
            mSoundPoolMap.put(SOUND_PUCK_HIT_STICK, mSoundPool.load(mContext, R.raw.puckhitspaddle_ogg, 1));
            mSoundPoolMap.put(SOUND_PUCK_HIT_WALL, mSoundPool.load(mContext, R.raw.puckhitswall_ogg, 2));
            mSoundPoolMap.put(SOUND_PUCK_HIT_GOAL, mSoundPool.load(mContext, R.raw.ah_score_ogg, 3));
            mSoundPoolMap.put(SOUND_CROWD_GOAL, mSoundPool.load(mContext, R.raw.crowd2_goal, 4));
    }

    public static void playSound(final int index, final float speed)
    {
    	if( mSoundsEnabled )
    	{
            float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Getting the user sound settings
            streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // The key must have been loaded, since a missing entry unboxes null and throws;
            // priority is 1, with no loop and a rate of speed.
            int soundPlayIndex = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
            mCurrentSounds.put(index, soundPlayIndex);    
    	}
    }

    public static void startCrowd()
    {
    	if( mCrowdEnabled )
    	{
    		if( mediaPlayer.isPlaying() == false )
    		{
    			mediaPlayer.start();
    		}
    	}
    }
    
    public static void stopCrowd()
    {
    	if( mediaPlayer.isPlaying() )
    	{
    		// Pausing rather than stopping lets startCrowd resume the loop where it left off.
    		mediaPlayer.pause();
    	}
    }
    
    public static void setCrowdEnabled( boolean crowd )
    {
		mCrowdEnabled = crowd;
    }
    
    public static void stopSound(int index)
    {
            Integer streamId = mCurrentSounds.get(index);
            if(streamId != null)
            {
                    mSoundPool.stop(streamId);
            }

    }

    public static void increaseVol() 
    {
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(streamVolume < mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        {
            // Raises the system music volume one step, capped at the maximum; FLAG_SHOW_UI shows
            // the system volume bar.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++streamVolume, AudioManager.FLAG_SHOW_UI );
        }
    }

    public static void decreaseVol() 
    {
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Never goes below zero.
        if(streamVolume > 0)
        {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --streamVolume, AudioManager.FLAG_SHOW_UI );
        }
    }
    
    public static void cleanup()
    {
            stopCrowd();
            mediaPlayer.release();
            mediaPlayer = null;
            
            mSoundPool.release();
            mSoundPool = null;
            mSoundPoolMap.clear();
            mAudioManager.unloadSoundEffects();
            // Enable flags keep their values, so preferences need not be applied again after the
            // next initSounds.
            _instance = null;
    }

	public static void setPuckTrailEnabled( boolean puckTrail )
	{
		mPuckTrailEnabled = puckTrail;
	}
	
	public static boolean getIsPuckTrailEnabled()
	{
		return mPuckTrailEnabled;
	}
	
	public static void setBlackPuckEnabled( boolean black )
	{
		mBlackPuckEnabled = black;
	}
	
	public static boolean getBlackPuckEnabled()
	{
		return mBlackPuckEnabled;

	}
}
