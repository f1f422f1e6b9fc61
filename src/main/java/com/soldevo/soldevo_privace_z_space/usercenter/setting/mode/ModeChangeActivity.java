/*
 * Lets the user choose how dark mode is picked: follow the system, or force day or night. The
 * choice is saved in PrefsHelper under two boolean keys. onResume calls refreshState, which loads
 * the saved flags into three switches and only then sets suppressListener to true, so the
 * listeners do nothing during that setup. Each listener saves its switch, calls changeMode with a
 * code (1 day, 2 night, 3 follow system) and checks the partner switch. It clears suppressListener
 * around that work so the partner's listener returns early. changeMode sets the AppCompatDelegate
 * default night mode and, for codes 1 and 2, repaints the views through applyThemeColors.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.mode;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import soldevo.AppContext;
import soldevo.BaseActivity2;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;

public class ModeChangeActivity extends BaseActivity2 {

    public RelativeLayout rootLayout;
    public LinearLayout backgroundLayout;

    public TextView normalText;
    public TextView nightText;
    public TextView bellowText;
    public TextView oneText;


    public Switch followSystemSwitch;
    /**
     * Copy of the saved follow-system flag, read in refreshState; the listeners act on their own
     * argument instead.
     */
    public boolean followSystem;

    public Switch dayModeSwitch;

    public RelativeLayout normalModeLayout;
    public Switch nightModeSwitch;

    public RelativeLayout nightModeLayout;

    /**
     * Copy of the saved day/night flag: true means day, so refreshState always sets
     * nightModeSwitch to its opposite.
     */
    public boolean dayMode;
    /**
     * Gate for all three switch listeners: while false they return at once. It starts false so
     * nothing runs until refreshState ends, and each listener turns it off while it calls
     * setChecked on other switches, then back on.
     */
    public boolean suppressListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_mode);
        StatusBarUtil.setStatusBarMode(this, false);

        TitleView title = (TitleView) findViewById(R.id.title_mode);
        title.setTitleConfig("深色模式", null, true, null);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_bg_main);
        normalText = (TextView) findViewById(R.id.tv_normal);
        nightText = (TextView) findViewById(R.id.tv_night);
        bellowText = (TextView) findViewById(R.id.tv_2_bellow);
        oneText = (TextView) findViewById(R.id.tv_1);

        followSystemSwitch = (Switch) findViewById(R.id.follow_system_switch);
        dayModeSwitch = (Switch) findViewById(R.id.st_day_mode);
        normalModeLayout = (RelativeLayout) findViewById(R.id.rl_normal_mode);
        nightModeSwitch = (Switch) findViewById(R.id.st_night_mode);
        nightModeLayout = (RelativeLayout) findViewById(R.id.rl_night_mode);

        // Turning follow-system on hides the manual day and night rows and applies code 3; turning
        // it off shows them and seeds the day/night choice from the mode currently in effect.
        followSystemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!suppressListener){
                    return;
                }
                suppressListener = false;

                // Without a logged-in VIP user the switch is flipped back to its previous state
                // and nothing is saved or applied.
                if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getUser(), true)){
                    followSystemSwitch.setChecked(!b);
                    suppressListener = true;
                    return;
                }

                PrefsHelper.putValue(ModeChangeActivity.this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.followKey, b);

                normalModeLayout.setVisibility(b ? View.GONE : View.VISIBLE);
                nightModeLayout.setVisibility(b ? View.GONE : View.VISIBLE);
                if (b){
                    changeMode(3);
                }else {
                    // Example: if the current configuration maps to 2 (night), modeSelectKey is saved as
                    // false, night is applied and only the night switch is checked; any value
                    // other than 1, including 3, also takes the night branch.
                    int currentMode = getCurrentNightMode();
                    PrefsHelper.putValue(ModeChangeActivity.this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.modeSelectKey, currentMode == 1);
                    if (currentMode == 1){
                        changeMode(1);
                        dayModeSwitch.setChecked(true);
                        nightModeSwitch.setChecked(false);
                    }else {
                        changeMode(2);
                        dayModeSwitch.setChecked(false);
                        nightModeSwitch.setChecked(true);
                    }
                }
                suppressListener = true;
            }
        });

        // The saved modeSelectKey is true for day, so the day switch's state is stored as is and
        // mapped to code 1 when on, 2 when off.
        dayModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!suppressListener){
                    return;
                }
                suppressListener = false;
                PrefsHelper.putValue(ModeChangeActivity.this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.modeSelectKey, b);
                changeMode(b ? 1 : 2);
                // Keeps exactly one of the day and night switches checked; the gate is off here,
                // so the night listener does not fire back.
                nightModeSwitch.setChecked(!b);
                suppressListener = true;
            }
        });
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!suppressListener){
                    return;
                }
                suppressListener = false;

                // The night switch stores the inverse of its state because modeSelectKey is true
                // for day; on maps to code 2, off to code 1.
                PrefsHelper.putValue(ModeChangeActivity.this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.modeSelectKey, !b);
                changeMode(b ? 2 : 1);
                dayModeSwitch.setChecked(!b);
                suppressListener = true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    // Load the saved switch state into the views
    public void refreshState(){
        // Both flags default to true when never saved, so a first visit shows follow-system on,
        // the manual rows hidden and day selected underneath.
        followSystem = PrefsHelper.getBooleanValue(this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.followKey, true);
        dayMode = PrefsHelper.getBooleanValue(this, PrefKeys.SwitchKeys.switchInfoKey, PrefKeys.SwitchKeys.modeSelectKey, true);

        followSystemSwitch.setChecked(followSystem);
        normalModeLayout.setVisibility(followSystem ? View.GONE : View.VISIBLE);
        nightModeLayout.setVisibility(followSystem ? View.GONE : View.VISIBLE);

        dayModeSwitch.setChecked(dayMode);
        nightModeSwitch.setChecked(!dayMode);

        // ✅ After setting initial state, enable listeners
        suppressListener = true;
    }

    /**
     * Maps the night bits of the current configuration to the codes changeMode uses: 16
     * (UI_MODE_NIGHT_NO) gives 1, 32 (UI_MODE_NIGHT_YES) gives 2, and any other value gives 3.
     */
    public int getCurrentNightMode(){
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int dayOrNight;

        if (nightMode == 16) {
            dayOrNight = 1;
        } else if (nightMode == 32) {
            dayOrNight = 2;
        } else {
            dayOrNight = 3;
        }

        Log.e("Mode_", "getDayOrNight: " + dayOrNight);
        return dayOrNight;
    }

    // dayOrNight: 1 白天 2 夜晚 3 跟随系统
    public void changeMode(int dayOrNight){
        int nowMode = getCurrentNightMode();
        Log.e("Mode_Change", "changeMode: " + dayOrNight + " nowMode: " + nowMode);
        // Nothing is applied when the requested code equals the one getCurrentNightMode reports
        // and the default night mode is not follow-system, e.g. asking for 1 while day is forced.
        if (dayOrNight == nowMode && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) return;
        if (dayOrNight == 1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            applyThemeColors(1);
        } else if (dayOrNight == 2){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            applyThemeColors(2);
        } else if (dayOrNight == 3){
            // Code 3 changes the global night mode only and repaints nothing here; any code other
            // than 1, 2 or 3 is ignored.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

    }

    /**
     * Hard-codes the light (1) or dark (2) palette on this screen's views and switch thumbs, so
     * the open screen matches the new mode; other codes leave the views untouched.
     */
    public void applyThemeColors(int dayOrNight){
        if (dayOrNight == 1){
            backgroundLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            normalModeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            nightModeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            normalText.setTextColor(Color.parseColor("#333333"));
            nightText.setTextColor(Color.parseColor("#333333"));
            oneText.setTextColor(Color.parseColor("#333333"));
            followSystemSwitch.setThumbDrawable(getDrawable(R.drawable.switch_thumb_1));
            dayModeSwitch.setThumbDrawable(getDrawable(R.drawable.switch_thumb_1));
            nightModeSwitch.setThumbDrawable(getDrawable(R.drawable.switch_thumb_1));
        } else if (dayOrNight ==2){
            backgroundLayout.setBackgroundColor(Color.parseColor("#222222"));
            rootLayout.setBackgroundColor(Color.parseColor("#000000"));
            nightModeLayout.setBackgroundColor(Color.parseColor("#000000"));
            normalModeLayout.setBackgroundColor(Color.parseColor("#000000"));

            normalText.setTextColor(Color.parseColor("#999999"));
            nightText.setTextColor(Color.parseColor("#999999"));
            oneText.setTextColor(Color.parseColor("#999999"));
            followSystemSwitch.setThumbDrawable(getDrawable(R.drawable.switch_thumb_2));
            dayModeSwitch.setThumbDrawable(getDrawable(R.drawable.switch_thumb_2));
            nightModeSwitch.setThumbDrawable(getDrawable(R.drawable.switch_thumb_2));
        }

    }
}
