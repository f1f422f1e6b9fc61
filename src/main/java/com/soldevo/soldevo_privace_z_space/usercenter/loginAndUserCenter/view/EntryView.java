/*
 * Row layout shared by the user center and settings screens: an optional icon, title, secondary
 * text, red badge and trailing arrow. The constructor inflates the layout and hides every part.
 * update reveals the title, secondary text and icon only when values are given, and sets the badge
 * and arrow from its two flags. A part shown by an earlier call keeps its old content and stays
 * visible if a later call passes null for it.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

/**
 * 使用户中心页面和设置页面保持统一格式
 */


public class EntryView extends LinearLayout {

    private ImageView iconImage;
    private TextView titleText;
    private TextView optionalText;
    private ImageView redBadge;
    private ImageView nextArrow;
    private EntryClickListener listener;

    public EntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customize_entry, this);
        iconImage = (ImageView) findViewById(R.id.image_entry);
        titleText = (TextView) findViewById(R.id.text_entry);
        optionalText = (TextView) findViewById(R.id.text_optional);
        redBadge = (ImageView) findViewById(R.id.redbadge_entry);
        nextArrow = (ImageView) findViewById(R.id.image_next);

        iconImage.setVisibility(View.GONE);
        // The title and secondary text use INVISIBLE so they keep their space, while the icon,
        // badge and arrow use GONE and take none.
        titleText.setVisibility(View.INVISIBLE);
        optionalText.setVisibility(View.INVISIBLE);

        redBadge.setVisibility(GONE);
        // The arrow image is set once here, so update only toggles its visibility.
        nextArrow.setImageResource(R.mipmap.arrow_next);
        nextArrow.setVisibility(GONE);
    }

    public void update(CharSequence title, CharSequence optional,
                                Integer iconResource, boolean isBadgeShow,
                                boolean isNextShow){
        // A null title leaves the title hidden, or showing its earlier text; nothing in this
        // method hides it again.
        if (title != null&&title!=""){
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        if (optional != null&&optional!=""){
            optionalText.setVisibility(VISIBLE);
            optionalText.setText(optional);
        }
        // The icon is shown only for a non-null resource id; null keeps the current icon state.
        if (iconResource != null){
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(iconResource);
        }
        // The badge and arrow are set on every call, unlike the text parts and the icon, so each
        // call fully decides them.
        if (isBadgeShow){
            redBadge.setVisibility(View.VISIBLE);
        } else {
            redBadge.setVisibility(GONE);
        }

        nextArrow.setVisibility(isNextShow ? VISIBLE : GONE);

    }

    /**
     * Changes only the secondary text, under the same rule as update: null leaves it as it was.
     */
    public void setOptionalText(CharSequence optional){
        if (optional != null&&optional!=""){
            optionalText.setVisibility(VISIBLE);
            optionalText.setText(optional);
        }
    }

    public void setmOptionalTextColor(int mOptionalTextColor) {
        optionalText.setTextColor(mOptionalTextColor);
    }

    public void setmOptionalTextSize(int mOptionalTextSize) {
        // TextView.setTextSize(float) reads the value in sp, so 14 here means 14sp.
        optionalText.setTextSize(mOptionalTextSize);
    }

    public interface EntryClickListener {
        void onClick(View v);
    }
}
