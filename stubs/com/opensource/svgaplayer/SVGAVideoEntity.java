// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity), JitPack only: a decoded SVGA animation (none can be decoded in this build).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private boolean antiAlias = true;

    SVGAVideoEntity() {
    }

    public boolean getAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
