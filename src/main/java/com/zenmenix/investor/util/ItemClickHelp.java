/*
 * Callback for a click that passes two views and an int.
 */
package com.zenmenix.investor.util;

import android.view.View;

public interface ItemClickHelp {
	public void itemOnclick(View view, View v, int i);
}
