/*
 * Lets the user enter a membership card key and redeem it. A tap on the button refreshes the
 * session, reads the key, shows a progress dialog and posts ServerApi.checkKeyStatus to the
 * service handler. The result of the check then drives toasts, closing of the dialog and clearing
 * of the input, all through ContextHolder. The button's background alpha is 127 at first and 255
 * while the field holds text, which marks whether a key has been typed. The progressDialog field
 * is shared between the click handler and the runnables it posts.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.activate;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import soldevo.MainHandler;
import soldevo.BaseActivity2;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;
import soldevo.BaseClickListener;
import soldevo.ToastAction;
import soldevo.ToastUtil;
import soldevo.UserManager;

public class VipActivateActivity extends BaseActivity2 {


    private EditText cardKeyInput;
    Button activateButton;
    /**
     * Set when a check starts and dismissed by a runnable posted after the check returns; it is
     * null before the first check.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,false);
        setContentView(R.layout.activity_vip_activate);

        TitleView titleView=(TitleView) findViewById(R.id.title_vip_activate);
        String title= getString(R.string.vipactivate_title);
        titleView.setTitleConfig(title,null,true,null);
        cardKeyInput=(EditText)findViewById(R.id.edit_vipcard_key);
        ActivateClickListener listener=new ActivateClickListener();
        activateButton=(Button)findViewById(R.id.text_vip_activate);
        // An alpha of 127 out of 255 is the dimmed look the button has before any key is typed.
        activateButton.getBackground().setAlpha(127);
        activateButton.setOnClickListener(listener);
    }

    /**
     * Click handling goes through BaseClickListener so repeated taps can be dropped.
     */
    class ActivateClickListener extends BaseClickListener {

        @Override
        public void onClick(View v) {
            // When the base overload returns false, the tap is ignored completely, so neither the
            // session refresh nor the check runs.
            if(!onClick(v, 0))
                return;
            switch (v.getId())
            {
                case R.id.text_vip_activate:
                    // The session is refreshed before the key is read, even if the key then turns
                    // out to be empty.
                    UserManager.getInstance().refreshSession();
                    // The watcher only changes how the button looks: 255 for non-empty text, 127
                    // once the text is cleared. It does not decide whether a tap is handled.
                    cardKeyInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            if(!s.toString().isEmpty())
                                activateButton.getBackground().setAlpha(255);
                            else
                                activateButton.getBackground().setAlpha(127);

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The key is used as typed, without trimming, so a key made only of spaces
                    // passes the empty check.
                    final String cardKey=cardKeyInput.getText().toString();
                    if(cardKey.isEmpty())
                    {
                        // Empty input shows this toast and stops there, with no dialog and no
                        // network call.
                        ToastUtil.showToast("请输入会员卡ID");
                    }else {
                        LogUtils.debug("CodeActive","激活");
                        // show is ProgressDialog's static factory; the dialog it returns is kept
                        // so the posted runnable can dismiss it later.
                        progressDialog=progressDialog.show(
                                v.getContext(),
                                null,
                                getString(R.string.vipactivate_progress)
                        );
                        // The key check runs through the service handler instead of inside the
                        // click, while the dialog is on screen.
                        MainHandler.getServiceHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // result stays false if checkKeyStatus throws, so an exception
                                // ends the same way as a rejected key.
                                boolean result=false;
                                try {
                                    result=ServerApi.checkKeyStatus(cardKey, new ErrorToastHandler(){
                                        @Override
                                        public void onStatus(int status) {
                                            // The base handler's behaviour runs first. Then each
                                            // of the status codes 1016, 1017, 1020 and 1021 adds
                                            // its own toast from the string resources; any other
                                            // status adds nothing here.
                                            super.onStatus(status);
                                            if(status==1016)
                                            {
                                                // The toast is posted through ContextHolder because
                                                // this callback is reached from the task running on
                                                // the service handler.
                                                ContextHolder.postTask(new ToastAction(
                                                        getString(R.string.vipactivate_toast_invalid_key),
                                                        true));

                                            }
                                            else if(status==1017)
                                            {
                                                ContextHolder.postTask(new ToastAction(
                                                        getString(R.string.vipactivate_toast_frozen_key),
                                                        true));

                                            }
                                            else if(status==1020)
                                            {
                                                ContextHolder.postTask(new ToastAction(
                                                        getString(R.string.vipactivate_toast_used_key),
                                                        true));

                                            }
                                            else if(status==1021)
                                            {
                                                ContextHolder.postTask(new ToastAction(
                                                        getString(R.string.vipactivate_toast_outofdate_key),
                                                        true));

                                            }
                                        }

                                    });
                                } catch (Exception e) {
                                    // The exception is printed and swallowed, so the code below
                                    // still runs and the dialog is still dismissed.
                                    e.printStackTrace();
                                }
                                // Dismissal is posted before result is checked, so the dialog
                                // closes on success and on failure alike.
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });

                                // On failure, the only feedback is any status toast shown above;
                                // nothing else is shown here.
                                if(result==false)
                                    return;
                                // On success the success toast is shown, and then the field is
                                // cleared. Clearing fires the watcher attached during the tap,
                                // which dims the button back to 127.
                                ContextHolder.postTask(new ToastAction(
                                        getString(R.string.vipactivate_toast_succeed),
                                        true));
                                ContextHolder.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cardKeyInput.setText("");
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
