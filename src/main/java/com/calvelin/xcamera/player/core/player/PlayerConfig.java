package com.calvelin.xcamera.player.core.player;

import com.calvelin.xcamera.player.exo.ExoPlayerFactory;

/**
 * The players' settings, set once for the app through PlayerManager: which factory makes them.
 */
public class PlayerConfig {
    public final ExoPlayerFactory playerFactory;

    private PlayerConfig(Builder builder) {
        this.playerFactory = builder.playerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ExoPlayerFactory playerFactory;

        public Builder setPlayerFactory(ExoPlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
