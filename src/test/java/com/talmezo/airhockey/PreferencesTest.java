/*
 * Settings are reached from the launcher menu, and what the settings screen writes must be applied
 * the next time a menu opens. The static helpers must save and read back the level, bought flags,
 * highscore and plain booleans through the default shared preferences.
 */
package com.talmezo.airhockey;

import static com.talmezo.airhockey.MenuDriver.click;
import static com.talmezo.airhockey.MenuDriver.key;
import static com.talmezo.airhockey.MenuDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings, and saved values through AirHockeyPreferences' static helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void settingsOpenAndWhatIsSavedReachesTheGame() {
		AirHockeyMainMenuNormal menu = open(AirHockeyMainMenuNormal.class, false);
		// Defaults before any setting is saved: puck trail on and best of 9 in one-player mode.
		assertTrue(EffectManager.getIsPuckTrailEnabled());
		assertEquals(9, AirHockeyPreferences.getBestOfSinglePlayer());
		// Both the Menu key and the settings button start the settings screen, so two intents to
		// the same component are queued.
		key(menu, KeyEvent.KEYCODE_MENU);
		click(menu, R.id.main_menu_settings);
		Intent settings = shadowOf(menu).getNextStartedActivity();
		assertEquals(AirHockeyPreferences.class.getName(), settings.getComponent().getClassName());
		assertEquals(settings.getComponent(), shadowOf(menu).getNextStartedActivity().getComponent());

		// Sounds, crowd and vibration default to checked. Changing the trail box and goals to win
		// writes to shared preferences, and the next menu opened applies them: trail off, best of
		// 5.
		AirHockeyPreferences prefs = Robolectric.buildActivity(AirHockeyPreferences.class, settings).setup().get();
		for (String key : new String[] { "pref_sounds", "pref_crowd", "pref_vibrate" }) {
			assertTrue(((CheckBoxPreference) prefs.getPreferenceScreen().findPreference(key)).isChecked());
		}
		((CheckBoxPreference) prefs.getPreferenceScreen().findPreference("pref_pucktrail")).setChecked(false);
		((ListPreference) prefs.getPreferenceScreen().findPreference("pref_goalstowin")).setValue("5");

		open(AirHockeyMainMenuNormal.class, false);
		assertFalse(EffectManager.getIsPuckTrailEnabled());
		assertEquals(5, AirHockeyPreferences.getBestOfSinglePlayer());
	}

	@Test
	public void savedValuesAreReadBack() {
		// Each save helper returns true, and its getter reads the value back; level defaults to 1
		// and highscore to 0, and bought flags are kept per key.
		AirHockeyPreferences a = Robolectric.buildActivity(AirHockeyPreferences.class).setup().get();
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals(1, AirHockeyPreferences.getLevel(a));
		assertTrue(AirHockeyPreferences.saveLevel(a, 7));
		assertEquals(7, AirHockeyPreferences.getLevel(a));
		assertEquals(7, shared.getInt("pref_level", 0));

		assertFalse(AirHockeyPreferences.getIsBought(a, R.string.pref_bigmodebought));
		assertTrue(AirHockeyPreferences.saveIsBought(a, true, R.string.pref_bigmodebought));
		assertTrue(AirHockeyPreferences.getIsBought(a, R.string.pref_bigmodebought));
		assertFalse(AirHockeyPreferences.getIsBought(a, R.string.pref_supermodebought));

		assertEquals(0, AirHockeyPreferences.getHighscore(a));
		assertTrue(AirHockeyPreferences.saveHighscore(a, 1234));
		assertEquals(1234, AirHockeyPreferences.getHighscore(a));

		// Once false is stored, getBoolean's default of true is not used, and the raw preference
		// shows false too.
		assertTrue(AirHockeyPreferences.saveBoolean(a, R.string.pref_crowd, false));
		assertFalse(AirHockeyPreferences.getBoolean(a, R.string.pref_crowd, true));
		assertFalse(shared.getBoolean("pref_crowd", true));

		// Goals to win is stored as a string and parsed when preferences are applied, so a
		// non-numeric value makes applyPreferences throw NumberFormatException.
		shared.edit().putString("pref_goalstowin", "nine").commit();
		assertThrows(NumberFormatException.class, () -> AirHockeyPreferences.applyPreferences(a, null));
	}
}
