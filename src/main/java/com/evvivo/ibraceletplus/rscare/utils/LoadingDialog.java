/*
 * Builds a dialog whose content is one horizontal row holding a spinner and a text view; setTips
 * changes that text at any time, even while the dialog shows.
 */
package com.evvivo.ibraceletplus.rscare.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal dialog: a spinner and a line of text. */
public class LoadingDialog extends Dialog {

	/**
	 * Kept in a field so that setTips can reach the text view after the constructor ends.
	 */
	private TextView tvTips;

	public LoadingDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		tvTips = new TextView(context);
		tvTips.setPadding(30, 0, 0, 0);
		layout.addView(tvTips);
		setContentView(layout);
	}

	public void setTips(String tips) {
		tvTips.setText(tips);
	}
}
