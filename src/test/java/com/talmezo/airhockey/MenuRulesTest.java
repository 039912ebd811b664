/*
 * Checks two rules under the menus. An extras checkbox writes to the shared map only while its
 * text is white. The level wheel adapter marks reached levels and resets views it gets back for
 * reuse.
 */
package com.talmezo.airhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules under the menus: ExtrasScreen's white-text rule and LevelWheelAdapter's reached marks.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

	@Test
	public void extrasBoxChangesTheMapOnlyWithWhiteText() {
		ExtrasScreen.mExtrasEnabled = null;
		AirHockeyMainMenuNormal menu = MenuDriver.open(AirHockeyMainMenuNormal.class, false);
		CheckBox box = menu.findViewById(R.id.extras_big);
		// The box is retagged with id 5, so any write goes to the key the tag holds, not to the
		// box's own extra. With grey text the check is undone and no value in the map turns true.
		box.setTag(ExtrasScreen.TAG_EXTRA_ID, 5);
		box.setTextColor(Color.GRAY);
		box.setChecked(true);
		assertFalse(box.isChecked());
		assertFalse(ExtrasScreen.mExtrasEnabled.containsValue(true));

		// With white text the check stands, and entry 5 becomes true while E_BIG stays false, so
		// the tag alone picks the key.
		box.setTextColor(Color.WHITE);
		box.setChecked(true);
		assertTrue(box.isChecked());
		assertTrue(ExtrasScreen.mExtrasEnabled.get(5));
		assertFalse(ExtrasScreen.mExtrasEnabled.get(ExtrasScreen.E_BIG));
	}

	@Test
	public void levelWheelMarksReachedLevelsAndClearsRecycledIcons() {
		LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
		String[] names = { "a", "b", "c", "d", "e" };
		// Five names with 2 levels reached: index 0 is reached, so it gets black text and an icon,
		// and items 0 and 1 carry different icons.
		LevelWheelAdapter adapter = new LevelWheelAdapter(RuntimeEnvironment.getApplication(), names, 2);
		assertEquals(5, adapter.getItemsCount());
		View first = adapter.getItem(0, null, parent);
		View last = adapter.getItem(1, null, parent);
		ImageView star = first.findViewById(R.id.level_icon);
		TextView text = first.findViewById(R.id.level_name);
		assertEquals("a", text.getText().toString());
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		assertNotNull(star.getDrawable());
		assertFalse(star.getDrawable().getConstantState().equals(
				((ImageView) last.findViewById(R.id.level_icon)).getDrawable().getConstantState()));

		// Passing item 0's view back for index 2 reuses the same view. Its text and colour are
		// rewritten and its icon is removed, since level 3 is not reached.
		assertSame(first, adapter.getItem(2, first, parent));
		assertEquals("c", text.getText().toString());
		assertEquals(0x75000000, text.getCurrentTextColor());
		assertNull(star.getDrawable());

		// refreshItems(4) raises the reached count, so the same index 2 now renders as reached.
		adapter.refreshItems(4);
		adapter.getItem(2, first, parent);
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		assertNotNull(star.getDrawable());
	}
}
