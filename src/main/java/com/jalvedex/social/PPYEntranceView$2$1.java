package com.jalvedex.social;

import org.json.JSONException;

final class PPYEntranceView$2$1 implements Runnable {
	private PPYEntranceView$2 fn;

	PPYEntranceView$2$1(PPYEntranceView$2 t) {
		fn = t;
	}

	@Override
	public final void run() {
		String text = "";
		try {
			if (fn.this$0.fg != null && fn.this$0.fg.length > 0) {
				if (fn.this$0.fh > fn.this$0.fg.length - 2) {
					fn.this$0.fh = -1;
				}
				fn.this$0.fh++;
				text = fn.this$0.fg[fn.this$0.fh]
						.getString("message");
			} else {
				text = fn.this$0.fe;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fn.this$0.ff.setText(text);
	}

}
