/*
 * Reuses MediaPlayerActivity unchanged under its own activity class.
 */
package com.calnonia.socialconnect.activity;

public class DrawerRightVideoPlayerAct extends MediaPlayerActivity {

}
