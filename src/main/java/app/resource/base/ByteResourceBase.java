/*
 * Empty abstract base that only inherits EasingEvaluator, adding nothing.
 */
package app.resource.base;

import animation.easing.EasingEvaluator;

public abstract class ByteResourceBase extends EasingEvaluator {}
