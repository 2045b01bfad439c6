package com.calvelin.xcamera.player.exo;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Makes the players the video views play with: ExoPlayer's SimpleExoPlayer.
 */
public class ExoPlayerFactory {

    public static ExoPlayerFactory create() {
        return new ExoPlayerFactory();
    }

    public SimpleExoPlayer createPlayer(Context context) {
        return new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
    }
}
