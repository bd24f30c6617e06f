/*
 * Three constants naming the display modes of an appraise dialog.
 */
package com.calnonia.socialconnect.view;

public enum CusAppraiseDialog$MODE {
        NORMAL,
        SINGLE_OK,
        SINGLE_OK_WITH_COUNTING_DOWN
    }
