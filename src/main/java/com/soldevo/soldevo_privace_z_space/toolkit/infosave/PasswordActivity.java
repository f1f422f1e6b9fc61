/*
 * Lets the user change the password stored under the info_private_password content URI. onCreate
 * reads the current value into savedPassword, then initViews registers this activity as the click
 * and text listener of all three fields and the click listener of the confirm button. As the user
 * types, onTextChanged strips disallowed characters from the focused field and switches the button
 * between dimmed and opaque. On confirm, onClick checks the fields in order against savedPassword,
 * and if all pass it writes the new password back through the content resolver and closes the
 * screen.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import soldevo.ToastUtil;

public class PasswordActivity extends Activity implements TextWatcher,View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit1;
    private EditText newPwdEdit2;
    /**
     * Stays empty when the provider returns no row, and an empty old-password field is rejected
     * before the comparison, so in that case no old password can match.
     */
    private String savedPassword = "";
    private Uri passwordUri = Uri.parse("content://FloatContentProvider/info_private_password");
    Button confirmButton;
    TitleView titleView;
    /**
     * 0 while the form is editable. It is set to 1 after a successful update, just before finish,
     * and a confirm click seen in state 1 finishes at once.
     */
    int state=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays, so typed passwords are not captured.
        this.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_SECURE);
        setContentView(R.layout.activity_reset_pwd);
        StatusBarUtil.setStatusBarMode(this, false);
        // The query has no projection or selection. Only the info_password column of the first row
        // is used, and a null cursor leaves savedPassword empty.
        Cursor cursor = getContentResolver().query(passwordUri, null,null,null,null);
        //看是否有记录密码
        if(cursor!=null){
            if (cursor.moveToFirst()) {
                savedPassword = cursor.getString(cursor.getColumnIndex("info_password"));
        }
            // Closed inside the null check, so the cursor is released whether or not a row was
            // found.
            cursor.close();
        }
        initViews();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        titleView=(TitleView)findViewById(R.id.title_resetpwd);
        titleView.setTitleConfig(getString(R.string.modifypwd),null,true,null);
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_content);
        newPwdEdit1 = (EditText) findViewById(R.id.new_pwd_content1);
        newPwdEdit2 = (EditText) findViewById(R.id.new_pwd_content2);
        TextView textview=(TextView)findViewById(R.id.text);
        textview.setText("温馨提示：\n\n1.密码可设置4~16位的字符，可包含英文，数字，特殊字符，中文等\n\n2.初始密码为“查看消息”\n\n3.修改密码后，如需在备忘录状态下使用信息保管箱功能，请在备忘录详情中输入修改后的新密码。");
        oldPwdEdit.setOnClickListener(this);
        newPwdEdit1.setOnClickListener(this);
        newPwdEdit2.setOnClickListener(this);
        // The activity itself is the TextWatcher for all three fields, so onTextChanged tells them
        // apart by the id of the focused view rather than by the CharSequence it is given.
        oldPwdEdit.addTextChangedListener(this);
        newPwdEdit1.addTextChangedListener(this);
        newPwdEdit2.addTextChangedListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // Alpha 127 of 255 shows the button about half transparent until some field has input, and
        // onTextChanged raises it to 255. The button still accepts clicks while dimmed.
        confirmButton.getBackground().setAlpha(127);
        afterInit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.confirm_btn:
                // Handles a click that arrives after a successful change has already set state 1
                // and called finish.
                if (state==1){
                    state=0;
                    finish();
                }
                if (state==0){
                    // When all three fields are empty, the button is dimmed again and the user is
                    // asked for the old password.
                    if (TextUtils.isEmpty(oldPwdEdit.getText().toString())&&
                            TextUtils.isEmpty(newPwdEdit1.getText().toString())&&
                            TextUtils.isEmpty(newPwdEdit2.getText().toString())){
                        confirmButton.getBackground().setAlpha(127);
                        showToast(getString(R.string.enter_old_pwd));
                        return;
                    }
                    //验证输入流程
                    if (TextUtils.isEmpty(oldPwdEdit.getText().toString())){
                        showToast(getString(R.string.enter_old_pwd));
                        return;
                    }else if (TextUtils.isEmpty(newPwdEdit1.getText().toString())){
                        // The fields are checked in screen order and only the first empty one is
                        // reported. For example, a filled old field with both new fields empty
                        // prompts for the first new field.
                        showToast(getString(R.string.enter_new_pwd1));
                        return;
                    }else if (TextUtils.isEmpty(newPwdEdit2.getText().toString())){
                        showToast(getString(R.string.enter_new_pwd2));
                        return;
                    }else if (savedPassword.equals(oldPwdEdit.getText().toString())){


                                if(newPwdEdit1.getText().toString().length()<4&&newPwdEdit2.getText().toString().length()<4){
                                    showToast(getString(R.string.pwd_against_rule));
                                    return;
                                }else  if (!newPwdEdit1.getText().toString().equals(newPwdEdit2.getText().toString())){
                                    showToast(getString(R.string.new_pwd_different));
                                    return;
                                }else {
                                    //修改密码
                                    ContentValues values = new ContentValues();
                                    values.put("info_password", newPwdEdit1.getText().toString());
                                    // The update has no selection, so the new value goes to
                                    // whatever rows the provider maps to this URI.
                                    getContentResolver().update(passwordUri, values, null, null);
                                    ToastUtil.show(getString(R.string.modify_success));
                                    Cursor updated = getContentResolver().query(passwordUri, null, null, null, null);
                                    if (updated != null) {
                                        updated.close();
                                    }
                                    state=1;
                                    // savedPassword is not refreshed because the screen closes
                                    // right after the write.
                                    finish();
                                }
                    }else {
                        // A wrong old password only shows a message, and every field keeps its
                        // text for another try.
                        ToastUtil.show(getString(R.string.old_pwd_error));
                    }
                }
                break;
        }
    }



    public void showToast(String msg) {
        ToastUtil.show(msg);

    }


    /**
     * Keeps only ASCII letters, digits and characters in U+4E00 to U+9FA5, the common CJK
     * ideograph range. For example, "ab #1中" becomes "ab1中", because the space and "#" are
     * removed.
     */
    public String filterInput(String str) throws PatternSyntaxException {

        String non_special_character_limit_regex = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(non_special_character_limit_regex);


        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Called for every edit of any of the three fields, including the edit made by setText further
     * down in this method.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        View viewRoot = getWindow().getDecorView();
        // When nothing in the window has focus, there is no field to attribute the change to. This
        // check also ensures findFocus below finds a focused view.
        if (!viewRoot.hasFocus()) {

            return;
        }
        int RootViewId = getWindow().getDecorView().findFocus().getId();


        //过滤特殊字符
        String temp = s.toString();
        // A filtered copy of the whole field text. It is used both for the button state and for
        // rewriting the field.
        String filter = filterInput(temp);


        // Cases fall through on purpose
        switch (RootViewId) {
            // With no breaks, the case for the focused field and every case after it all run. Any
            // non-empty filtered text leaves the button at 255, while empty text dims it only when
            // one of the later checks finds the other fields empty.
            case R.id.old_pwd_content:
                if(!filter.isEmpty()){
                    confirmButton.getBackground().setAlpha(255);
                }
                else if (newPwdEdit1.getText().toString().isEmpty()&&newPwdEdit2.getText().toString().isEmpty()){
                    confirmButton.getBackground().setAlpha(127);
                }

            case R.id.new_pwd_content1:
                if(!filter.isEmpty()){
                    confirmButton.getBackground().setAlpha(255);
                }
                else if (oldPwdEdit.getText().toString().isEmpty()&&newPwdEdit2.getText().toString().isEmpty()){
                    confirmButton.getBackground().setAlpha(127);
                }

            case R.id.new_pwd_content2:

                if(!filter.isEmpty()){
                    confirmButton.getBackground().setAlpha(255);
                }
                else if (oldPwdEdit.getText().toString().isEmpty()&&newPwdEdit1.getText().toString().isEmpty()){
                    confirmButton.getBackground().setAlpha(127);
                }
        }

        // The field is rewritten only when something was stripped. setText calls onTextChanged
        // again, but the text then equals its filtered form, so this stops after one extra pass.
        // For example, typing "#" after "ab" gives "ab#", the field is set to "ab", and the second
        // call finds no change.
        if (!temp.equals(filter)) {
            switch (RootViewId) {

            case R.id.old_pwd_content:
                oldPwdEdit.setText(filter);
                // Places the cursor after the last kept character, so typing continues at the end
                // of the field.
                oldPwdEdit.setSelection(filter.length());
                break;
                case R.id.new_pwd_content1:
                    newPwdEdit1.setText(filter);
                    newPwdEdit1.setSelection(filter.length());
                break;
                case R.id.new_pwd_content2:
                    newPwdEdit2.setText(filter);
                    newPwdEdit2.setSelection(filter.length());
                    break;
            }
        }


    }



    @Override
    public void afterTextChanged(Editable s) {


    }


    private void afterInit() {
    }
}
