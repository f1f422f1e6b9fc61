/*
 * One row in the VIP purchase history list. init inflates the row, gives it full-width
 * wrap-content RecyclerView layout params, and caches its text views. set fills the row from a
 * TaskInfo. Its getters carry the order fields: name is the order number, md5 the price, path the
 * type and version the time. pageIndex and pageSize decide the payment label.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;

import soldevo.TaskInfo;

/**
 * 会员中心的VIP购买记录的recyclerView的条目
 */
public class OrderItemView extends LinearLayout {

    private TextView orderNumText;
    private TextView typeText;
    private TextView priceText;
    private TextView timeText;
    private TextView payTypeText;

    public OrderItemView(Context context) {
        super(context);
        init(context);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.customize_order, this);
        // Set here, so a row built in code already has full width and wrap-content height as a
        // RecyclerView child.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        typeText = (TextView) findViewById(R.id.tv_order_type);
        priceText = (TextView) findViewById(R.id.tv_order_price);
        timeText = (TextView) findViewById(R.id.tv_order_time);
        payTypeText = (TextView) findViewById(R.id.tv_order_pay_type);
    }


    public void set(TaskInfo taskInfo){
        // Hidden at the start of each call, so a reused row does not keep the previous order's
        // payment label.
        payTypeText.setVisibility(GONE);
        // A null or empty name shows the order-number label followed by "无".
        if (taskInfo.getName()!=null&&taskInfo.getName().length()>0){
            orderNumText.setText(getContext().getString(R.string.vipcenter_history_ordernum)+taskInfo.getName());
        } else {
            orderNumText.setText(getContext().getString(R.string.vipcenter_history_ordernum)+"无");
        }
        if (taskInfo.getMd5()!=null&&taskInfo.getMd5().length()>0){
            // The prefix length, 2 for "￥ ", goes with the text; a null or empty price shows "免费"
            // instead.
            priceText.setText(StringUtil.applyDefaultSize("￥ " + taskInfo.getMd5(), "￥ ".length()));
        } else {
            priceText.setText("免费");
        }
        typeText.setText(taskInfo.getPath());
        timeText.setText(taskInfo.getVersion());

        // The payment label appears only when pageIndex is 1. pageSize 1 picks the WeChat string
        // and 2 the Alipay string. Any other pageSize still shows the view, but leaves its text
        // unchanged.
        if (taskInfo.getPageIndex()==1){
            if (taskInfo.getPageSize()==1){
                //wx
                payTypeText.setText(getContext().getString(R.string.vip_order_wx_buy));
            } else if (taskInfo.getPageSize()==2){
                //ali
                payTypeText.setText(getContext().getString(R.string.vip_order_ali_buy));
            }
            payTypeText.setVisibility(VISIBLE);
        }
    }

}
