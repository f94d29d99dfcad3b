/*
 * Stands in for SwitchButton of the me.imid.view widget library, which no registry serves: a
 * checkable on/off switch. The framework's Switch does the work.
 */
package me.imid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
