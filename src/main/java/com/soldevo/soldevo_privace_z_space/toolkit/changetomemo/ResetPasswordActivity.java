/*
 * Lets the user change the disguise password stored in the content provider row at passwordUri.
 * onCreate reads the current value once into storedPassword, and FLAG_SECURE keeps the window out
 * of screenshots. As the three fields are typed into, characters outside letters, digits and CJK
 * ideographs are removed and the confirm button is brightened or dimmed. On confirm, the old entry
 * must equal storedPassword and the two new entries must match before the row is updated and the
 * screen closes.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.changetomemo;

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

public class ResetPasswordActivity extends Activity implements TextWatcher, View.OnClickListener {

    private EditText oldPwdEdit, newPwdEdit1, newPwdEdit2;
    Button confirmButton;

    /**
     * Filled from the first provider row in onCreate and not reloaded after an update.
     */
    private String storedPassword = "";

    private Uri passwordUri= Uri.parse("content://FloatContentProvider/private_password");

    TitleView titleView;
    /**
     * Set to 1 only after a successful update. A confirm click in state 1 resets it to 0 and calls
     * finish, then falls through to the validation block, which now sees 0.
     */
    int state = 0;      //  0 代表初始状态， 1代表输入正常操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview
        // while passwords are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_reset_pwd);
        StatusBarUtil.setStatusBarMode(this, false);
        Cursor cursor = getContentResolver().query(passwordUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the password column of the first row is read; an empty cursor leaves the
                // field at its initial value.
                storedPassword = cursor.getString(cursor.getColumnIndex("password"));
            }
            cursor.close();
        }
        initViews();

    }


    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_resetpwd);
        titleView.setTitleConfig(getString(R.string.modifypwd), null, true, null);

        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_content);
        newPwdEdit1 = (EditText) findViewById(R.id.new_pwd_content1);
        newPwdEdit2 = (EditText) findViewById(R.id.new_pwd_content2);
        TextView text =findViewById(R.id.text);
        text.setText("温馨提示：\n\n" +
                "1.密码可设置4~16位的字符，可包含英文，数字，特殊字符，中文等\n\n" +
                "2.初始密码为“芝麻开门”\n\n" +
                "3.修改密码后，如需将备忘录恢复为Z空间，请在备忘录详情中输入修改后的新密码。");
        oldPwdEdit.setOnClickListener(this);
        newPwdEdit1.setOnClickListener(this);
        newPwdEdit2.setOnClickListener(this);
        oldPwdEdit.addTextChangedListener(this);
        newPwdEdit1.addTextChangedListener(this);
        newPwdEdit2.addTextChangedListener(this);

        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        // Alpha runs from 0 to 255, so 127 is about half opacity. Only the look changes: clicks
        // still reach onClick.
        confirmButton.getBackground().setAlpha(127);//初始时设为不可用状态
        initState();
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
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            if (state == 1) {
                state = 0;
                finish();
            }
            if (state == 0) {
                // Checks run in order, all fields empty first, then each field alone; only the
                // first missing field gets a toast.
                if (TextUtils.isEmpty(oldPwdEdit.getText().toString()) && TextUtils.isEmpty(newPwdEdit1.getText().toString()) && TextUtils.isEmpty(newPwdEdit2.getText().toString())) {
                    confirmButton.getBackground().setAlpha(127);
                    showToast(getString(R.string.enter_old_pwd));
                    return;
                } else if (TextUtils.isEmpty(oldPwdEdit.getText().toString())) {
                    showToast(getString(R.string.enter_old_pwd));
                    return;
                } else if (TextUtils.isEmpty(newPwdEdit1.getText().toString())) {
                    showToast(getString(R.string.enter_new_pwd1));
                    return;
                } else if (TextUtils.isEmpty(newPwdEdit2.getText().toString())) {
                    showToast(getString(R.string.enter_new_pwd2));
                    return;
                }
                if (storedPassword.equals(oldPwdEdit.getText().toString())) {
                    // Rejected only when both new entries are shorter than 4 characters. For
                    // example, "abc"/"abc" fails here, while "abc"/"abcd" passes this check and
                    // then fails as different.
                    if (newPwdEdit1.getText().toString().length() < 4 && newPwdEdit2.getText().toString().length() < 4) {
                        showToast(getString(R.string.pwd_against_rule));
                        return;
                    }
                        if (!newPwdEdit1.getText().toString().equals(newPwdEdit2.getText().toString())) {
                            showToast(getString(R.string.new_pwd_different));
                            return;
                        } else {
                            ContentValues values=new ContentValues();
                            values.put("password",newPwdEdit1.getText().toString());
                            // No selection is passed, so the provider decides which rows the
                            // update changes.
                            getContentResolver().update(passwordUri,values,null,null);
                            ToastUtil.show(getString(R.string.modify_success));
                            Cursor refreshed = getContentResolver().query(passwordUri, null, null, null, null);
                            if (refreshed != null) {
                                refreshed.close();
                            }
                            state = 1;
                            finish();
                        }
                } else {
                    ToastUtil.show(getString(R.string.old_pwd_error));
                }
            }
        }
    }



    public void showToast(String content) {
        ToastUtil.show(content);
    }

    //每次输入内容时过滤非法字符
    public String filterInput(String dirty) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(dirty);
        return matcher.replaceAll("").trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, final int start, int before, final int count) {
        // The text comes from the argument, but the field it belongs to is taken from the focused
        // view. If the window has no focus, nothing is filtered.
        View view = getWindow().getDecorView();
        if (!view.hasFocus()) {
            return;
        }
        int id = view.findFocus().getId();
        String source = s.toString();
        // A non-empty filtered value brightens the button; an empty field dims it only when the
        // other two fields are empty as well.
        String result = filterInput(source);
        switch (id) {
            case R.id.old_pwd_content:
                if (!result.isEmpty()) {
                    confirmButton.getBackground().setAlpha(255);
                } else if (!(!newPwdEdit1.getText().toString().isEmpty() || !newPwdEdit2.getText().toString().isEmpty())) {
                    confirmButton.getBackground().setAlpha(127);
                }
                break;
            case R.id.new_pwd_content1:
                if (!result.isEmpty()) {
                    confirmButton.getBackground().setAlpha(255);
                } else if (!(!oldPwdEdit.getText().toString().isEmpty() || !newPwdEdit2.getText().toString().isEmpty())) {
                    confirmButton.getBackground().setAlpha(127);
                }
                break;
            case R.id.new_pwd_content2:
                if (!result.isEmpty()) {
                    confirmButton.getBackground().setAlpha(255);
                } else if (!(!oldPwdEdit.getText().toString().isEmpty() || !newPwdEdit1.getText().toString().isEmpty())) {
                    confirmButton.getBackground().setAlpha(127);
                }
                break;
        }//用于控制按钮颜色
        // Writing the filtered text back triggers this method again; on that pass the strings are
        // equal, so it stops. The cursor is moved to the end of the text.
        if (!source.equals(result)) {
            switch (id) {
                case R.id.old_pwd_content:
                    oldPwdEdit.setText(result);
                    oldPwdEdit.setSelection(result.length());
                    break;
                case R.id.new_pwd_content1:
                    newPwdEdit1.setText(result);
                    newPwdEdit1.setSelection(result.length());
                    break;
                case R.id.new_pwd_content2:
                    newPwdEdit2.setText(result);
                    newPwdEdit2.setSelection(result.length());
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void initState(){
    }

}
