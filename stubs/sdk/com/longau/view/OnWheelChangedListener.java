// Stand-in for the com.longau helper library, which no registry serves: the wheel's change
// callback.
package com.longau.view;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
