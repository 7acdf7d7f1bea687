/*
 * Callback interface whose single method receives a KindInfo on selection removal.
 */
package com.zenmenix.investor.itf;

import com.zenmenix.investor.model.KindInfo;

public interface OnSelectRemoveListener {
	public void onSelectRemove(KindInfo kindInfo);
}
