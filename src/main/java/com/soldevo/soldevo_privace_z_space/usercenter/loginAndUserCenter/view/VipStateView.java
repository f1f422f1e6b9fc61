/*
 * User-center membership banner. setState always resets the texts to the offer to open membership.
 * It also attaches a click handler that sends an analytics event and then calls the stored
 * listener. A VipInfo with level ordinal 1 or 2 and a start date switches the texts to the
 * member-center wording. The constructor calls setState(null) so the banner starts with the offer.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.PackageNames;
import soldevo.VipInfo;

/**
 * 用户中心会员状态布局
 */
public class VipStateView extends LinearLayout {

    ImageView vipIcon;
    TextView descriptionText;
    TextView actionText;

    private VipStateListener listener;

    public VipStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customize_vip_state, this);

        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        descriptionText = (TextView) findViewById(R.id.tv_vipdescription);
        actionText = (TextView) findViewById(R.id.tv_vipcenter);
        setState(null);
    }

    /**
     * The click handler reads this field at tap time without a null check, so it must be set
     * before the action text can be tapped.
     */
    public void setContent(VipStateListener listener){
        this.listener = listener;
    }

    public void setState(VipInfo info) {
        // Reset on every call, so a later call with a non-member or null info brings back the
        // offer wording.
        actionText.setText("立即开通");
        descriptionText.setText("开通会员尊享多项特权");
        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            /// 统计
                Analytics.getInstance().track("uio", 0, PackageNames.encode(AppContext.getInstance().getContext()), null);
                listener.onActionClick(view);
            }
        });
        if (info != null){
            // Uses the same validity rule as the user header: ordinal 1 or 2 with a start date;
            // other levels keep the offer wording.
            if(info.getLevel().ordinal()> 0
                    && info.getLevel().ordinal()<= 2
                    && info.getStartDate()!=null) {
                // Only the texts change for members; the click handler stays the same, so taps
                // still go to onActionClick.
                actionText.setText("会员中心");
                descriptionText.setText("您已拥有11项会员特权");

            }

        }
    }

    public interface VipStateListener {
        void onActionClick(View v);
        void onMemberCenterClick(View v);
    }
}
