/*
 * Runs the settings screen for the memo disguise, with three switches for the disguise, the
 * floating ball and flip-to-disguise. Each switch writes its state through ProtectionClient and
 * then reads the flags back into the local fields. The main switch needs a login/VIP check and
 * overlay permission before it starts a floating-window service in the host package and shows the
 * two dependent rows; turning it off stops the service and clears the dependent features.
 * refreshState copies the stored flags into the switches on every resume with the listeners
 * suppressed. onActivityResult re-checks overlay permission after a delay and seeds a password row
 * in a content provider if none exists.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.changetomemo;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.GravitySensorManager;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;
import com.soldevo.soldevo_privace_z_space.toolkit.video.FunctionVideoActivity;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.BaseActivity2;
import soldevo.DataUtil;
import soldevo.OneSelectDialog;
import soldevo.OverlayPermissionChecker;
import soldevo.OverlayPermissionHelper;
import soldevo.PrefsHelper;
import soldevo.ProtectionClient;

/**
 *description：变身备忘录
 */
public class ChangeToMemoActivity extends BaseActivity2{
    /**
     * The component is set in onCreate before any switch listener can start or stop the service
     * with this intent.
     */
    public static Intent serviceIntent = new Intent();
    /**
     * These static view fields are reassigned in every onCreate, so they refer to the views of the
     * most recently created instance.
     */
    public static Switch mainSwitch, floatBallSwitch, flipSwitch;
    public static RelativeLayout floatBallLayout, transferLayout;
    /**
     * Local copies of the stored flags, refreshed from ProtectionClient after writes and in
     * refreshState; the off branch of the main switch relies on them.
     */
    public boolean mainEnabled, floatBallEnabled, flipEnabled;
    CommonDialog permissionDialog;
    Handler handler;
    /**
     * True only while refreshState sets the checked states; each of the three switch listeners
     * returns immediately while it is set.
     */
    private boolean suppressSwitchListeners;
    private LinearLayout videoLayout, settingsLayout;
    /**
     * Provider row holding the disguise password; ResetPasswordActivity reads and updates the same
     * URI.
     */
    private Uri passwordUri= Uri.parse("content://FloatContentProvider/private_password");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changetomemo);
        StatusBarUtil.setStatusBarMode(this, false);

        final TitleView titleView = findViewById(R.id.title_changetomemo);
        ImageView next = (ImageView) findViewById(R.id.image_next);
        next.setImageResource(R.mipmap.icon_delete);
        // The right title button leads to ResetPasswordActivity only when checkLoginAndVip passes;
        // otherwise the click does nothing.
        titleView.setTitleConfig(getString(R.string.bianshenbeiwanglu), "修改密码", true, new TitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                boolean isVip = AppUtils.checkLoginAndVip(AppContext.getInstance().getUser(), false);
                if(!isVip) {
                    return;
                }
                Intent intent = new Intent(ChangeToMemoActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        mainSwitch = (Switch) findViewById(R.id.changetomemo_switch);
        floatBallLayout = (RelativeLayout) findViewById(R.id.changetodemo_ll);
        floatBallSwitch = (Switch) findViewById(R.id.changetomemo_switch2);
        transferLayout = (RelativeLayout) findViewById(R.id.rl_transfer);
        flipSwitch = (Switch) findViewById(R.id.st_transfer);
        // The service belongs to the host package named by AppContext, so it is addressed by an
        // explicit package and class name string.
        ComponentName serviceName = new ComponentName(AppContext.getInstance().getHostPackageName(), "com.soldevo.virtual.server.xphone.floatbutton.TopWindowService");
        serviceIntent.setComponent(serviceName);
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                if (suppressSwitchListeners) {
                    return;
                }
                // When this check fails, the switch is set back to its previous value and nothing
                // is stored.
                boolean b0 = AppUtils.checkLoginAndVip(AppContext.getInstance().getUser(), true);
                if(!b0) {
                    mainSwitch.setChecked(!b);
                    return;
                }
                // The requested value is stored first, and all three flags are then read back so
                // the fields mirror ProtectionClient.
                ProtectionClient.getInstance().setDisguiseOn(b);
                mainEnabled = ProtectionClient.getInstance().isDisguiseOn();
                floatBallEnabled = ProtectionClient.getInstance().isFloatButtonShown();
                flipEnabled = ProtectionClient.getInstance().isFlipToDisguise();
                if (b) {
                    // Without overlay permission the switch is reset and a dialog offers the
                    // system overlay settings; onActivityResult re-checks the permission when a
                    // result with defaultRequestCode arrives.
                    if (!OverlayPermissionChecker.canDrawOverlays(ChangeToMemoActivity.this)) {//悬浮窗权限

                        permissionDialog = new CommonDialog(ChangeToMemoActivity.this);
                        permissionDialog.setTexts(getString(R.string.permission_float_title),
                                getString(R.string.permission_float_content),
                                getString(R.string.confirm),
                                getString(R.string.cancel));
                        permissionDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onButtonClick(TextView sureButton) {
                                if (sureButton.getId() == R.id.dialog_sure) {
                                    OverlayPermissionHelper.openSettings(ChangeToMemoActivity.this, getPackageName());
                                    permissionDialog.dismiss();

                                } else if (sureButton.getId() == R.id.dialog_cancel) {
                                    // Cancelling undoes the setDisguiseOn(true) made above, so the
                                    // stored state matches the switch that was turned off.
                                    ProtectionClient.getInstance().setDisguiseOn(false);
                                    permissionDialog.dismiss();
                                }
                            }
                        });
                        // This reset fires the listener again with false, which, if the login
                        // check passes, stops the service, hides the rows and reports the off
                        // event.
                        mainSwitch.setChecked(false);
                        permissionDialog.show();
                    } else {
                        //权限对话框
                        int hasPhonePermission = ContextCompat.checkSelfPermission(ChangeToMemoActivity.this, Manifest.permission.ANSWER_PHONE_CALLS);
                        int hasPhoneStatePermission = ContextCompat.checkSelfPermission(ChangeToMemoActivity.this, Manifest.permission.READ_PHONE_STATE);
                        final String[] permissions = {Manifest.permission.ANSWER_PHONE_CALLS,
                                Manifest.permission.READ_PHONE_STATE};
                        if ((hasPhonePermission != PackageManager.PERMISSION_GRANTED) || (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED)) {//没有权限
                            // Runtime permission requests exist only from API 23, so older
                            // versions skip the dialog and go straight to starting the service.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                final CommonDialog dialog = new CommonDialog(ChangeToMemoActivity.this);
                                dialog.setTexts(getString(R.string.quanxian_answer_phone),
                                        getString(R.string.quanxian_answer_phone_content),
                                        getString(R.string.quanxian_storage_color_confirm),
                                        getString(R.string.quanxian_storage_color_cancel));
                                dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                                    @Override
                                    public void onButtonClick(TextView sureButton) {
                                        if (sureButton.getId() == R.id.dialog_sure) {
                                            requestPermissions(permissions, 0);
                                            dialog.dismiss();
                                        } else if (sureButton.getId() == R.id.dialog_cancel) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                        // The service starts as soon as the dialog is shown, because show() does
                        // not wait for the user's answer.
                        startService(serviceIntent);
                        floatBallLayout.setVisibility(View.VISIBLE);
                        transferLayout.setVisibility(View.VISIBLE);
                        ProtectionClient.getInstance().setDisguiseOn(true);
                    }
                    // Event "wsx" with 0 marks turning on and with 1 marks turning off. On the
                    // overlay path it is not reported, since the switch was reset.
                    if (mainSwitch.isChecked()) {
                        Analytics.getInstance().report("wsx", 0, DataUtil.getAppInfo(AppContext.getInstance().getHostPackageName()), null);
                    }
                } else {
                    // Turning off stops the service and hides both option rows, then clears only
                    // the dependent features whose cached flag was on.
                    stopService(serviceIntent);
                    floatBallLayout.setVisibility(View.GONE);
                    transferLayout.setVisibility(View.GONE);
                    // flipEnabled was read from isFlipToDisguise() above; clearing it calls
                    // setFlipToDisguise(false) and stops the gravity sensor.
                    if (flipEnabled) {
                        // This setChecked also fires the flip switch's own listener, which runs
                        // its first-use and sensor logic before the explicit calls below.
                        flipSwitch.setChecked(false);
                        ProtectionClient.getInstance().setFlipToDisguise(false);
                        GravitySensorManager.getInstance().unregister();
                    }
                    // The floating ball is cleared the same way, and its listener also fires on
                    // this setChecked.
                    if (floatBallEnabled) {
                        floatBallSwitch.setChecked(false);
                        ProtectionClient.getInstance().setFloatButtonShown(false);
                    }

                    Analytics.getInstance().report("wsx", 1, DataUtil.getAppInfo(AppContext.getInstance().getHostPackageName()), null);
                }
            }
        });
        floatBallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (suppressSwitchListeners) {
                    return;
                }
                // The first toggle only shows an explanation. The flag is cleared before the
                // switch is flipped back, so the re-entered listener takes the else branch and
                // stores the previous value again.
                if (PrefsHelper.getBooleanValue(ChangeToMemoActivity.this, "changToMemo", "isFirst", true)) {
                    PrefsHelper.putValue(ChangeToMemoActivity.this, "changToMemo", "isFirst", false);
                    floatBallSwitch.setChecked(!b);
                    final OneSelectDialog dialog = new OneSelectDialog(ChangeToMemoActivity.this);
                    dialog.setTexts("悬浮球显示", "当开启功能时，变身悬浮球将永久显示，可随时随地变身", "知道了", new OneSelectDialog.SelectListener() {
                        @Override
                        public void onSelect() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Writes through setFloatButtonShown, then refreshes the cache;
                    // floatBallEnabled is read back from isFloatButtonShown().
                    ProtectionClient.getInstance().setFloatButtonShown(b);
                    mainEnabled = ProtectionClient.getInstance().isDisguiseOn();
                    floatBallEnabled = ProtectionClient.getInstance().isFloatButtonShown();
                }
            }
        });
        flipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (suppressSwitchListeners) {
                    return;
                }
                // Same first-use pattern as the floating ball, under its own key "isFirst_two";
                // the flip-back re-enters and stores the previous value.
                if (PrefsHelper.getBooleanValue(ChangeToMemoActivity.this, "changToMemo", "isFirst_two", true)) {
                    PrefsHelper.putValue(ChangeToMemoActivity.this, "changToMemo", "isFirst_two", false);
                    flipSwitch.setChecked(!b);
                    final OneSelectDialog dialog = new OneSelectDialog(ChangeToMemoActivity.this);
                    dialog.setTexts("翻转变身", "开启后只要您将屏幕翻转朝下即可快速变身", "知道了", new OneSelectDialog.SelectListener() {
                        @Override
                        public void onSelect() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (b) {
                        // Sensor registration follows the switch value before the flag is stored.
                        GravitySensorManager.getInstance().register();
                    } else {
                        GravitySensorManager.getInstance().unregister();
                    }
                    ProtectionClient.getInstance().setFlipToDisguise(b);
                }
            }
        });
        videoLayout = (LinearLayout) findViewById(R.id.video);
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeToMemoActivity.this, FunctionVideoActivity.class);
                intent.putExtra("from", "memorandum");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs on every resume, including the return from the overlay settings screen.
        refreshState();
    }

    /**
     * Reads the three stored flags and applies them to the switches and row visibility without
     * running any listener side effects.
     */
    public void refreshState() {
        mainEnabled = ProtectionClient.getInstance().isDisguiseOn();
        floatBallEnabled = ProtectionClient.getInstance().isFloatButtonShown();
        flipEnabled = ProtectionClient.getInstance().isFlipToDisguise();
        // The listeners above are suppressed while the checked states are set, so refreshing the
        // UI does not run their side effects, such as starting or stopping the service.
        suppressSwitchListeners = true;
        mainSwitch.setChecked(mainEnabled);
        floatBallLayout.setVisibility(mainEnabled ? View.VISIBLE : View.GONE);
        transferLayout.setVisibility(mainEnabled ? View.VISIBLE : View.GONE);
        // The ball shows as checked only when disguise is on, while flip shows its stored value
        // either way. Example: disguise off, ball true and flip true give an unchecked ball and a
        // checked flip inside a hidden row.
        floatBallSwitch.setChecked(mainEnabled ? floatBallEnabled : false);
        flipSwitch.setChecked(flipEnabled ? flipEnabled : false);
        suppressSwitchListeners = false;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is created lazily on the main looper and reused for later results.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The check runs 500 ms after the result, on the main thread, where the view updates below
        // are allowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestCode == defaultRequestCode) {
                    if (!OverlayPermissionChecker.canDrawOverlays(ChangeToMemoActivity.this)) {//悬浮窗权限
                        // setChecked fires the listener only when the state changes and is not
                        // suppressed here. Setting true runs the listener's overlay-granted
                        // branch, which starts the service and stores the flag.
                        mainSwitch.setChecked(false);
                    } else {
                        mainSwitch.setChecked(true);
                        floatBallLayout.setVisibility(View.VISIBLE);
                        transferLayout.setVisibility(View.VISIBLE);
                        // A password row is inserted only when the provider returns an empty
                        // cursor; a null cursor skips the insert. The inserted text is the initial
                        // password that ResetPasswordActivity's hint text names.
                        Cursor cursor= getContentResolver().query(passwordUri,null,null,null,null);
                        if(cursor!=null && cursor.getCount()==0){
                            ContentValues passwordValues=new ContentValues();
                            passwordValues.put("password","芝麻开门");
                            getContentResolver().insert(passwordUri,passwordValues);
                        }
                        if(cursor!=null){
                            cursor.close();
                        }
                        //如果密码条目不存在，需新建密码条目，默认密码'芝麻开门'
                    }
                }
            }
        }, 500);
    }
}
