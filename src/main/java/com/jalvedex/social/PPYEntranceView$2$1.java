/*
 * Advances the banner to the next loaded entry's message, wrapping at the end, or shows the
 * welcome text fe when no entries are loaded.
 */
package com.jalvedex.social;

import org.json.JSONException;

final class PPYEntranceView$2$1 implements Runnable {
	private PPYEntranceView$2 task;

	PPYEntranceView$2$1(PPYEntranceView$2 task) {
		this.task = task;
	}

	@Override
	public final void run() {
		String text = "";
		try {
			if (task.this$0.fg != null && task.this$0.fg.length > 0) {
				// With 3 entries fh goes 1, then 2; on the next tick 2 > 1 resets it to -1 and the
				// increment gives 0.
				if (task.this$0.fh > task.this$0.fg.length - 2) {
					task.this$0.fh = -1;
				}
				task.this$0.fh++;
				text = task.this$0.fg[task.this$0.fh]
						.getString("message");
			} else {
				text = task.this$0.fe;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.this$0.ff.setText(text);
	}

}
