/*
 * Builds the settings screen from entry rows and routes their clicks: version check, VIP
 * activation, suggestions, about, account log-off, and a bottom text that logs in or out. Login
 * state from UserManager decides whether the log-off row is shown and what the bottom text says;
 * it is applied in initViews and again in onResume, so it follows changes made on other screens.
 * Suggestion and activation are gated by a login and VIP check. The version row's behaviour
 * depends instead on SettingViewModel.isLoggedIn, a flag taken when the view model is created.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.EntryView;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.about.SettingAboutActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.activate.VipActivateActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion.SettingSuggestionActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.version.SettingVersionActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import soldevo.AppContext;
import soldevo.UserManager;
import soldevo.LauncherConfig;
import soldevo.MainHandler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.BaseActivity2;
import soldevo.ToastAction;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;

public class SettingActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Obtained through ViewModelProviders, so it survives configuration changes of this activity.
     */
    SettingViewModel viewModel;
    EntryView logOffEntry;
    TextView logoutText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_setting);
        // The view model must exist before initViews, which reads its version and flag.
        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        initViews();
    }

    public void initViews() {
        TitleView title = findViewById(R.id.title_setting);
        title.setTitleConfig(getString(R.string.usercenter_entry_setting), null, true, null);
        EntryView version = findViewById(R.id.entry_setting_version);
        // The label is the version title followed by the channel id in parentheses, in gray; for a
        // channel id of abc the text reads as the title plus " (abc)".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.entry_setting_version));
        SpannableString spannableString1 = new SpannableString(" (" + viewModel.readVersion() + ")");
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_gray_text)), 0,
                spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString1);
        // When the flag is true the row gets an orange optional tag and opens
        // SettingVersionActivity directly; otherwise it gets a deep gray up-to-date tag and its
        // click goes to onClick, which runs upgradeQuick.
        if (viewModel.isLoggedIn()) {
            String optionalString = getString(R.string.setting_entry_version_optional);
            SpannableString spannableString = new SpannableString(optionalString);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_orange)), 0,
                    optionalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            version.update(spannableStringBuilder.toString(), spannableString, null, false, true);
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(v.getContext(), SettingVersionActivity.class));
                }
            });
        } else {
            String noNeedString = getString(R.string.setting_version_already_uptodate2);
            SpannableString spannableString = new SpannableString(noNeedString);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_deepgray)), 0,
                    noNeedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            version.update(spannableStringBuilder.toString(), spannableString, null, false, true);
            version.setOnClickListener(this);
        }
        EntryView activate = findViewById(R.id.entry_setting_active);
        activate.update(getString(R.string.vipactivate_title), null, null, false, true);
        activate.setOnClickListener(this);

        EntryView suggestion = findViewById(R.id.entry_setting_suggestion);
        suggestion.update(getString(R.string.usercenter_suggestion), null, null, false, true);
        suggestion.setOnClickListener(this);
        EntryView about = findViewById(R.id.entry_setting_about);
        about.update(getString(R.string.usercenter_about), null, null, false, true);
        about.setOnClickListener(this);

        logOffEntry = findViewById(R.id.zhuxiao);
        logOffEntry.update(getString(R.string.zhuxiao), null, null, false, true);
        logOffEntry.setOnClickListener(this);

        logoutText = findViewById(R.id.text_logout);

        // Same check as in onResume; both places must change together if the rules for the login
        // text or the log-off row change.
        if(UserManager.getInstance().isLoggedIn()){
            logOffEntry.setVisibility(View.VISIBLE);
            logoutText.setText(R.string.login_out);
        }else{
            logOffEntry.setVisibility(View.GONE);
            logoutText.setText(R.string.login_in);
        }

        logoutText.setClickable(true);
        logoutText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so that coming back from LoginActivity, LogOffActivity or a logout
        // shows the current state.
        if(UserManager.getInstance().isLoggedIn()){
            logOffEntry.setVisibility(View.VISIBLE);
            logoutText.setText(R.string.login_out);
        }else{
            logOffEntry.setVisibility(View.GONE);
            logoutText.setText(R.string.login_in);
        }
    }

    @Override
    public void onClick(View v) {
        // Only these two rows require the login and VIP check, and nothing opens when it fails;
        // every other id goes straight to the switch.
        if (v.getId() == R.id.entry_setting_suggestion
                || v.getId() == R.id.entry_setting_active) {
            if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), false)) {
                return;
            }
        }
        switch (v.getId()) {
            case R.id.entry_setting_version:
                upgradeQuick();
                break;
            case R.id.entry_setting_active:
                startActivity(new Intent(v.getContext(), VipActivateActivity.class));
                break;
            case R.id.entry_setting_suggestion:
                startActivity(new Intent(v.getContext(), SettingSuggestionActivity.class));
                break;
            case R.id.entry_setting_about:
                startActivity(new Intent(v.getContext(), SettingAboutActivity.class));
                break;
            // Without a login this text acts as a login button and opens LoginActivity in a new
            // task; no dialog is shown.
            case R.id.text_logout:
                if(!UserManager.getInstance().isLoggedIn()){
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }

                // Confirms logout: sure resets the session through the view model, then dismisses
                // the dialog and closes settings, while cancel only dismisses.
                CommonDialog dialog = new CommonDialog(SettingActivity.this);
                dialog.setTexts(getString(R.string.setting_quit), getString(R.string.setting_quit_color_content), getString(R.string.setting_quit_color_confirm), getString(R.string.setting_quit_color_cancel));
                dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(TextView button) {
                        if (button.getId() == R.id.dialog_sure) {
                            viewModel.logOut();
                            dialog.dismiss();
                            finish();
                        } else if (button.getId() == R.id.dialog_cancel) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
            // This row is reachable only while logged in, since it is hidden otherwise.
            case R.id.zhuxiao:
                startActivity(new Intent(v.getContext(), LogOffActivity.class));
                break;
        }
    }

    /**
     * Posts the update check to MainHandler rather than running it inside the click. After
     * ServerApi.checkUpdate with argument 1, the stored upgrade URL decides the outcome: if it is
     * empty and ContextHolder has an activity, an up-to-date toast is shown; otherwise
     * SettingVersionActivity is opened. An empty URL with no activity in ContextHolder therefore
     * still opens the version screen.
     */
    private void upgradeQuick() {
        MainHandler.getInstance().post(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                try {
                    ServerApi.checkUpdate(new ErrorToastHandler(), 1);
                    // null is the default when the key is absent, and TextUtils.isEmpty treats
                    // null and "" alike.
                    if (TextUtils.isEmpty(PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null)) &&
                            ContextHolder.getActivity() != null) {
                        ContextHolder.postImmediate(new ToastAction(ContextHolder.getActivity().getString(R.string.setting_toast_version_uptodate), false));
                        return;
                    }

                    // Without a context no screen can be started, so the check ends with no
                    // message.
                    if (LauncherConfig.getInstance().getContext() == null) {
                        return;
                    }
                    // FLAG_ACTIVITY_NEW_TASK is required because this context need not be an
                    // activity, and starting an activity from a non-activity context needs it.
                    LauncherConfig.getInstance().getContext().startActivity(new Intent(LauncherConfig.getInstance().getContext(), SettingVersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    // Any exception from the check or the launch is printed and otherwise ignored.
                    e.printStackTrace();
                }

            }
        });
    }
}
