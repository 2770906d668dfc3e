/*
 * Plays one sound resource at a time: play releases any current player before creating and
 * starting a new one. A player also releases itself when playback finishes, and release does
 * nothing when no player is held.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {

    private MediaPlayer player;

    private void onPlaybackComplete(MediaPlayer mp) {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void play(Context context, int resId) {
        release();
        player = MediaPlayer.create(context, resId);
        player.setOnCompletionListener(mediaPlayer -> onPlaybackComplete(mediaPlayer));
        player.start();
    }
}
