/*
 * Contract for adjusting an item view by its scroll position.
 */
package com.calnonia.socialconnect.view.discreteScrollView.transform;

import android.view.View;

public interface ItemTransformer2 {
		
	public void transformView(View view, float position);
}
