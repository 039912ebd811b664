/*
 * Drives the launcher menu through MenuDriver and checks each screen it shows, the intent it sends
 * to AirHockeyGame and the shared state it writes. Screens are told apart by the visibility of
 * their layout views, so each transition is checked as one view VISIBLE and the one left behind
 * not. Multitouch support is set before the menu opens, because it decides the route: without it,
 * Play leads straight to level select, and with it, Play leads to player select first.
 */
package com.talmezo.airhockey;

import static com.talmezo.airhockey.MenuDriver.click;
import static com.talmezo.airhockey.MenuDriver.key;
import static com.talmezo.airhockey.MenuDriver.open;
import static com.talmezo.airhockey.MenuDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

/**
 * The launcher menu AirHockeyMainMenuNormal: level and player select, extras, info, settings,
 * Back and the quit banner.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	static final int BACK = KeyEvent.KEYCODE_BACK;

	/**
	 * Checks a start intent: the target class, the two-player flag and the level or best-of count.
	 * The getters' defaults are the opposite flag and -1, so a missing extra fails instead of
	 * matching by chance.
	 */
	static void assertGame(Intent i, boolean twoPlayer, int level) {
		assertEquals(AirHockeyGame.class.getName(), i.getComponent().getClassName());
		assertEquals(twoPlayer, i.getBooleanExtra("mIsTwoPlayer", !twoPlayer));
		assertEquals(level, i.getIntExtra("level", -1));
	}

	@Test
	public void onePlayerLevelSelectStartsOnlyReachedLevels() {
		// Level 3 is stored as reached before the menu opens. The wheel is zero-based, so it
		// starts on item 2, and OK starts level 3.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("pref_level", 3).commit();
		AirHockeyMainMenuNormal menu = open(AirHockeyMainMenuNormal.class, false);
		click(menu, R.id.main_menu_play);
		assertTrue(shown(menu, R.id.level_select_menu));
		assertFalse(shown(menu, R.id.main_menu));
		WheelView wheel = menu.findViewById(R.id.level_select_wheel);
		assertEquals(2, wheel.getCurrentItem());
		click(menu, R.id.level_select_ok_b);
		assertGame(shadowOf(menu).getNextStartedActivity(), false, 3);

		// For all 30 levels, the view in child slot 3 of the wheel is read as the current item and
		// must be named from one. Only reached levels (index below 3) get black text and an icon;
		// the rest get the translucent 0x75000000 colour and no icon.
		for (int i = 0; i < 30; i++) {
			wheel.setCurrentItem(i);
			ViewGroup item = (ViewGroup) wheel.getChildAt(3);
			TextView name = item.findViewById(R.id.level_name);
			assertEquals("Level " + (i + 1), name.getText().toString());
			assertEquals(i < 3 ? Color.BLACK : 0x75000000, name.getCurrentTextColor());
			assertEquals(i < 3, ((ImageView) item.findViewById(R.id.level_icon)).getDrawable() != null);
		}
		// An index past the end is clamped to the last item, 29.
		wheel.setCurrentItem(99);
		assertEquals(29, wheel.getCurrentItem());

		// Index 3 is level 4, which is not reached yet: OK starts nothing, and the wheel gets an
		// animation instead.
		wheel.setCurrentItem(3);
		click(menu, R.id.level_select_ok_b);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertNotNull(wheel.getAnimation());
	}

	@Test
	public void twoPlayersPickOddBestOfAndStartGame() {
		// With multitouch present but distinct multitouch absent, player select shows a warning
		// next to its buttons.
		AirHockeyMainMenuNormal menu = open(AirHockeyMainMenuNormal.class, true);
		click(menu, R.id.main_menu_play);
		assertTrue(shown(menu, R.id.player_select));
		assertTrue(shown(menu, R.id.multitouch_warning_view));
		click(menu, R.id.player_select_2);
		assertTrue(shown(menu, R.id.best_of_select));
		assertFalse(shown(menu, R.id.player_select));
		SeekBar bar = menu.findViewById(R.id.best_of_seek);
		// A request for progress 3 is read back as 4, so the bar keeps even values. Best-of is
		// progress plus one, and goals to win is half of that rounded up: progress 4 gives best of
		// 5 and 3 goals.
		bar.setProgress(3);
		assertEquals(4, bar.getProgress());
		assertEquals("Best of 5   (3 goals to win)",
				((TextView) menu.findViewById(R.id.best_of_text)).getText().toString());
		click(menu, R.id.best_of_ok_button);
		assertGame(shadowOf(menu).getNextStartedActivity(), true, 5);

		// Once the distinct multitouch feature is present, a freshly opened menu hides the
		// warning.
		shadowOf(menu.getPackageManager()).setSystemFeature("android.hardware.touchscreen.multitouch.distinct", true);
		AirHockeyMainMenuNormal distinct = open(AirHockeyMainMenuNormal.class, true);
		click(distinct, R.id.main_menu_play);
		assertFalse(shown(distinct, R.id.multitouch_warning_view));
	}

	@Test
	public void extrasSwitchTheMapAndInfoButtonsToastTheirTags() {
		// The static map is set to null so the menu builds it anew and no extra starts checked.
		ExtrasScreen.mExtrasEnabled = null;
		AirHockeyMainMenuNormal menu = open(AirHockeyMainMenuNormal.class, true);
		click(menu, R.id.main_menu_play);
		click(menu, R.id.extras_button);
		assertTrue(shown(menu, R.id.extras));
		assertFalse(shown(menu, R.id.player_select));

		int[] boxes = { R.id.extras_big, R.id.extras_big_opp, R.id.extras_super, R.id.extras_super_opp,
				R.id.extras_drunk, R.id.extras_drunk_opp };
		int[] infos = { R.id.extras_info_1, R.id.extras_info_2, R.id.extras_info_3, R.id.extras_info_4,
				R.id.extras_info_5, R.id.extras_info_6 };
		int[] texts = { R.string.extra_info_1, R.string.extra_info_2, R.string.extra_info_3,
				R.string.extra_info_4, R.string.extra_info_5, R.string.extra_info_6 };
		// Boxes are clicked in the order of ids 1 to 6; after box i, exactly ids 1 to i+1 are on,
		// so each click switches only its own extra. Each info button then toasts its own string.
		for (int i = 0; i < 6; i++) {
			click(menu, boxes[i]);
			for (int id = 1; id <= 6; id++) {
				assertEquals(id <= i + 1, ExtrasScreen.mExtrasEnabled.get(id));
			}
			click(menu, infos[i]);
			assertEquals(menu.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
		// A second click on drunk switches it off again, as seen through a new ExtrasScreen
		// reading the shared static map.
		click(menu, R.id.extras_drunk);
		assertFalse(new ExtrasScreen().isDrunkMe());
	}

	@Test
	public void infoIsClosedByATouch() {
		AirHockeyMainMenuNormal menu = open(AirHockeyMainMenuNormal.class, false);
		click(menu, R.id.main_menu_info);
		assertTrue(shown(menu, R.id.info_view));
		assertFalse(shown(menu, R.id.main_menu));
		// Any touch on the info view closes it; a single ACTION_DOWN at (10, 10) is enough to
		// return to the main menu.
		long now = SystemClock.uptimeMillis();
		menu.findViewById(R.id.info_view).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(shown(menu, R.id.main_menu));
		assertFalse(shown(menu, R.id.info_view));
	}

	/** Back leaves the screen {@code from} for the screen {@code up}. */
	static void backShows(Activity menu, int up, int from) {
		key(menu, BACK);
		assertTrue(shown(menu, up));
		assertFalse(shown(menu, from));
	}

	@Test
	public void backWalksOneScreenUp() {
		// Single touch: Back from level select or info returns to the main menu, while Back on the
		// main menu shows the quit banner instead of finishing.
		AirHockeyMainMenuNormal single = open(AirHockeyMainMenuNormal.class, false);
		click(single, R.id.main_menu_play);
		backShows(single, R.id.main_menu, R.id.level_select_menu);
		click(single, R.id.main_menu_info);
		backShows(single, R.id.main_menu, R.id.info_view);
		key(single, BACK);
		assertTrue(shown(single, R.id.end_banner));
		assertFalse(single.isFinishing());

		// Multitouch: level select, best-of select and extras each sit one step under player
		// select, which sits under the main menu.
		AirHockeyMainMenuNormal multi = open(AirHockeyMainMenuNormal.class, true);
		click(multi, R.id.main_menu_play);
		click(multi, R.id.player_select_1);
		backShows(multi, R.id.player_select, R.id.level_select_menu);
		click(multi, R.id.player_select_2);
		backShows(multi, R.id.player_select, R.id.best_of_select);
		click(multi, R.id.extras_button);
		backShows(multi, R.id.player_select, R.id.extras);
		backShows(multi, R.id.main_menu, R.id.player_select);
	}

	@Test
	public void quitBannerAndTrumpetOpenTheMarket() {
		// Both the trumpet button and the quit banner's y button send ACTION_VIEW with this same
		// market link.
		String market = "market://details?id=com.talmezo.bomberfriends";
		AirHockeyMainMenuNormal menu = open(AirHockeyMainMenuNormal.class, false);
		click(menu, R.id.main_menu_showtrumpet);
		Intent trumpet = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trumpet.getAction());
		assertEquals(market, trumpet.getDataString());

		// Quit shows the banner in place of the main menu; c hides it again without finishing.
		click(menu, R.id.main_menu_quit);
		assertTrue(shown(menu, R.id.end_banner));
		assertFalse(shown(menu, R.id.main_menu));
		click(menu, R.id.end_banner_button_c);
		assertTrue(shown(menu, R.id.main_menu));
		assertFalse(shown(menu, R.id.end_banner));
		assertFalse(menu.isFinishing());

		// y opens the market page and finishes the menu.
		click(menu, R.id.main_menu_quit);
		click(menu, R.id.end_banner_button_y);
		Intent yes = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, yes.getAction());
		assertEquals(market, yes.getDataString());
		assertTrue(menu.isFinishing());

		// On a fresh menu, n finishes without starting any activity.
		AirHockeyMainMenuNormal other = open(AirHockeyMainMenuNormal.class, false);
		click(other, R.id.main_menu_quit);
		click(other, R.id.end_banner_button_n);
		assertNull(shadowOf(other).getNextStartedActivity());
		assertTrue(other.isFinishing());
	}
}
