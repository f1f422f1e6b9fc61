package com.xiao.nicevideoplayer;

/**
 * Stand-in for the NiceVideoPlayer library's player manager: it knows the player that plays now.
 * The stand-in player has no full-screen mode, so Back is never used up by the player.
 */
public class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    private NiceVideoPlayer currentPlayer;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    void setCurrentPlayer(NiceVideoPlayer player) {
        currentPlayer = player;
    }

    /** True when the player handled Back (left full screen); never with this stand-in. */
    public boolean onBackPressd() {
        return false;
    }
}
