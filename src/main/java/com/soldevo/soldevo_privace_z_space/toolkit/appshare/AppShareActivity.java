/*
 * Shows a switch that turns the share-icon feature on or off and keeps that switch matched to the
 * state stored in ProtectionClient. onResume copies the stored state into the switch. It sets
 * suppressNextChange so this programmatic update is not handled as a user toggle. The change
 * listener therefore acts only on user toggles, and only after the login-and-VIP check passes. It
 * then writes the new state and asks AppShareManager to enable or disable the share components to
 * match. A separate view opens FunctionVideoActivity, tagged "appshare".
 */
package com.soldevo.soldevo_privace_z_space.toolkit.appshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.ProtectionClient;
import soldevo.ToastUtil;
import soldevo.PrefsHelper;
import soldevo.DataUtil;
import soldevo.BaseActivity2;

public class AppShareActivity extends BaseActivity2 {

    private TitleView titleView;
    private Switch shareSwitch;
    private View videoView;
    private boolean shareEnabled;
    /**
     * A value of 1 means the next checked-change callback comes from onResume and must be ignored.
     * The listener sets it back to 0 when it consumes it.
     */
    private int suppressNextChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_share);
        MobclickAgent.onEvent(this, "eqw");
        StatusBarUtil.setStatusBarMode(this, false);

        // Stores false under the "isFirst"/"appshare" preference key each time this screen is
        // created.
        PrefsHelper.putValue(AppShareActivity.this, "isFirst", "appshare", false);
        shareSwitch = (Switch) findViewById(R.id.bt_off_on);
        titleView = (TitleView) findViewById(R.id.changeapp_manager);
        titleView.setTitleConfig("应用分享", null, true, null);

        videoView = findViewById(R.id.video);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toVideo = new Intent(view.getContext(), FunctionVideoActivity.class);
                toVideo.putExtra("from", "appshare");
                startActivity(toVideo);
            }
        });

        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the one-shot flag set in onResume, so a programmatic sync shows no
                // toast and does not rewrite the stored state.
                if (suppressNextChange == 1) {
                    suppressNextChange = 0;
                    return;
                }

                // If the check fails, the switch is flipped back to its previous position and
                // nothing is stored or refreshed.
                if (!AppUtils.checkLoginAndVip(AppShareActivity.this, true)) {
                    shareSwitch.setChecked(!isChecked);
                    return;
                }

                if (isChecked) {
                    ToastUtil.show("开启成功");
                    ProtectionClient.getInstance().setShareIconShown(true);
                } else {
                    ToastUtil.show("关闭成功");
                    ProtectionClient.getInstance().setShareIconShown(false);
                }
                // Must run after setShareIconShown, because refreshShareIcons reads
                // isShareIconShown to pick which components to enable.
                AppShareManager.getInstance().refreshShareIcons();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored overlay state is pushed to the switch in both the on and the off case.
        shareEnabled = ProtectionClient.getInstance().isShareIconShown();
        // The analytics event is logged with 0 when the feature is on and 1 when it is off.
        if (shareEnabled) {
            Analytics.getInstance().logEvent("eqw", 0, DataUtil.convert(AppContext.getInstance().getUserInfo()), null);
            // Set just before setChecked so the listener skips this call. Only set when the switch
            // is not already checked, since otherwise no change event fires.
            if (!shareSwitch.isChecked()) {
                suppressNextChange = 1;
            }
            shareSwitch.setChecked(true);
        } else {
            Analytics.getInstance().logEvent("eqw", 1, DataUtil.convert(AppContext.getInstance().getUserInfo()), null);
            if (shareSwitch.isChecked()) {
                suppressNextChange = 1;
            }
            shareSwitch.setChecked(false);
        }
    }
}
