package com.talmezo.airhockey;

import android.content.Context;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Array-based wheel adapter that stores the reached level. Text configuration is left to the
 * parent.
 */
public class LevelWheelAdapterColor extends ArrayWheelAdapter<String> {

	private int mLevelReached;
	
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     * @param levelReached the level reached so far
     */
    public LevelWheelAdapterColor(Context context, String[] items, int levelReached)
    {
        super( context, items );
        mLevelReached = levelReached;
    }

	@Override
	protected void configureTextView (TextView view)
	{
		super.configureTextView( view );
	}
}
