/*
 * Drives the ad components through Robolectric: the current one as the launcher menu and the game
 * screen use it, and the older one inside AirHockeyGL. Both tests read private fields by
 * reflection, so they can compare what a component holds with what the layout shows. They also
 * advance the main looper's clock, so that delayed ad work has run before anything is checked.
 */
package com.talmezo.airhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.miterix.api.ads.sdk.MiterixAdView;
import com.talmezo.airhockey.ads.general.IAdComponentNew;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The current and the older ad component as the menus and the game use them. */
@RunWith(RobolectricTestRunner.class)
public class AdComponentsTest {

	/**
	 * Reads a private field by name. getDeclaredField looks only at the object's own class, so a
	 * field declared in a superclass throws NoSuchFieldException here.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void currentComponentInMenuAndGame() throws Exception {
		// Collects the message extra of every local broadcast sent under the filter's action. The
		// receiver is registered before the clock is advanced, so broadcasts sent during setup's
		// delayed work are caught.
		List<String> messages = new ArrayList<>();
		ActivityController<AirHockeyMainMenuNormal> ctl = Robolectric.buildActivity(AirHockeyMainMenuNormal.class).setup();
		AirHockeyMainMenuNormal menu = ctl.get();
		LocalBroadcastManager.getInstance(menu).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				messages.add(i.getStringExtra("message"));
			}
		}, new IntentFilter("MiterixAd"));
		// Runs everything posted within the next 1.3 s, the same wait MenuDriver.open uses, then
		// idle() runs whatever those tasks posted in turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(menu.findViewById(R.id.adview_inner_main));
		ViewGroup menus = menu.findViewById(R.id.mainmenu_layout_relative);
		List<View> banners = new ArrayList<>();
		for (int i = 0; i < menus.getChildCount(); i++) {
			if (menus.getChildAt(i) instanceof MiterixAdView) {
				banners.add(menus.getChildAt(i));
			}
		}
		// Banner views are counted only among direct children of the menu layout. Exactly one must
		// be there and shown, and it must be the same instance the component keeps in its own
		// field.
		assertEquals(1, banners.size());
		assertTrue(banners.get(0).isShown());
		assertEquals(List.of("IaAdFailed"), messages);
		IAdComponentNew ads = (IAdComponentNew) field(menu, "mAdView");
		assertSame(banners.get(0), field(ads, "mAdview"));

		// Play then OK on level select starts the game, which is rebuilt from the intent the menu
		// sent; every MediaPlayer shadow gets a 1000 ms length for the sounds loaded in onCreate.
		menu.findViewById(R.id.main_menu_play).performClick();
		menu.findViewById(R.id.level_select_ok_b).performClick();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AirHockeyGame game = Robolectric.buildActivity(AirHockeyGame.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertNotNull(game.findViewById(R.id.game_view));
		assertNotNull(game.findViewById(R.id.adview_inner_game));

		// Destroying the menu activity must clear the component's banner reference, and a further
		// onDestroy call afterwards must not throw.
		ctl.pause().stop().destroy();
		assertNull(field(ads, "mAdview"));
		ads.onDestroy();
	}

	@Test
	public void olderComponentInAirHockeyGL() throws Exception {
		// For the older component, banners start visible and clickable, and
		// setVisibility(INVISIBLE) must also make the banner unclickable.
		AirHockeyGL gl = Robolectric.buildActivity(AirHockeyGL.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		View banner = gl.findViewById(R.id.adview_inner_main);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.isClickable());
		IAdComponent ads = (IAdComponent) field(gl, "mAdView");
		ads.setVisibility(View.INVISIBLE);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertFalse(banner.isClickable());

		// setContentViewForGame sets the game layout on any Activity it is given; after the
		// INVISIBLE call above, the banner in that layout is expected INVISIBLE too.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ads.setContentViewForGame(game);
		assertNotNull(game.findViewById(R.id.game_view));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.adview_inner_game).getVisibility());
	}
}
