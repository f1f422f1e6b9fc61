/*
 * Settings screen for window hiding. A switch shows and changes a mode held by Analytics. Each
 * toggle first needs a passing login and VIP check. The first toggle that passes is undone and
 * shows an explanatory dialog instead. Later toggles store the new mode, show a toast and send the
 * user to the home screen. A separate button opens a tutorial video.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.windowhide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.BaseActivity2;
import soldevo.OneSelectDialog;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;

public class WindowHideActivity extends BaseActivity2 {

    public Switch windowHideSwitch;
    private LinearLayout videoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windowhide);

        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = findViewById(R.id.title_windowhide);
        titleView.setTitleConfig(getString(R.string.chuangkouyincang), null, true, null);

        // The switch's starting state is set before the listener is attached, so it triggers no
        // check or mode change; a mode other than 0 or 1 leaves the layout's default state.
        windowHideSwitch = findViewById(R.id.windowhide_switch);
        // 1 means hiding is off, 0 means it is on
        if (Analytics.getInstance().getWindowHideMode() == 1) {
            windowHideSwitch.setChecked(false);
        } else if (Analytics.getInstance().getWindowHideMode() == 0) {
            windowHideSwitch.setChecked(true);
        }

        windowHideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         final boolean isChecked) {
                if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                    // Flips the switch back to its state before the tap, so a user without access
                    // sees no change.
                    windowHideSwitch.setChecked(isChecked == false);
                    return;
                }
                // The first-use flag defaults to true and is kept under windowHideKey/isFirstKey.
                // It is cleared before the switch is reverted because setChecked calls this
                // listener again when the state changes. With the flag already false, that nested
                // call takes the else branch using the reverted value.
                if (PrefsHelper.getBooleanValue(WindowHideActivity.this, PrefKeys.WindowHideKeys.windowHideKey, PrefKeys.WindowHideKeys.isFirstKey, true)) {
                    PrefsHelper.putValue(WindowHideActivity.this, PrefKeys.WindowHideKeys.windowHideKey, PrefKeys.WindowHideKeys.isFirstKey, false);
                    windowHideSwitch.setChecked(isChecked == false);
                    // The dialog only explains the feature; choosing its single button just
                    // dismisses it and changes no setting.
                    final OneSelectDialog dialog = new OneSelectDialog(WindowHideActivity.this);
                    dialog.setTexts("窗口隐藏", "当开启或关闭功能时，Z分身会退回到系统桌面，并对分身窗口进行隐藏。", "知道了", new OneSelectDialog.SelectListener() {
                        @Override
                        public void onSelect() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (!isChecked) {
                        // The stored mode is what onCreate reads the next time the screen opens to
                        // set the switch.
                        Analytics.getInstance().setWindowHideMode(1, 1);
                        Toast.makeText(WindowHideActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Analytics.getInstance().setWindowHideMode(0, 1);
                        Toast.makeText(WindowHideActivity.this, "开启成功", Toast.LENGTH_SHORT).show();
                        // The Umeng event "ert" is logged only when hiding is turned on, not when
                        // it is turned off.
                        MobclickAgent.onEvent(WindowHideActivity.this, "ert");
                    }
                    // Either way the app goes back to the phone's home screen, as the dialog says.
                    startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

        });

        videoButton = findViewById(R.id.video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WindowHideActivity.this, FunctionVideoActivity.class);
                i.putExtra("from", "windownhide");
                // The video opens on top of this screen without a login check, so Back returns
                // here.
                startActivity(i);
            }
        });

    }
}
