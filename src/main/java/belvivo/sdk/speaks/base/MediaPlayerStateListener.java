package belvivo.sdk.speaks.base;

import android.media.MediaPlayer;

/**
 * State of the MediaPlayerManager's player.
 */
public interface MediaPlayerStateListener {

    /**
     * @param useable whether the sound is to play again (looping)
     */
    void onCompletion(MediaPlayer mediaPlayer, boolean useable);

    /**
     * @param dataSource the source that was playing
     * @return true when the error was handled
     */
    boolean onError(MediaPlayer mediaPlayer, int what, int extra, String dataSource);
}
