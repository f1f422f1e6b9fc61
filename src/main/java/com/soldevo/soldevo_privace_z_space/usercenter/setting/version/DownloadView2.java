/*
 * Shows a download progress bar with a tip label, built from the customize_download2 layout. The
 * label gets a TextEffect styling and the bar starts at 0.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.version;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import soldevo.TextEffect;

public class DownloadView2 extends FrameLayout {
    private ProgressBar progressBar;
    private TextView tipText;
    /**
     * Only the (Context, AttributeSet) constructor is defined, so the view is meant to be created
     * from XML.
     */
    public DownloadView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customize_download2,this);
        initViews();
    }

    private void initViews() {
        progressBar=(ProgressBar)findViewById(R.id.progress_upgrade_rate);
        tipText=(TextView)findViewById(R.id.tv_customize_download2);
        TextEffect.with(tipText).setup().apply();
        setProgress(0);
    }
    /**
     * Passes the value straight to the ProgressBar, which clamps it to its own min and max range.
     */
    public void setProgress(int rate){
        progressBar.setProgress(rate);
    }
}
