// Stand-in for CameraViewEx (com.priyankvasa.android.cameraviewex.ErrorLevel), not on Maven Central.
package com.priyankvasa.android.cameraviewex;

public enum ErrorLevel {Warning, Error}
