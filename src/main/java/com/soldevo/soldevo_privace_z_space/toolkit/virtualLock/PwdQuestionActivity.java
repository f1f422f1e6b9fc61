/*
 * Lets the user pick a security question and type an answer, in either setup mode or change mode;
 * the "target" intent extra decides which, and a value of "change" means change mode. The question
 * picker is a bottom-sheet dialog backed by QuestionAdapter, and the chosen question's text is
 * mirrored into questionText. The finish button checks the answer length, then asks for
 * confirmation. On confirm it saves the answer and the displayed question through ServiceClient
 * and opens VirtualLockManagerActivity. Leaving in setup mode, by the title bar or the back key,
 * calls ServiceClient reset; leaving in change mode only finishes.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog.CommonDialogListener;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.virtualLock.QuestionAdapter.OnQuestionClickListener;

import java.util.Arrays;

import soldevo.ServiceClient;
import soldevo.ToastUtil;

public class PwdQuestionActivity extends AppCompatActivity {
    TextView questionTitle;
    TextView answerTitle;
    TextView questionText;
    TextView finishButton;
    EditText answerInput;
    /**
     * Built on the first tap of the question row and kept afterwards, so the adapter listener and
     * window layout are set up only once.
     */
    Dialog questionDialog;
    /**
     * Read once in onCreate and checked again on confirm and on back; only the exact string
     * "change" selects change mode.
     */
    String target;
    private Spinner questionSpinner;
    private QuestionAdapter questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and recent-apps thumbnails of the answer entry screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pwd_question);
        StatusBarUtil.setStatusBarMode(this, false);
        questionTitle = (TextView) findViewById(R.id.question_title);
        answerTitle = (TextView) findViewById(R.id.answer_title);
        questionText = (TextView) findViewById(R.id.question);
        finishButton = (TextView) findViewById(R.id.finish);
        answerInput = (EditText) findViewById(R.id.answer);
        TitleView titleView = (TitleView) findViewById(R.id.title_pwdquestion);
        target = getIntent().getStringExtra("target");
        // Both branches set up the same title bar, but only the setup branch calls ServiceClient
        // reset when the user confirms leaving.
        if (!target.equals("change")) {
            titleView.setTitleConfig("设置密保问题", null, false, new TitleView.TitleClickListener() {
                @Override
                public void onLeftClick(final View view) {
                    final CommonDialog dialog = new CommonDialog(view.getContext());
                    dialog.setTexts("是否放弃设置密保问题", "退出会使设置的密保问题作废", "确定", "取消");
                    dialog.setOnButtonClickListener(new CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView button) {
                            // The action depends on the clicked button's label matching the third
                            // setTexts argument, so the two strings must be changed together.
                            if (button.getText().toString().equals("确定")) {
                                ServiceClient.getInstance().reset();
                                dialog.dismiss();
                                PwdQuestionActivity.this.finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onRightClick(final View view) {
                }
            });
        } else {
            titleView.setTitleConfig("修改密保问题", null, false, new TitleView.TitleClickListener() {
                @Override
                public void onLeftClick(final View view) {
                    final CommonDialog dialog = new CommonDialog(view.getContext());
                    dialog.setTexts("是否放弃修改密保问题", "退出会使修改的密保问题作废", "确定", "取消");
                    dialog.setOnButtonClickListener(new CommonDialogListener() {
                        @Override
                        public void onButtonClick(TextView button) {
                            // Change mode finishes without reset, so the stored question and
                            // answer stay as they were.
                            if (button.getText().toString().equals("确定")) {
                                dialog.dismiss();
                                PwdQuestionActivity.this.finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onRightClick(final View view) {
                }
            });
        }
        titleView.setBackVisibility(true);
        // The position in this array is used both as the adapter position and to look up the text
        // shown in questionText.
        final String[] questions = new String[]{"最喜爱的电影", "最喜欢的运动", "你的生日是哪天", "你父亲的生日是哪天", "你母亲的生日是哪天", "你的出生地"};
        questionAdapter = new QuestionAdapter(this, Arrays.asList(questions));
        // The first question is shown before any choice, so confirming without opening the picker
        // saves this question.
        questionText.setText(questions[0]);

        findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first tap builds the dialog; later taps reuse it and just show it
                // again.
                if (questionDialog == null) {
                    questionDialog = new Dialog(PwdQuestionActivity.this, R.style.ActionSheetDialogStyle);
                    View contentView = getLayoutInflater().inflate(R.layout.question_dialog, null);
                    RecyclerView questionList = (RecyclerView) contentView.findViewById(R.id.question_list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(PwdQuestionActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    questionList.setLayoutManager(layoutManager);
                    questionAdapter.setListener(new OnQuestionClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Tapping the question that is already selected skips the adapter
                            // refresh and text update, but still closes the dialog.
                            if (position != questionAdapter.getSelected()) {
                                questionAdapter.setSelected(position);
                                questionAdapter.notifyDataSetChanged();
                                // Reading the index back from the adapter keeps questionText in
                                // step with the highlighted row; this text is what gets saved on
                                // confirm.
                                questionText.setText(questions[questionAdapter.getSelected()]);
                            }
                            questionDialog.dismiss();
                        }
                    });
                    questionList.setAdapter(questionAdapter);
                    questionDialog.setContentView(contentView);
                    Window dialogWindow = questionDialog.getWindow();
                    // Gravity BOTTOM together with MATCH_PARENT width makes the dialog a
                    // full-width sheet at the bottom of the screen.
                    dialogWindow.setGravity(Gravity.BOTTOM);

                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(lp);

                    TextView cancelTxt = (TextView) contentView.findViewById(R.id.tv_cancel);
                    cancelTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            questionDialog.dismiss();
                        }
                    });
                }
                questionDialog.show();
            }
        });

        // Alpha 127 makes the button look about half transparent. This is only a visual hint: the
        // button still takes clicks, and empty input is rejected in its click handler.
        finishButton.getBackground().setAlpha(127);
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button becomes fully opaque (255) as soon as the answer has one or more
                // characters, and goes back to 127 when it is cleared.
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
            public void onClick(final View view) {
                final String password = answerInput.getText().toString();
                // The allowed length is 1 to 10 characters, inclusive: a 10-character answer
                // passes, an 11-character one shows a toast, and an empty one shows a different
                // toast.
                if (password.length() > 10) {
                    Toast.makeText(view.getContext(), "密保答案长度最多10位", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() == 0) {
                    Toast.makeText(view.getContext(), "密保答案不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final CommonDialog dialog = new CommonDialog(view.getContext());
                if (!target.equals("change")) {
                    dialog.setTexts("确认设置", "是否确定要设置密保问题？", "确定", "取消");
                } else {
                    dialog.setTexts("确认修改", "是否确定要修改密保问题？", "确定", "取消");
                }
                dialog.setOnButtonClickListener(new CommonDialogListener() {
                    @Override
                    public void onButtonClick(TextView button) {
                        // Only the confirm label saves anything. The answer is saved before the
                        // question, and the question is saved as its displayed text, not as an
                        // index.
                        if (button.getText().toString().equals("确定")) {
                            ServiceClient.getInstance().saveAnswer(password);
                            ServiceClient.getInstance().saveQuestion(questionText.getText().toString());
                            if (!target.equals("change")) {
                                ToastUtil.show("分身锁密码设置成功");
                            } else {
                                ToastUtil.show("修改成功");
                            }
                            // Both modes go to VirtualLockManagerActivity after saving; only the
                            // toast text differs.
                            startActivity(new Intent(button.getContext(), VirtualLockManagerActivity.class));
                            PwdQuestionActivity.this.finish();
                        }
                        // Runs for both buttons, so the dialog closes whether or not anything was
                        // saved.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Gives the back key the same confirm dialog as the title bar's left button, including the
     * reset in setup mode.
     */
    @Override
    public void onBackPressed() {
        final CommonDialog dialog = new CommonDialog(PwdQuestionActivity.this);
        if (!target.equals("change")) {
            dialog.setTexts("是否放弃设置密保问题", "退出会使设置的密保问题作废", "确定", "取消");
            dialog.setOnButtonClickListener(new CommonDialogListener() {
                @Override
                public void onButtonClick(TextView button) {
                    if (button.getText().toString().equals("确定")) {
                        ServiceClient.getInstance().reset();
                        dialog.dismiss();
                        PwdQuestionActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            dialog.setTexts("是否放弃修改密保问题", "退出会使修改的密保问题作废", "确定", "取消");
            dialog.setOnButtonClickListener(new CommonDialogListener() {
                @Override
                public void onButtonClick(TextView button) {
                    if (button.getText().toString().equals("确定")) {
                        dialog.dismiss();
                        PwdQuestionActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }
}
