/*
 * One permission row: a name, a description and an action button whose label, opacity and click
 * listener follow a type code. The constructor looks up the three child views once. bindPermission
 * can be called again and again to move a row between states, as checkPermissions does on every
 * resume.
 */
package com.soldevo.soldevo_privace_z_space.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class PermissionSelectView extends RelativeLayout {
    View rootView;
    private TextView nameText, descText;
    private Button actionButton;

    public PermissionSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_permission_select, this);
        nameText = rootView.findViewById(R.id.tv_permission_name);
        descText = rootView.findViewById(R.id.tv_permission_desc);
        actionButton = rootView.findViewById(R.id.btn_check_permission);
    }

    // type: 1 已开启, 2 未开启, 3 查看
    public void bindPermission(String name, String desc, int type, OnClickListener... listeners) {
        // Name and description are replaced on every call, even when the type does not change.
        nameText.setText(name);
        descText.setText(desc);
        // Types 2 and 3 use only the first listener. Any other type value leaves the button as it
        // was last bound.
        switch (type) {
            case 2:
                actionButton.setText("去开启");
                actionButton.setAlpha(1f);
                actionButton.setOnClickListener(listeners != null ? listeners[0] : null);
                break;
            case 1:
                actionButton.setText("已开启");
                // Half opacity marks a granted row. Clearing the listener stops a row that has
                // just been granted from still opening settings.
                actionButton.setAlpha(0.5f);
                actionButton.setOnClickListener(null);
                break;
            case 3:
                actionButton.setText("查看");
                actionButton.setAlpha(1f);
                actionButton.setOnClickListener(listeners != null ? listeners[0] : null);
                break;
        }
    }
}
