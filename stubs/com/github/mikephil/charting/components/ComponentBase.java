// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.ComponentBase), JitPack only: a part of a chart that can be hidden.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextSize(float size) { this.textSize = size; }

    public void setYOffset(float yOffset) { this.yOffset = yOffset; }
}
