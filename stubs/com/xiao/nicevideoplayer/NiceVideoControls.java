package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Control bar of the private video player, laid over the NiceVideoPlayer stand-in: the video's
 * thumbnail until playing starts, and delete / share / save buttons that hand the player's URL to
 * the ControlCallback.
 */
public class NiceVideoControls extends FrameLayout {

    public interface ControlCallback {
        void onDelete(String path);

        void onShare(String path);

        void onSave(String path);
    }

    private final ImageView imageView;
    private ControlCallback callback;
    private NiceVideoPlayer player;

    public NiceVideoControls(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0x80000000);
        bar.addView(button(context, "删除", 0));
        bar.addView(button(context, "分享", 1));
        bar.addView(button(context, "保存", 2));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView button(Context context, String text, final int action) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || player == null) {
                    return;
                }
                if (action == 0) {
                    callback.onDelete(player.getUrl());
                } else if (action == 1) {
                    callback.onShare(player.getUrl());
                } else {
                    callback.onSave(player.getUrl());
                }
            }
        });
        return button;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setVideoControl(ControlCallback callback) {
        this.callback = callback;
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStarted() {
        imageView.setVisibility(View.GONE);
    }
}
