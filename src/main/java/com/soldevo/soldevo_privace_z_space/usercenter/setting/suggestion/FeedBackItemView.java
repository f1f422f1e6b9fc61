/*
 * Compact row for one feedback entry, inflated from layout_feedback into itself, showing the
 * question, the reply or a waiting message, and a colored reply-status label filled in by bind.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

public class FeedBackItemView extends RelativeLayout {

    private TextView contentText;
    private TextView statusText;
    private TextView backContentText;

    public FeedBackItemView(Context context) {
        this(context, null);
    }

    public FeedBackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_feedback, this);

        contentText = (TextView) findViewById(R.id.tv_content);
        statusText = (TextView) findViewById(R.id.tv_status);
        backContentText = (TextView) findViewById(R.id.tv_back_content);
    }

    /**
     * A null question keeps the text the view already has, and a null answer shows a fixed waiting
     * message. The back flag alone picks the status label and its colors, whether or not an answer
     * string is present.
     */
    public void bind(String question, boolean back, String answer){
        if (question != null){
            contentText.setText(question);
        }
        if (answer != null){
            backContentText.setText(answer);
        } else {
            backContentText.setText("感谢您的反馈，客服将在72小时内予以回复");
        }
        if (back){
            statusText.setText("已回复");
            statusText.setTextColor(Color.parseColor("#FF6010"));
            statusText.setBackgroundColor(Color.parseColor("#FFECE3"));
        } else {
            statusText.setText("待回复");
            statusText.setTextColor(Color.parseColor("#452FFE"));
            statusText.setBackgroundColor(Color.parseColor("#1A5175FF"));
        }
    }

}
