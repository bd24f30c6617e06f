// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.Legend): placement of the legend.
package com.github.mikephil.charting.components;

/**
 * Every setting is only stored; neither chart here draws a legend, while the library draws one
 * from these values.
 */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment {TOP, CENTER, BOTTOM}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    public enum LegendForm {NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE}

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }

    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontalAlignment = a; }

    public void setOrientation(LegendOrientation o) { orientation = o; }

    public void setForm(LegendForm f) { form = f; }

    public void setDrawInside(boolean inside) { drawInside = inside; }

    public void setFormSize(float size) { formSize = size; }

    public void setXEntrySpace(float space) { xEntrySpace = space; }

    public void setYEntrySpace(float space) { yEntrySpace = space; }
}
