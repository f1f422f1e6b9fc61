/*
 * Holds the user center's login and VIP state views and fills both from the current VipInfo held
 * by UserManager. bindViews must run before refresh, which does nothing until the root view and
 * both child views are set.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.LoginStateView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.VipStateView;

import soldevo.UserManager;
import soldevo.VipInfo;

public class UserCenterViewModel extends ViewModel {
    private View rootView;
    private LoginStateView loginStateView;
    private VipStateView vipStateView;

    public void bindViews(View rootView) {
        this.rootView = rootView;
        loginStateView = this.rootView.findViewById(R.id.login_state_usercenter);
        vipStateView = this.rootView.findViewById(R.id.vip_state_usercenter);
    }

    /**
     * Reads VipInfo again on each call and hands the same object, which may be null, to both
     * views; only a non-null value is logged.
     */
    public void refresh() {
        if (rootView == null || loginStateView == null || vipStateView == null) {
            return;
        }
        VipInfo tempUserInfo = UserManager.getInstance().getVipInfo();
        if(tempUserInfo != null){
            LogUtils.log("UserCenterF", "onResume:" + tempUserInfo.toString());
        }
        loginStateView.setUserInfo(tempUserInfo);
        vipStateView.setState(tempUserInfo);
    }

    /**
     * Asks UserManager on every call rather than caching the answer.
     */
    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }



}
