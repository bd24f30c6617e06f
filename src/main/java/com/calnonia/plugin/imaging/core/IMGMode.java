/*
 * Lists the editor modes; IMGView routes drawing and touches by them, and CLIP opens a clip
 * session.
 */
package com.calnonia.plugin.imaging.core;

/**
 * 图片编辑的当前模式：无、涂鸦、马赛克、裁剪
 */
public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
