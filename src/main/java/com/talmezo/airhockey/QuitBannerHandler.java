/*
 * Fills a quit-screen banner image and its confirm button from parallel arrays of drawables and
 * store URIs, storing the URI as each view's tag so getURIofImageOrButton can read it back later.
 */
package com.talmezo.airhockey;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class QuitBannerHandler
{	
	static final int[] BANNER_IDS =
	{
		R.drawable.bomber512
	};
	
	static final String[] BANNER_URI =
	{
		"market://details?id=com.talmezo.bomberfriends"
	};
	
	private QuitBannerHandler(){}
	
	public static String getURIofImageOrButton( View imageOrButton )
	{
		return imageOrButton.getTag().toString();
	}
	
	public static void randomizeImageView( final Activity activity, ImageView bannerView, Button yesButton )
	{
		// The index is fixed at 0, the only entry in each array, so the same banner is always
		// used.
		int bannerIdToUse = 0;
		
		try
		{
			bannerView.setImageResource( BANNER_IDS[ bannerIdToUse ]);
			bannerView.setTag( BANNER_URI[ bannerIdToUse ]);
			yesButton.setTag( BANNER_URI[ bannerIdToUse ]);
		}
		catch(Exception e )
		{
			bannerView.setImageResource( BANNER_IDS[ bannerIdToUse ]);
			bannerView.setTag( BANNER_URI[ bannerIdToUse ]);
			yesButton.setTag( BANNER_URI[ bannerIdToUse ]);
		}
	}
}
