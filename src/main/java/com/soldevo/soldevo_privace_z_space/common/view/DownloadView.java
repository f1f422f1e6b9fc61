/*
 * Inflates customize_download, shows the progress as percentage text, sets the bar, and slides a
 * rocket view so its right edge sits at the filled end of the bar.
 */
package com.soldevo.soldevo_privace_z_space.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class DownloadView extends FrameLayout {

    /**
     * The bar width is divided by this full-scale value, so progress is expected in 0 to 100.
     */
    private final float maxProgress = 100;
    private ProgressBar progressBar;
    private TextView rateText;
    private LinearLayout rocketView;

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customize_download, this);
        initViews();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_upgrade_rate);
        rateText = findViewById(R.id.text_upgrade_rate);
        rocketView = findViewById(R.id.ll_rocket);
        setProgress(0);
    }

    public void setProgress(int progress) {
        // At 0 the rocket keeps its layout position. Example: bar left 20, width 400 and progress
        // 50 give ceil(400 / 100 × 50) = 200, and a 40 px rocket gets left margin 20 + 200 − 40 =
        // 180. The cast requires the rocket's layout params to be RelativeLayout params.
        if (progress >= 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rocketView.getLayoutParams();
            params.leftMargin = progressBar.getLeft() + (int) Math.ceil(1f * progressBar.getWidth() / maxProgress * progress) - rocketView.getWidth();
            rocketView.setLayoutParams(params);
        }
        rateText.setText(Integer.toString(progress) + "%");
        progressBar.setProgress(progress);
    }
}
