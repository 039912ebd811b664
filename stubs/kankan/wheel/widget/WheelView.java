package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Stand-in for the wheel widget library's WheelView (not served by any registry): a vertical
 * column of the adapter's item views around the current item, which sits in the middle; a
 * vertical drag moves the current item by one per item height.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem = 0;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		invalidateWheel(true);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		invalidateWheel(true);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Indexes outside the adapter's items are clamped to the first or the last one.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter != null) {
			mCurrentItem = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		}
		invalidateWheel(false);
	}

	/**
	 * Builds the item views again from the adapter; rows before the first or after the last item
	 * stay empty so the current item keeps the middle.
	 */
	public void invalidateWheel(boolean clearCaches) {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int half = mVisibleItems / 2;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			View item = (i >= 0 && i < mAdapter.getItemsCount()) ? mAdapter.getItem(i, null, this) : new View(getContext());
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && getHeight() > 0) {
			float itemHeight = (float) getHeight() / mVisibleItems;
			int steps = (int) ((event.getY() - mLastY) / itemHeight);
			if (steps != 0) {
				// Dragging down brings the earlier items into the middle.
				setCurrentItem(mCurrentItem - steps);
				mLastY += steps * itemHeight;
			}
		}
		return true;
	}
}
