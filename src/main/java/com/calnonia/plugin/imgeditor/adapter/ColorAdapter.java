package com.calnonia.plugin.imgeditor.adapter;

import android.content.Context;

import java.util.List;

/**
 * Row of the image editor's pen colours; like the tool row, but a click reports 10 + position
 * (10 is the first colour).
 */
public class ColorAdapter extends ShapeAdapter {

    public ColorAdapter(Context context, List<Integer> drawableIds, int screenWidth) {
        super(context, drawableIds, screenWidth);
        tagBase = 10;
    }
}
