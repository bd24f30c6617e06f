/*
 * Adds a final list of Path objects, empty at first and filled in place through getPaths().
 */
package com.calnonia.plugin.imgeditor.shape;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * 手写涂鸦：当前笔画路径和已画的路径
 */
public class FreehandShape extends DoodleShape {

    private final ArrayList<Path> paths = new ArrayList<>();

    public ArrayList<Path> getPaths() {
        return paths;
    }
}
