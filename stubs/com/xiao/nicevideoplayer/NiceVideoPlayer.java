package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Stand-in for the NiceVideoPlayer library, which is not served here. It plays the set URL with
 * the platform VideoView (whatever player type is asked for) and lays the controller over it.
 * There is no full-screen or small-window mode.
 */
public class NiceVideoPlayer extends FrameLayout {

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private int playerType = TYPE_IJK;
    private String url;
    private Map<String, String> headers;
    private VideoView videoView;
    private NiceVideoControls controller;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public void setController(NiceVideoControls controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts playing at position (ms). */
    public void start(long position) {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        NiceVideoPlayerManager.instance().setCurrentPlayer(this);
        videoView.setVideoPath(url);
        videoView.seekTo((int) position);
        videoView.start();
        if (controller != null) {
            controller.onPlayStarted();
        }
    }
}
