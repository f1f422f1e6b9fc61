package com.soldevo.soldevo_privace_z_space.startup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

/**
 * One page of the guide: picture, title, text, and on the last page the "try" button.
 */
public class GuideView extends FrameLayout {

    public interface OnTryClickListener {
        void onTryClick();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_guide, this, true);
    }

    public void setup(int image, String title, String desc, boolean showTry, final OnTryClickListener listener) {
        ((ImageView) findViewById(R.id.iv_guide_image)).setImageResource(image);
        ((TextView) findViewById(R.id.tv_guide_title)).setText(title);
        ((TextView) findViewById(R.id.tv_guide_desc)).setText(desc);
        Button tryButton = (Button) findViewById(R.id.btn_guide_try);
        tryButton.setVisibility(showTry ? View.VISIBLE : View.INVISIBLE);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTryClick();
                }
            }
        });
    }
}
