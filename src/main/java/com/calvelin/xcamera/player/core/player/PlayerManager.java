package com.calvelin.xcamera.player.core.player;

import com.calvelin.xcamera.player.exo.ExoPlayerFactory;

/**
 * Holds the app's player settings. Until the app sets them, players come from ExoPlayerFactory.
 */
public class PlayerManager {
    private static PlayerConfig config;

    public static void setConfig(PlayerConfig playerConfig) {
        config = playerConfig;
    }

    public static PlayerConfig getConfig() {
        if (config == null || config.playerFactory == null) {
            config = PlayerConfig.newBuilder().setPlayerFactory(ExoPlayerFactory.create()).build();
        }
        return config;
    }
}
