/*
 * Joins the Overlay and Layer contracts into one type and adds no members.
 */
package ui.overlay;

import layer.Layer;

public interface DismissableOverlay extends Overlay, Layer {

}
