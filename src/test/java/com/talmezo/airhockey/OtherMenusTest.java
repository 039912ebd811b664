/*
 * The ad-free menu and the older AirHockeyGL menu each start a game with the expected intent
 * extras. Unlike the launcher menu's banner, both quit through a confirmation dialog. The older
 * menu also has key shortcuts that change the stored level, and it rebuilds its layout when a
 * result comes back flagged as from an ad screen.
 */
package com.talmezo.airhockey;

import static com.talmezo.airhockey.MainMenuTest.assertGame;
import static com.talmezo.airhockey.MenuDriver.click;
import static com.talmezo.airhockey.MenuDriver.key;
import static com.talmezo.airhockey.MenuDriver.open;
import static com.talmezo.airhockey.MenuDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ad-free menu and the older menu start the game and quit through a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherMenusTest {

	/**
	 * Quit opens a dialog instead of finishing. Only the positive button, once the looper has run,
	 * finishes the menu.
	 */
	static void quitByDialog(Activity menu) {
		click(menu, R.id.main_menu_quit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(menu.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void adFreeMenuStartsGameAndQuitsByDialog() {
		// Without multitouch, Play goes straight to level select, and OK starts level 1; Back then
		// leaves level select so Quit can be clicked.
		AirHockeyMainMenuAdfree menu = open(AirHockeyMainMenuAdfree.class, false);
		click(menu, R.id.main_menu_play);
		click(menu, R.id.level_select_ok_b);
		assertGame(shadowOf(menu).getNextStartedActivity(), false, 1);
		key(menu, KeyEvent.KEYCODE_BACK);
		quitByDialog(menu);
	}

	@Test
	public void olderMenuKeysSetLevelStartsGameAndQuitsByDialog() {
		// Back on the older menu before its splash wait has passed does not finish the activity.
		AirHockeyGL splash = Robolectric.buildActivity(AirHockeyGL.class).setup().get();
		key(splash, KeyEvent.KEYCODE_BACK);
		assertFalse(splash.isFinishing());

		AirHockeyGL menu = open(AirHockeyGL.class, true);
		// Each P press raises the stored level by one, from 1 to 3, and O below resets it to 1.
		key(menu, KeyEvent.KEYCODE_P);
		key(menu, KeyEvent.KEYCODE_P);
		assertEquals(3, AirHockeyPreferences.getLevel(menu));
		click(menu, R.id.main_menu_play);
		click(menu, R.id.player_select_1);
		click(menu, R.id.level_select_ok_b);
		assertGame(shadowOf(menu).getNextStartedActivity(), false, 3);
		key(menu, KeyEvent.KEYCODE_O);
		assertEquals(1, AirHockeyPreferences.getLevel(menu));
		// Back returns to player select; choosing two players with the best-of bar untouched sends
		// best of 1.
		key(menu, KeyEvent.KEYCODE_BACK);
		click(menu, R.id.player_select_2);
		click(menu, R.id.best_of_ok_button);
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertGame(game, true, 1);
		key(menu, KeyEvent.KEYCODE_BACK);
		key(menu, KeyEvent.KEYCODE_BACK);

		// back from an ad screen: the menu layout is built anew, with working buttons
		shadowOf(menu).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("admob_activity", true));
		// After the rebuild the menu shows its main screen, and a Play click proves the new views
		// have working listeners.
		assertFalse(shown(menu, R.id.player_select));
		click(menu, R.id.main_menu_play);
		assertTrue(shown(menu, R.id.player_select));
		key(menu, KeyEvent.KEYCODE_BACK);
		quitByDialog(menu);
	}
}
