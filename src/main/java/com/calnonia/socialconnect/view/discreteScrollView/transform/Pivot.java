/*
 * Describes a pivot point on one axis of a view and applies it on demand. The X and Y enums hand
 * out preset instances for the start edge, centre and end edge. applyPivot reads the view's
 * current size on each call, so one instance serves views of any size.
 */
package com.calnonia.socialconnect.view.discreteScrollView.transform;

import android.view.View;

public class Pivot {

    public enum X {
        LEFT {
            @Override public Pivot create() {
                return new Pivot(0, 0);
            }
        },
        CENTER {
            // Pivot from the centre of xAxis
            @Override public Pivot create() {
                return new Pivot(0, -1);
            }
        },
        RIGHT {
            @Override public Pivot create() {
                return new Pivot(0, -2);
            }
        };

        public abstract Pivot create();
    }

    public enum Y {
        TOP {
            @Override public Pivot create() {
                return new Pivot(1, 0);
            }
        },
        CENTER {
            // Pivot from the centre of yAxis
            @Override public Pivot create() {
                return new Pivot(1, -1);
            }
        },
        BOTTOM {
            @Override public Pivot create() {
                return new Pivot(1, -2);
            }
        };

        public abstract Pivot create();
    }


    /**
     * 0 selects the X axis and 1 the Y axis; any other value makes applyPivot do nothing.
     */
    private int axis;
    /**
     * -1 means half the view's extent and -2 its full extent; any other value is used as a pixel
     * position, so 0 is the left or top edge.
     */
    private int offset;


    public Pivot(int axis, int offset) {
        this.axis = axis;
        this.offset = offset;
    }

    public void applyPivot(View view) {
        if (axis == 0) {
            switch (offset) {
                case -1:
                    view.setPivotX(view.getWidth() * 0.5f);
                    break;
                case -2:
                    view.setPivotX(view.getWidth());
                    break;
                default:
                    view.setPivotX(offset);
            }
            return;
        }

        if (axis == 1) {
           switch (offset) {
                case -1:
                    view.setPivotY(view.getHeight() * 0.5f);
                    break;
                case -2:
                    view.setPivotY(view.getHeight());
                    break;
                default:
                    view.setPivotY(offset);
            }
            return;
        }
    }


}
