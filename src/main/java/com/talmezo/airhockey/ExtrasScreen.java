/*
 * Manages the extras panel of six toggles (big, super and drunk extras, each for the player and
 * the opponent) and passes their state to the game. The toggles live in a static map shared by all
 * instances. init creates it once with every entry false, and it must exist before show or any
 * getter is called. initButtonsOfActivity wires the checkboxes and info buttons once and hides the
 * panel. show copies the map values back into the checkboxes before making the panel visible, and
 * checkbox changes write back to the map only for boxes that show has prepared.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.HashMap;

public class ExtrasScreen implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	final static int E_BIG = 1; // extra ids
	final static int E_BIG_OPP = 2;
	final static int E_SUPER = 3;
	final static int E_SUPER_OPP = 4;
	final static int E_DRUNK = 5;
	final static int E_DRUNK_OPP = 6;
	
	final static int	TAG_EXTRA_ID = R.id.id_extraid_checkbox_tag;
	final static int	E_ACHIEVED_LEVEL_ITEMID = 42;
	
	/**
	 * Index 0 is a filler so extra ids 1 to 6 index the array directly; for example, E_SUPER (3)
	 * maps to the supermode-bought key.
	 */
	final static int[] ITEM_ID_TO_PREF_ID = new int[]{ 0, R.string.pref_bigmodebought, R.string.pref_bigmodeboughtopp, R.string.pref_supermodebought, 
							R.string.pref_supermodeboughtopp, R.string.pref_drunkmodedbought, R.string.pref_drunkmodeboughtopp };
	static HashMap<Integer, Boolean> mExtrasEnabled = null;

	
	private Exception mTaskExceptionForDEBUG = null;
	private Activity mAct;
	private View mExtrasView = null;
	
	private static void initExtrasMap()
	{
		if( mExtrasEnabled == null )
		{
			mExtrasEnabled = new HashMap<Integer, Boolean>();
			mExtrasEnabled.put(E_BIG, false);
			mExtrasEnabled.put(E_BIG_OPP, false);
			mExtrasEnabled.put(E_SUPER, false);
			mExtrasEnabled.put(E_SUPER_OPP, false);
			mExtrasEnabled.put(E_DRUNK, false);
			mExtrasEnabled.put(E_DRUNK_OPP, false);	
		}
	}
	
	public void init()
	{
		initExtrasMap();
	}
	
	public void hide()
	{
		mExtrasView.setVisibility( View.INVISIBLE );
	}
	
	public void initButtonsOfActivity( Activity act )
	{
		mAct = act;
		
		// The guard makes the wiring happen once per ExtrasScreen, so a later call with another
		// activity only updates mAct.
		if( mExtrasView == null )
		{
			mExtrasView = act.findViewById(R.id.extras);

			// check boxes
			registerToCheckBox( R.id.extras_big );
			registerToCheckBox( R.id.extras_big_opp );
			registerToCheckBox( R.id.extras_drunk );
			registerToCheckBox( R.id.extras_drunk_opp);
			registerToCheckBox( R.id.extras_super );
			registerToCheckBox( R.id.extras_super_opp);		
			
			// buttons
			registerToButton( R.id.extras_info_1 );
			registerToButton( R.id.extras_info_2 );
			registerToButton( R.id.extras_info_3 );
			registerToButton( R.id.extras_info_4 );
			registerToButton( R.id.extras_info_5 );
			registerToButton( R.id.extras_info_6 );
			
			hide();
		}
	}

	private void registerToCheckBox( int id )
	{
		CheckBox cb = (CheckBox)mAct.findViewById( id );
		cb.setOnCheckedChangeListener( this );
	}

	private void registerToButton( int id )
	{
		Button b = (Button)mAct.findViewById( id );
		b.setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		if( handlePapayaClick( v.getId(), v ) )
		{			
		}
	}
	
	void handleShowingExtrasCheckBoxes( )
	{
		handleShowingSingleExtrasLine( R.id.extras_big, E_BIG );
		handleShowingSingleExtrasLine( R.id.extras_big_opp, E_BIG_OPP );
		handleShowingSingleExtrasLine( R.id.extras_super, E_SUPER );
		handleShowingSingleExtrasLine( R.id.extras_super_opp, E_SUPER_OPP );
		handleShowingSingleExtrasLine( R.id.extras_drunk, E_DRUNK );
		handleShowingSingleExtrasLine( R.id.extras_drunk_opp, E_DRUNK_OPP );
	}
	
	void handleShowingSingleExtrasLine( int checkboxid, int extraID )
	{
		CheckBox checkBox = (CheckBox) mAct.findViewById( checkboxid );
		// Tag and white text are set before setChecked because setChecked fires onCheckedChanged
		// when the state differs, and that handler needs both to accept the value; it then writes
		// the same value back to the map.
		checkBox.setTag( TAG_EXTRA_ID, extraID );
		checkBox.setClickable( true);
		checkBox.setEnabled( true );
		checkBox.setTextColor( Color.WHITE );
		checkBox.setChecked(  mExtrasEnabled.get( extraID ) );
	}
	
	public void show()
	{		
		handleShowingExtrasCheckBoxes();
		mExtrasView.setVisibility( View.VISIBLE );
		mExtrasView.bringToFront( );
		mExtrasView.requestLayout();
	}
	
	public float getMyPaddleRatio()
	{
		// Returns 1.5 with the extra on, else 1; the map must already exist, or unboxing null
		// throws.
		return mExtrasEnabled.get(E_BIG) ? 1.5f : 1f;
	}
	
	public float getOppPaddleRatio()
	{
		return mExtrasEnabled.get(E_BIG_OPP) ? 1.5f : 1f;
	}
	
	public boolean isDrunkMe()
	{
		return mExtrasEnabled.get(E_DRUNK);
	}
	
	public boolean isDrunkOpp()
	{
		return mExtrasEnabled.get(E_DRUNK_OPP);
	}
	
	public boolean isSuperMe()
	{
		return mExtrasEnabled.get(E_SUPER);
	}
	
	public boolean isSuperOpp()
	{
		return mExtrasEnabled.get(E_SUPER_OPP);
	}
	
	boolean handlePapayaClick( int id, View view ) 
	{
		boolean retVal = false;
		switch ( id ) 
		{
		case R.id.extras_info_1:
		case R.id.extras_info_2:
		case R.id.extras_info_3:
		case R.id.extras_info_4:
		case R.id.extras_info_6:
		case R.id.extras_info_5:
			{
				Context context = mAct.getApplicationContext();
				// The info text is the button's tag; a button without a tag throws here.
				CharSequence text = view.getTag( ).toString( );
				Toast toast = Toast.makeText( context, text, Toast.LENGTH_SHORT );
				toast.show( );
				retVal = true;
			}
			break;	
		default:
			break;
		}

		return retVal;
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		handleCheckedChanged( buttonView.getId(), isChecked, buttonView );
	}

	void handleCheckedChanged( int id, boolean isChecked, CompoundButton buttonView )
	{
		if( buttonView instanceof CheckBox )
		{
			CheckBox box = (CheckBox)buttonView;
		
			boolean isSet = box.getTextColors().getDefaultColor() == Color.WHITE; // ugly trick to define if we can acutally do this
			if (isSet)
			{
				Object extraIdObj = buttonView.getTag( TAG_EXTRA_ID );
				Integer extraIdInt = (Integer)extraIdObj;
				mExtrasEnabled.put( extraIdInt, isChecked );
			}
			else
			{
				// Boxes not prepared by show cannot stay checked: undoing the check fires this
				// handler again with false, which stops here.
				if( isChecked == true )
				{
					box.setChecked(false);
				}
			}
		}
	}
}
