/*
 * Holds two static player slots shared across the app. The primary slot wins when the current
 * player is requested, so relayed callbacks such as AndroidPlayer's reach the secondary player
 * only while the primary slot is null.
 */
package player;

import com.video.JZVideo.JZVideoPlayer;

public abstract class PlayerHolder {
    public static JZVideoPlayer primaryPlayer;
    public static JZVideoPlayer secondaryPlayer;

    /**
     * Each player gets release() and is then cleared.
     */
    public static void releaseAll() {
        if(primaryPlayer != null) {
            primaryPlayer.release();
            primaryPlayer = null;
        }
        if(secondaryPlayer != null) {
            secondaryPlayer.release();
            secondaryPlayer = null;
        }
    }

    public static JZVideoPlayer getCurrentPlayer() {
        // Returns the secondary player only when the primary slot is null; when both slots are
        // null the result is null.
        if(getPrimaryPlayer() != null)
            return getPrimaryPlayer();
        else
            return getSecondaryPlayer();
    }

    public static JZVideoPlayer getSecondaryPlayer() {
        return secondaryPlayer;
    }

    public static JZVideoPlayer getPrimaryPlayer() {
        return primaryPlayer;
    }

    public static void setSecondaryPlayer(JZVideoPlayer secondaryPlayer) {
        PlayerHolder.secondaryPlayer = secondaryPlayer;
    }
}
