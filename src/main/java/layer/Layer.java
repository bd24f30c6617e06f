package layer;

/**
 * Marker for things drawn as a layer over a view; DismissableOverlay joins it with Overlay.
 */
public interface Layer {
}
