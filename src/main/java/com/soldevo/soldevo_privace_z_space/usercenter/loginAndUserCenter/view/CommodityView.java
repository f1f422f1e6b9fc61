/*
 * Card that shows one purchasable item in the VIP center. init inflates the layout and caches its
 * text views. bind fills those views from an AppEntry and stores the click listener. A single
 * listener on the whole layout forwards taps to the listener that bind stored last, so taps before
 * bind are ignored and a reused card reports to its newest listener.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;

import soldevo.AppEntry;

/**
 *  用于Vip中心展示商品
 */
public class CommodityView extends LinearLayout {

    private TextView discountShowText;
    private TextView typeText;
    private TextView titleText;
    private TextView discountText;
    private TextView priceText;
    private CommodityClickListener clickListener;

    public CommodityView(Context context) {
        super(context);
        init(context);
    }

    public CommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.customize_commodity, this);

        // clickListener is read at click time, so this forwarder is registered once and bind can
        // change the target without registering again.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onClick(view);
                }
            }
        };

        discountShowText = (TextView) findViewById(R.id.text_commodity_show_discount);
        typeText = (TextView) findViewById(R.id.text_commodity_type);
        discountText = (TextView) findViewById(R.id.text_commodity_discount);
        priceText = (TextView) findViewById(R.id.text_commodity_price);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_commodity);
        linearLayout.setOnClickListener(listener);

    }

    /**
     * Maps AppEntry getters to slots: the fake app name to the discount banner, the fake bytes to
     * the type label, the bytes to the current price, and the app name to the original price.
     */
    public void bind(AppEntry commodity, CommodityClickListener listener){
        discountShowText.setText(commodity.getFakeAppName());
        typeText.setText(commodity.getFakeBytes());
        // applyDefaultSize gets the full text plus the prefix length, 2 for "¥ ", which marks
        // where the amount starts.
        discountText.setText(StringUtil.applyDefaultSize("¥ " + commodity.getBytes(), "¥ ".length()));
        // strikethrough gets the length of the "原价：" label, 3, which marks where the struck
        // original price begins.
        priceText.setText(StringUtil.strikethrough("原价：" + commodity.getAppName(), "原价：".length()));
        clickListener = listener;
    }
    public interface CommodityClickListener {
        void onClick(View v);
    }

}
