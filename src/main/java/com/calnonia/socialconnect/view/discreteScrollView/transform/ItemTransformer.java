/*
 * Scales an item view between a minimum and maximum size by how far its scroll position lies from
 * zero, pivoting around the view's centre on both axes. The nested Builder collects both limits
 * and derives their difference on build, and transformView uses that difference for each view.
 */
package com.calnonia.socialconnect.view.discreteScrollView.transform;

import android.view.View;

public class ItemTransformer implements ItemTransformer2 {

    public static class Builder {

        private ItemTransformer transformer = new ItemTransformer();
        private float maxScale = 1f;

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public Builder setMaxScale(float maxScale) {
            this.maxScale = maxScale;
            return this;
        }

        public ItemTransformer build() {
            // The difference is derived only here, so build must come after both setters; e.g. min
            // 0.7 with the default max 1 gives 0.3.
            transformer.scaleDelta = maxScale - transformer.minScale;
            return transformer;
        }
    }


    private float minScale = 0.8f;
    private float scaleDelta = 0.2f;
    private Pivot pivotX = Pivot.X.CENTER.create();
    private Pivot pivotY = Pivot.Y.CENTER.create();

	@Override
	public void transformView(View view, float position) {
	
        pivotX.applyPivot(view);
        pivotY.applyPivot(view);
        // With the defaults, position 0 gives scale 1.0 and ±0.5 gives 0.9; beyond ±1 the scale
        // drops below the minimum (±2 gives 0.6).
        float absPosition = 1 - Math.abs(position);
        float scale = minScale + scaleDelta * absPosition;
        view.setScaleX(scale);
        view.setScaleY(scale);
	}
	
}
