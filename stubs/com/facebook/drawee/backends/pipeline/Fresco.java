// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.Fresco). Fresco's pipeline is not in this build: there is no
// controller builder to hand out.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    public static Object newDraweeControllerBuilder() {
        throw new IllegalStateException("Fresco is not available");
    }
}
