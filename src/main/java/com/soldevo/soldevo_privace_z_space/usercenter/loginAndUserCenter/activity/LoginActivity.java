/*
 * Runs an SMS-code login screen. The user enters a phone number and taps send, which validates it,
 * starts a 60-second resend countdown and requests a code on the service handler. The user then
 * enters a six-digit code, and login is allowed only when the agreement checkbox is selected. That
 * checkbox is set by tapping it or by the agree or reject result returned from
 * LoginProfileActivity. Login runs on the service handler and posts back through ContextHolder's
 * handler to dismiss the loading dialog, set RESULT_LOGIN, open MainActivity and finish; at most
 * once per calendar day a successful login also uploads usage statistics.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.permission.PermissionCallback;
import com.soldevo.soldevo_privace_z_space.common.permission.PermissionManager;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.common.utils.TickTimer;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import soldevo.MainHandler;
import soldevo.BaseActivity2;
import soldevo.DateUtils2;
import soldevo.LoadingDialog2;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.StatsReporter;
import soldevo.ToastAction;

/**
 * The screen reports success to its caller through setResult(RESULT_LOGIN) after the server
 * accepts the phone number and code.
 */
public class LoginActivity extends BaseActivity2 {
    public static int RESULT_LOGIN = 100;

    public static int RESULT_ERROR = 200;

    /**
     * The message code handled by messageHandler below; it is a `what` value, not a permission
     * request code.
     */
    private static final int WRITE_STORAGE_REQUEST=4;
    /**
     * Static, and overwritten with the application context on every onCreate.
     */
    private static Context appContext;
    private EditText phoneNumberInput;

    private EditText activeCodeInput;
    private ImageView profileCheckBox;

    private ProgressDialog progressDialog;

    /**
     * Request code passed to PermissionManager when storage permissions are requested from
     * messageHandler.
     */
    private static int storagePermissionRequestCode=100;

    private boolean profileAgreed=false;

    /**
     * Set true when a code send starts and false in the countdown's onFinish; onResume restarts
     * the countdown while it is still true.
     */
    private boolean isCodeSending=false;

    /**
     * A 60000 ms countdown ticking every 1000 ms, so the resend link stays disabled for about 60
     * ticks after each send.
     */
    ResendCountdownTimer resendTimer=new ResendCountdownTimer(60000,1000);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_login);
        appContext= getApplicationContext();
        LoginActivity.LoginClickListener clickListener = new LoginActivity.LoginClickListener();


        final TextView resendCode=findViewById(R.id.text_send_active_code);

        resendCode.setClickable(true);
        resendCode.setOnClickListener(clickListener);

        profileCheckBox=findViewById(R.id.imag_check_login_profile);
        profileCheckBox.setClickable(true);
        profileCheckBox.setOnClickListener(clickListener);

        TextView profileText=findViewById(R.id.text_login_profile);
            // The agreement sentence is built by joining several string resources, and the two
            // clickable spans below use fixed character offsets into the result.
            final SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.login_profilr_name_surround_read_accept)
                    +getString(R.string.login_profile_name_surround_1)+getString(R.string.login_profile_service_protocol)+getString(R.string.login_profile_name_surround_2)+getString(R.string.login_profile_name_and)
                    +getString(R.string.login_profile_name_surround_1)+getString(R.string.login_profile_privacy_policy)+getString(R.string.login_profile_name_surround_2));

            // Characters 8 to 12 are meant to cover the service-agreement name. The offsets only
            // line up if the preceding resource strings keep the lengths they assume, so changing
            // those texts means changing these numbers too.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // No "type" extra is sent, so LoginProfileActivity falls back to its default
                    // type 1 and shows the agreement; request code 1 lets onActivityResult
                    // recognise the reply.
                    Intent intent = new Intent(widget.getContext(), LoginProfileActivity.class);
                    startActivityForResult(intent,1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.c_7d30d5));
                }
            }, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Characters 15 to 19 are meant to cover the privacy-policy name, under the same
            // string-length assumption as the first span.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(widget.getContext(), LoginProfileActivity.class);
                    // Type 2 makes LoginProfileActivity show the privacy title and privacy URL
                    // instead of the agreement.
                    intent.putExtra("type",2);
                    startActivityForResult(intent,2);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.c_7d30d5));
                }
            }, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            profileText.setText(style);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            profileText.setMovementMethod(LinkMovementMethod.getInstance());

        phoneNumberInput=findViewById(R.id.input_phone_number);
        activeCodeInput=findViewById(R.id.input_activecode);
        // All three callbacks are empty, so attaching this watcher does not change how either
        // field behaves.
        TextWatcher watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("MissingPermission")
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneNumberInput.addTextChangedListener(watcher);
        activeCodeInput.addTextChangedListener(watcher);
        final TextView loginButton=findViewById(R.id.text_login);
        loginButton.setClickable(true);
        loginButton.setOnClickListener(clickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onStop cancels the countdown, so it is started again here if a code send is still marked
        // as in progress.
        if(isCodeSending){
            resendTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(resendTimer!=null){
            resendTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes use the same rule: result 1 (agree) selects the checkbox and result 2
        // (reject) clears it. Any other result, such as RESULT_CANCELED (0) from the back key,
        // leaves the checkbox as it was.
        if(requestCode==1&&resultCode==1){
            profileCheckBox.setSelected(true);
            return;
        }
        if(requestCode==1&&resultCode==2){
            profileCheckBox.setSelected(false);
            return;
        }
        if(requestCode==2&&resultCode==1){
            profileCheckBox.setSelected(true);
            return;
        }
        if(requestCode==2&&resultCode==2){
            profileCheckBox.setSelected(false);
            return;
        }

    }

    /**
     * Accepts only 11 ISO digits that match the prefix pattern. For example, "13812345678" passes
     * as 1, then 38, then eight digits. "12012345678" fails because a second digit of 2 matches
     * none of the allowed groups.
     */
    private boolean isValidPhoneNumber(String phoneNumber){
        if(phoneNumber==null) return false;
        if (TextUtils.isEmpty(phoneNumber)) return false;
        if (phoneNumber.length() != 11) {
            return false;
        } else {
            for(int i=0;i<11;i++){
                if(!PhoneNumberUtils.isISODigit(phoneNumber.charAt(i)))return false;
            }
            Pattern p = Pattern.compile("^1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$");
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }
    }

    /**
     * Trimming applies only to the length check; the digit loop reads the untrimmed string. So
     * "123456" passes, while " 123456" has a trimmed length of 6 but fails on the leading space.
     */
    private boolean isValidActiveCode(String activecode){
        if(activecode==null) return false;
        final String realCode = activecode.trim();
        if (realCode.length() != 6) return false;
        for (int i = 0; i < activecode.length(); i++)
            if (!Character.isDigit(activecode.charAt(i))) return false;
        return true;
    }

    /**
     * Shows a loading dialog and runs the login request on the service handler. It holds the
     * dialog and activity only through weak references so the queued tasks do not keep them
     * reachable.
     */
    private void doLogin(final Context context) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(context,getString(R.string.login_progress_running));
        loadingDialog.show();
        final WeakReference<LoadingDialog2> dialogRef = new WeakReference<>(loadingDialog);
        final WeakReference<LoginActivity> activityRef = new WeakReference<>(this);
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // loginBySms returns whether the server accepted the phone number and code;
                    // the ErrorToastHandler is passed along for error reporting.
                    final boolean loginSucceeded = ServerApi.loginBySms(phoneNumberInput.getText().toString(), activeCodeInput.getText().toString(), new ErrorToastHandler());
                    // The dialog is dismissed whether or not login succeeded. Navigation happens
                    // only when login succeeded and the activity is still reachable.
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog2 innerDialog = dialogRef.get();
                            if (innerDialog != null) {
                                innerDialog.dismiss();
                            }
                            LoginActivity activity = activityRef.get();
                            if (!loginSucceeded || activity == null) {
                                return;
                            }
                            /*
                            给setResult方法传入一个resultCode值，回传给上一个界面
                            */
                            LoginActivity.this.setResult(RESULT_LOGIN);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            activity.finish();
                        }
                    });
                    // This check is separate from the posted task above: on failure, neither the
                    // success toast nor the statistics upload happens.
                    if(!loginSucceeded)return;
                    ContextHolder.postTask(new ToastAction(ContextHolder.getContext().getString(R.string.login_toast_succeed_login), false));
                    // The last report date is kept in preferences. A missing value or a date from
                    // an earlier day triggers a new report; a date from today skips it. For
                    // example, a stored date of yesterday reports and stores today, and a second
                    // login later the same day does nothing.
                    final String lastReportedDateStr = PrefsHelper.getStringValue(LoginActivity.this, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.statisticDateKey, null);
                    if (lastReportedDateStr == null || !DateUtils2.isSameDay(DateUtils2.parseDateTime(lastReportedDateStr), new Date())) {
                        // Today is stored before the upload task is queued, so the day counts as
                        // reported even if the upload then fails.
                        PrefsHelper.putValue(LoginActivity.this,  PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.statisticDateKey, DateUtils2.formatDateTime(new Date()));
                        // The report runs as its own task on the service handler, after the
                        // current login task returns.
                        MainHandler.getServiceHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StatsReporter.reportAll(context);
                                    ServerApi.uploadUsageData(new ErrorToastHandler());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the SMS code on the service handler and posts a success or failure toast. Any
     * exception, including from the toast text lookup, posts the failure toast. The countdown is
     * already running by this point, whatever the outcome.
     */
    private void sendActiveCode() {
        MainHandler.getServiceHandler().post(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                try {
                    ToastAction sendToast=null;
                    if(  ServerApi.sendSmsCode(phoneNumberInput.getText().toString(), new ErrorToastHandler())) {
                        sendToast=new ToastAction(getString(R.string.login_toast_succeed_send), false);

                    }else{
                        sendToast=new ToastAction(getString(R.string.login_toast_failed_send), false);
                    }
                    ContextHolder.postTask(sendToast);
                } catch (Exception e) {
                    e.printStackTrace();
                    ContextHolder.postTask(new ToastAction(getString(R.string.login_toast_failed_send), false));
                }
            }
        });
    }

    /**
     * One listener serves the checkbox, the send-code link and the login button, and dispatches on
     * the clicked view's id.
     */
    class LoginClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.imag_check_login_profile){
                // Tapping the checkbox toggles it directly; the agreement pages are not required
                // to select it.
                v.setSelected(!v.isSelected());
            }else if(v.getId()==R.id.text_send_active_code){
                // Emptiness is checked first so an empty field gets its own message rather than
                // the invalid-number one.
                if(TextUtils.isEmpty(phoneNumberInput.getText().toString())){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_phonenumber_empty),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!isValidPhoneNumber(phoneNumberInput.getText().toString())){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_phonenumber_send_wrong),Toast.LENGTH_SHORT).show();
                    return;

                }
                // The flag is set and the countdown started before the request is queued, so the
                // link is disabled at once.
                isCodeSending=true;
                resendTimer.start();
                sendActiveCode();

            }else if(v.getId()==R.id.text_login){
                // Checks run in a fixed order: phone empty, code empty, phone format, code format,
                // agreement. The first failure shows its toast and stops; login starts only when
                // all five pass.
                if(TextUtils.isEmpty(phoneNumberInput.getText().toString())){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_phonenumber_empty),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(activeCodeInput.getText().toString())){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_activecode_empty),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!isValidPhoneNumber(phoneNumberInput.getText().toString())){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_phonenumber_login_wrong),Toast.LENGTH_SHORT).show();
                    return;

                }
                if(!isValidActiveCode(activeCodeInput.getText().toString())){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_activecode_login_wrong),Toast.LENGTH_SHORT).show();
                    return;

                }
                if(!profileCheckBox.isSelected()){
                    Toast.makeText(v.getContext(),getString(R.string.login_toast_noticeagree),Toast.LENGTH_SHORT).show();
                    return;

                }else{
                  doLogin(v.getContext());

                }
            }

        }
    }
    /**
     * Drives the resend link: each tick disables it and shows the remaining seconds, and the
     * finish restores the resend text.
     */
    class ResendCountdownTimer extends TickTimer{

        public ResendCountdownTimer(long total, long interval) {
            super(total, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The view is looked up again on each tick rather than kept in a field.
            final TextView resendCode=findViewById(R.id.text_send_active_code);
            resendCode.setTextColor(getResources().getColor(R.color.c_7d30d5));
            resendCode.setClickable(false);
            resendCode.setSelected(false);
            // Remaining milliseconds are rounded to whole seconds. For example, 59400 ms becomes
            // 59.4 and is shown as 59, while 500 ms rounds to 1.
            double second=millisUntilFinished / 1000.0;
            resendCode.setText(getString(R.string.login_button_wait_1)+ Math.round(second)+getString(R.string.login_button_wait_2));



        }

        @Override
        public void onFinish() {
            final TextView resendCode=findViewById(R.id.text_send_active_code);
            resendCode.setText(getString(R.string.login_button_resend));
            resendCode.setClickable(true);
            resendCode.setTextColor(getResources().getColor(R.color.c_7d30d5));
            resendCode.setSelected(false);
            // Clearing the flag stops onResume from restarting the countdown once it has run out.
            isCodeSending=false;

        }}

    /**
     * Handles the WRITE_STORAGE_REQUEST message by asking for read and write storage permissions
     * only when they are not already held. Returning false leaves the message unconsumed, so the
     * Handler's own handleMessage also runs.
     */
    private  Handler messageHandler = new Handler(new Handler.Callback() {
        @SuppressLint("MissingPermission")
        @Override
        public boolean handleMessage( Message message) {
            switch(message.what){
                case WRITE_STORAGE_REQUEST:
                    if (!PermissionManager.getInstance().hasPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})) {

                        PermissionManager.getInstance().requestPermissions(LoginActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted(@NonNull String[] permissions) {

                            }

                            @Override
                            public void onDenied(@NonNull String[] permissions) {
                            }
                        }, storagePermissionRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE});
                    }
                    break;
            }
            return false;
        }
    });
}
