/*
 * Supplies level names to a wheel picker and styles each row by comparing its index with the level
 * reached. Rows below that level get black text and a star, and the others get faded text and no
 * icon. refreshItems only updates the threshold, so rows change as they are next built.
 */
package com.talmezo.airhockey;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class LevelWheelAdapter extends AbstractWheelTextAdapter
{
	private String[] mLevels;
	private int mLevelReached;
	
	@Override
	public View getItem( int index, View cachedView, ViewGroup parent )
	{
		View view = super.getItem( index, cachedView, parent );
		
		// Index is zero-based and the reached level one-based: with mLevelReached 3, rows 0 and 1
		// get the filled star, row 2 the empty-star drawable, and rows 3 onward are faded.
		if( index < mLevelReached )
		{
			ImageView img = (ImageView) view.findViewById( R.id.level_icon );
			if( index < mLevelReached - 1 )
				img.setImageResource( R.drawable.ah_star5_yellow2_small );
			else
				img.setImageResource( R.drawable.ah_star5_yellow_empty_small );
			
			TextView text = (TextView) view.findViewById(  R.id.level_name );
			text.setTextColor( Color.BLACK );
		}
		else
		{
			TextView text = (TextView) view.findViewById(  R.id.level_name );
			// Black with alpha 0x75, about 46% opaque; clearing the icon matters because a
			// recycled row may still carry a star.
			text.setTextColor( 0x75000000 );
			
			ImageView img = (ImageView) view.findViewById( R.id.level_icon );
			img.setImageResource( 0 );
			
		}
		
		return view;
	}

	public LevelWheelAdapter( Context context, String[] levels, int levelReach )
	{
		super( context, R.layout.level_layout, 0 );
		
		mLevels = levels;
		mLevelReached = levelReach;
		setItemTextResource( R.id.level_name );
	}
	
	public void refreshItems( int levelReach )
	{
		mLevelReached = levelReach;
	}
	
	@Override
	public int getItemsCount()
	{
		return mLevels.length;
	}
	

	@Override
	protected CharSequence getItemText( int index )
	{
		return mLevels[ index ];
	}
}
