/*
 * Grid of member privileges. The layout is inflated with numbered views, and setItems fills slot i
 * with icon i-1 and name i-1. It finds each view through a resource name built at runtime.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

/**
 * 会员特权展示视图
 */
public class PrerogativeView extends LinearLayout {

    private Context context;
    public PrerogativeView(Context context) {
        this(context,null);
    }

    public PrerogativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.usercenter_prerogaview, this);
        this.context=context;
    }

    /**
     * 按顺序为 iv_N / tv_N / ll_bgN 设置图标、文字和背景
     *
     * @param iconIDs 图标资源
     * @param itemNames 特权名称
     */
    public void setItems(int[] iconIDs,String[] itemNames){
        // Returns with no change when either array is null or empty.
        if (iconIDs==null||iconIDs.length<=0 || itemNames==null||itemNames.length<=0){
            return;
        }
        Resources resources  =getResources();
        // Example: three icons look up iv_1 to iv_3, tv_1 to tv_3 and ll_bg1 to ll_bg3. itemNames
        // must be at least as long as iconIDs, and the layout must hold each numbered view, or
        // indexing and the casts below fail.
        for ( int i=1;i<=iconIDs.length;i++){
            int iconID = resources.getIdentifier("iv_" + i, "id", context.getPackageName());
            int nameID = resources.getIdentifier("tv_" + i, "id", context.getPackageName());
            int bgID = resources.getIdentifier("ll_bg" + i, "id", context.getOpPackageName());
            ImageView imageView = (ImageView)findViewById(iconID);
            TextView textView = (TextView)findViewById(nameID);
            LinearLayout linearLayout =(LinearLayout) findViewById(bgID);
            imageView.setImageResource(iconIDs[i-1]);
            textView.setText(itemNames[i-1]);
            // Every filled slot gets the same background, whatever its position.
            linearLayout.setBackgroundResource(R.drawable.prerogaview_bg);
        }
    }

}
