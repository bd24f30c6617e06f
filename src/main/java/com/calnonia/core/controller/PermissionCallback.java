/*
 * Receives a permission request's code, permissions and grant flags, returning a boolean.
 */
package com.calnonia.core.controller;

public interface PermissionCallback {
    boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults);
}
