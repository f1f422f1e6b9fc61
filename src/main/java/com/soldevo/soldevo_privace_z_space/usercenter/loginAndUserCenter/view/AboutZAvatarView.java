/*
 * Inflates the about-us layout into this LinearLayout and shows a version label.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

/**
 * 用于关于我们
 */
public class AboutZAvatarView extends LinearLayout {

    TextView versionText;

    public AboutZAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customize_about_z_avatar, this);
        versionText = (TextView) findViewById(R.id.text_setting_about_version);
        // Called with null, so Java string concatenation shows the text "Version null" until the
        // owner passes a real value.
        setVersion(null);
    }

    public void setVersion(final String version){
        // The "Version " prefix is fixed here, so callers pass only the version itself.
        versionText.setText("Version "+version);
    }

}
