/*
 * Wraps a SeekBar fixed at a maximum of 100. It turns the platform's three-callback change
 * listener into one that gets only the new position.
 */
package com.evvivo.ibraceletplus.rscare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A 0–100 slider that reports each new position to its IProgressChanged listener. */
public class SportScheduleSeekbar extends SeekBar {

	public interface IProgressChanged {
		void onProgressChanged(int progress);
	}

	public SportScheduleSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100);
	}

	/**
	 * Replaces any listener set before. Changes made from code reach the listener as well as
	 * touches do, because fromUser is ignored.
	 */
	public void setOnProgressChangedListener(final IProgressChanged listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
