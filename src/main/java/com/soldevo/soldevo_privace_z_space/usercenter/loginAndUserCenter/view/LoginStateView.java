/*
 * User-center header that switches between a logged-out and a logged-in look. setUserInfo(null)
 * shows the not-logged-in name and a login button whose tap goes to the listener. A VipInfo shows
 * the masked phone number, plus a description and VIP tag chosen by the level and start date. The
 * listener is stored only by setBackgroundRes, so login taps are dropped until that is called. The
 * constructor starts in the logged-out state.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;

import soldevo.DateUtils2;
import soldevo.VipInfo;

/**
 * 用于用户中心未登录/登录展示不同的页面
 */
public class LoginStateView extends LinearLayout {

    private ImageView avatarImage;
    private TextView usernameText;
    private TextView descriptionText;
    private ImageView vipTagImage;
    private TextView loginText;


    private LoginStateListener stateListener;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setBackgroundRes(Integer backgroundRes, boolean isLogined,LoginStateListener loginStateListener){
        if (backgroundRes!=null){
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_login_state);
            layout.setBackground(getContext().getResources().getDrawable(backgroundRes));}
        stateListener = loginStateListener;
    }

    public LoginStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.customize_login_state, this);
        avatarImage = (ImageView) findViewById(R.id.image_avatar);
        usernameText = (TextView) findViewById(R.id.text_username);
        descriptionText = (TextView) findViewById(R.id.text_description);
        vipTagImage = (ImageView) findViewById(R.id.image_vip_tag);
        loginText = (TextView) findViewById(R.id.text_login);

        // Both are hidden first, and the setUserInfo(null) call below shows the login text again.
        loginText.setVisibility(GONE);
        vipTagImage.setVisibility(GONE);

        setUserInfo(null);
    }

    public void setUserInfo(VipInfo vipInfo){
        if (vipInfo == null){

            vipTagImage.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);

            usernameText.setText(getResources().getString(R.string.usercenter_not_login_state));

            loginText.setVisibility(VISIBLE);
            loginText.setClickable(true);
            // stateListener is read at click time, so a listener set after this call still
            // receives the tap; each logged-out call attaches a new handler.
            loginText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stateListener != null){
                        stateListener.onLoginClick(view);
                    }
                }
            });

        } else {
            // The phone number is shown through StringUtil.maskPhoneNumber, not as the raw value.
            usernameText.setText(StringUtil.maskPhoneNumber(vipInfo.getPhoneNumber()));
            loginText.setVisibility(GONE);

            descriptionText.setVisibility(View.VISIBLE);
            // VIP counts as valid only for a level ordinal of 1 or 2 with a start date; ordinal 0,
            // or 3 and above, falls to the not-valid text.
            if(vipInfo.getLevel().ordinal()> 0
                    && vipInfo.getLevel().ordinal()<= 2
                    && vipInfo.getStartDate()!=null) {
                // Only the first ten characters of the formatted date are used, so formatDateTime
                // must return at least ten, or substring throws StringIndexOutOfBoundsException.
                descriptionText.setText(getContext().getString(R.string.usercenter_description_vip_valid)
                        + DateUtils2.formatDateTime(vipInfo.getStartDate()).substring(0,10));
                vipTagImage.setVisibility(View.VISIBLE);
            }else {
                descriptionText
                        .setText(getResources().getString(R.string.usercenter_description_vip_notvalid));
                // INVISIBLE keeps the tag's space in the logged-in row, whereas the logged-out
                // state uses GONE.
                vipTagImage.setVisibility(View.INVISIBLE);
            }

        }
    }

    public interface LoginStateListener {
        void onAvatarClick(View v);
        void onLoginClick(View v);
    }
}
