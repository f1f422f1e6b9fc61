/*
 * Checks the user's typed answer against the stored security answer before letting them set a new
 * gesture password. On a match it clears the stored password and opens SetPwdActivity, passing on
 * the client package name. It also finishes any open VerifyPwdActivity and then itself, so neither
 * stays on the back stack.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import soldevo.ServiceClient;
import soldevo.ToastUtil;

public class QuestionVerifyActivity extends AppCompatActivity {
    TextView verifyQuestion;
    TextView verifyAnswer;
    TextView questionText;
    TextView finishButton;
    EditText answerInput;
    /**
     * Starts as an empty string and stays empty when the intent lacks the extra; it is passed
     * unchanged to SetPwdActivity.
     */
    private String clientPkgName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_question_verify);
        StatusBarUtil.setStatusBarMode(this, false);
        ((TitleView) findViewById(R.id.title_questionverify)).setTitleConfig("验证密保问题", null, true, null);
        verifyQuestion = (TextView) findViewById(R.id.verty_question);
        verifyAnswer = (TextView) findViewById(R.id.verty_answer);
        questionText = (TextView) findViewById(R.id.question);
        answerInput = (EditText) findViewById(R.id.answer);
        finishButton = (TextView) findViewById(R.id.finish);
        if (getIntent() != null && getIntent().hasExtra("client_pkg_name")) {
            clientPkgName = getIntent().getStringExtra("client_pkg_name");
        }
        // Shows whatever question text PwdQuestionActivity last saved through ServiceClient.
        questionText.setText(ServiceClient.getInstance().getQuestion());
        finishButton.getBackground().setAlpha(127);
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence == null || charSequence.length() == 0) {
                    finishButton.getBackground().setAlpha(127);
                } else {
                    finishButton.getBackground().setAlpha(255);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // String.equals means an exact, case-sensitive match with no trimming, so a
                // trailing space makes the answer wrong.
                if (ServiceClient.getInstance().getAnswer().equals(answerInput.getText().toString())) {
                    // Clearing the stored password before opening SetPwdActivity means a new
                    // gesture has to be set to replace it.
                    ServiceClient.getInstance().clearPassword();
                    ToastUtil.show("验证通过");
                    Intent intent = new Intent(QuestionVerifyActivity.this, SetPwdActivity.class);
                    intent.putExtra("client_pkg_name", clientPkgName);
                    startActivity(intent);
                    // activeInstance is static and null when no VerifyPwdActivity is open, so the
                    // check avoids calling finish on nothing.
                    if (VerifyPwdActivity.activeInstance != null) VerifyPwdActivity.activeInstance.finish();
                    QuestionVerifyActivity.this.finish();
                } else {
                    Toast.makeText(view.getContext(), "密保答案错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
