/*
 * Adds to the base colour and path an int mode, 0 until set.
 */
package com.calnonia.plugin.imgeditor.shape;

/**
 * 马赛克笔画：路径和模式（0 马赛克 1 其他）
 */
public class MosaicShape extends DoodleShape {

    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
