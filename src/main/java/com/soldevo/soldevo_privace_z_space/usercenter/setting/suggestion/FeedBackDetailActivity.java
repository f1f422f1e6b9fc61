/*
 * Shows one feedback record handed over by the list screen: the submitted text, the contact phone,
 * a row of image thumbnails and, when present, the support reply. onCreate reads the
 * FeedbackRecord parcel, initViews looks up the views, and showFeedBack fills them. initViews must
 * run first because showFeedBack writes into the fields it sets. Tapping a thumbnail loads that
 * image into a full-size overlay, and tapping the overlay hides it again.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.List;

import soldevo.BaseActivity2;
import soldevo.FeedbackRecord;
import soldevo.InputHelper;

public class FeedBackDetailActivity extends BaseActivity2 {

    private TitleView titleView;

    private TextView timeText;
    private TextView contentText;
    private TextView phoneText;
    private ImageView bigImage;
    private LinearLayout imagesLayout;
    private TextView backTimeText;
    private TextView backContentText;
    private LinearLayout feedBackLayout;

    /**
     * Record read from the "FeedBackDetail" extra; it stays null when the intent lacks that extra,
     * and the views then keep their layout defaults.
     */
    private FeedbackRecord feedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_feedback_detail);
        titleView = findViewById(R.id.title_feedback_detail);
        titleView.setTitleConfig("反馈详情", null, true, null);

        Intent intent = getIntent();
        if (intent != null){
            if (intent.hasExtra("FeedBackDetail")){
                feedBack = (FeedbackRecord) intent.getParcelableExtra("FeedBackDetail");
            }
        }
        initViews();
        showFeedBack(feedBack);
    }

    private void initViews(){
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (TextView) findViewById(R.id.tv_content);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        imagesLayout = (LinearLayout) findViewById(R.id.ll_images);
        feedBackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        bigImage = (ImageView) findViewById(R.id.iv_big);
        // The enlarged image is an overlay inside this layout, and tapping it is the way back to
        // the thumbnails.
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigImage.setVisibility(View.GONE);
            }
        });
        backTimeText = (TextView) findViewById(R.id.tv_back_time);
        backContentText = (TextView) findViewById(R.id.tv_back_content);
    }

    private void showFeedBack(FeedbackRecord feedBack){

        if (feedBack == null){
            return;
        }

        timeText.setText("反馈时间 " + feedBack.getFeedDate());
        contentText.setText(feedBack.getPushContent());
        phoneText.setText(feedBack.getPhone());

        final List<String> picList = feedBack.getPicList();

        // Thumbnails are square, 101dp per side with a 12dp gap after each, converted to pixels
        // for the current screen density.
        int size = InputHelper.dpToPx(this, 101);
        int margin = InputHelper.dpToPx(this, 12);
        for (int i = 0; i < picList.size(); i++){
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = margin;
            img.setLayoutParams(lp);

            Glide.with(this).load(picList.get(i)).centerCrop().into(img);
            // Copied to a final local so each click listener loads the image at its own position,
            // not the loop's last index.
            final int index = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bigImage.setVisibility(View.VISIBLE);
                    Glide.with(FeedBackDetailActivity.this).load(picList.get(index)).into(bigImage);
                }
            });

            imagesLayout.addView(img);
        }

        // The reply time and reply block are shown only when the record says support has answered;
        // otherwise both are hidden.
        if (feedBack.isFeedBack()){
            feedBackLayout.setVisibility(View.VISIBLE);
            backTimeText.setVisibility(View.VISIBLE);
            backTimeText.setText("客服回复 " + feedBack.getBackDate());
            backContentText.setText(feedBack.getPullContent());
        } else {
            backTimeText.setVisibility(View.GONE);
            feedBackLayout.setVisibility(View.GONE);
        }


    }




}
