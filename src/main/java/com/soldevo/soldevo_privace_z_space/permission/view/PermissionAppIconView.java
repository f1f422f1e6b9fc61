/*
 * Compound view that, when built from XML attributes, inflates view_permission_app_icon directly
 * into this LinearLayout.
 */
package com.soldevo.soldevo_privace_z_space.permission.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soldevo.soldevo_privace_z_space.R;

public class PermissionAppIconView extends LinearLayout {
    View rootView;

    public PermissionAppIconView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // Passing this as the root attaches the inflated layout's views as children of this view.
        LayoutInflater.from(context).inflate(R.layout.view_permission_app_icon, this);

    }

    public void bindIcon(int code, String name) {

    }
}
