/*
 * Shows a two-choice share dialog that sends a forwarded share Intent either through the regular
 * app or through its "Z分身" counterpart. onCreate inflates the layout and binds the views with
 * initViews. It then reads the wrapped Intent from the "trueIntent" extra and an integer "type"
 * that picks the icons and labels. Each choice records the user's pick on the Analytics singleton
 * before launching. Every path ends with finish(), including cancel and a tap on the bottom area.
 */
package com.soldevo.virtual.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.virtual.R;

import soldevo.Analytics;

public class PopShareAppActivity extends Activity {
    LinearLayout systemAppLayout;//点击进入系统应用
    ImageView systemAppIcon;//系统应用的icon
    TextView systemAppLabel;//系统应用的label

    LinearLayout zAvatarLayout;//点击进入虚拟应用
    ImageView zAvatarIcon;//虚拟应用的icon
    TextView zAvatarLabel;//虚拟应用的label

    LinearLayout cancelLayout;//取消
    RelativeLayout bottomLayout;//底部，点击退出弹窗
    /**
     * Appended to each label of the second option; for example, type 2 gives "微信好友(Z分身)".
     */
    String zSuffix = "(Z分身)";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popshare);
        // Must run after setContentView and before the switch, because the view fields stay null
        // until findViewById fills them.
        initViews();
        Intent intent = getIntent();
        // Declared final so that the click listeners below can capture it.
        final Intent shareIntent = intent.getParcelableExtra("trueIntent");
        // The value is -1 when the extra is absent. That value, and any code other than 0, 1, 2, 3
        // or 9, matches no case, so the views keep whatever the layout defines.
        int type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 0://qq好友
                systemAppIcon.setImageResource(R.mipmap.icon_qq);
                zAvatarIcon.setImageResource(R.mipmap.icon_z_qq);
                systemAppLabel.setText("QQ");
                zAvatarLabel.setText("QQ" + zSuffix);
                break;
            case 1://qq空间
                systemAppIcon.setImageResource(R.mipmap.icon_qzone);
                zAvatarIcon.setImageResource(R.mipmap.icon_z_qzone);
                systemAppLabel.setText("QQ空间");
                zAvatarLabel.setText("QQ空间" + zSuffix);
                break;
            case 2://微信好友
                systemAppIcon.setImageResource(R.mipmap.icon_wx);
                zAvatarIcon.setImageResource(R.mipmap.icon_z_wx);
                systemAppLabel.setText("微信好友");
                zAvatarLabel.setText("微信好友" + zSuffix);
                break;
            case 3://朋友圈
                systemAppIcon.setImageResource(R.mipmap.icon_pyq);
                zAvatarIcon.setImageResource(R.mipmap.icon_z_pyq);
                systemAppLabel.setText("朋友圈");
                zAvatarLabel.setText("朋友圈" + zSuffix);
                break;
            case 9://新浪微博
                systemAppIcon.setImageResource(R.mipmap.icon_wb);
                zAvatarIcon.setImageResource(R.mipmap.icon_z_wb);
                systemAppLabel.setText("微博");
                zAvatarLabel.setText("微博" + zSuffix);
                break;
        }
        zAvatarLayout.setClickable(true);
        systemAppLayout.setClickable(true);

        systemAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the launch so that it reflects this choice. The Intent
                // then goes through the activity's own startActivity.
                Analytics.getInstance().setUseSystemApp(true);
                startActivity(shareIntent);
                finish();
            }
        });

        zAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().setUseSystemApp(false);
                // Instead of being started directly, the same Intent is handed to the Analytics
                // singleton's startActivity with 0.
                Analytics.getInstance().startActivity(shareIntent, 0);
                finish();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViews() {
        systemAppLayout = (LinearLayout) findViewById(R.id.system_app);
        systemAppIcon = (ImageView) findViewById(R.id.iv_system_app);
        systemAppLabel = (TextView) findViewById(R.id.tv_system_app);

        zAvatarLayout = (LinearLayout) findViewById(R.id.z_avatar_app);
        zAvatarIcon = (ImageView) findViewById(R.id.iv_z_avatar_app);
        zAvatarLabel = (TextView) findViewById(R.id.tv_z_avatar_app);

        cancelLayout = (LinearLayout) findViewById(R.id.share_cancel);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_popshare_bottom);
        // Tapping the bottom area closes the dialog without launching anything, just like cancel.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
