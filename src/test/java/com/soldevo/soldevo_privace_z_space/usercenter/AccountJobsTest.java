package com.soldevo.soldevo_privace_z_space.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.BackendServer;
import backend.WithBackendStandIn;
import com.google.gson.JsonObject;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationInfoActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.MyAuthorization;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.LoginActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterHistoryActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipOpenResultActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.LoginStateView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.VipStateView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel.UserCenterViewModel;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.SettingActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.setting.activate.VipActivateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import soldevo.AuthCodeAdapter;
import soldevo.CustomViewDialog;
import soldevo.OrderMessageApi;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.UninstallDialog;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.UserManager;
import soldevo.VipInfo;

/**
 * The account jobs as the screens run them against the backend stand-in: SMS login and log out, the VIP centre with
 * its unpaid purchase, the order history, the authorization-code store and the refused activation key.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends WithBackendStandIn {
    private static final String PHONE = "13812345678";
    @Before
    public void loggedOut() {
        UserManager.getInstance().clearUser();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void login(String phone) throws Exception {
        assertTrue(ServerApi.sendSmsCode(phone, new ErrorToastHandler()));
        assertTrue(ServerApi.loginBySms(phone, backend.smsCodeFor(phone), new ErrorToastHandler()));
    }

    private static int confirmDialogCount() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomViewDialog || dialog instanceof UninstallDialog) {
                n++;
            }
        }
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void smsLoginChecksTheInputCountsDownAndStoresTheUserThatTheUserCentreShows() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.text_send_active_code);
        View login = activity.findViewById(R.id.text_login);

        send.performClick();
        assertEquals(activity.getString(R.string.login_toast_phonenumber_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_phone_number)).setText("12345");
        send.performClick();
        assertEquals(activity.getString(R.string.login_toast_phonenumber_send_wrong), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.input_phone_number)).setText(PHONE);
        send.performClick();
        waitForToast(activity.getString(R.string.login_toast_succeed_send));
        assertFalse(send.isClickable());
        assertEquals(activity.getString(R.string.login_button_wait_1) + 60 + activity.getString(R.string.login_button_wait_2),
                send.getText().toString());

        login.performClick();
        assertEquals(activity.getString(R.string.login_toast_activecode_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.input_activecode)).setText(backend.smsCodeFor(PHONE));
        login.performClick();
        assertEquals(activity.getString(R.string.login_toast_noticeagree), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());

        activity.findViewById(R.id.imag_check_login_profile).performClick();
        login.performClick();
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, UserManager.getInstance().getUserInfo().getPhoneNumber());

        // The user centre header reads the stored user.
        FrameLayout root = new FrameLayout(activity);
        LoginStateView loginState = new LoginStateView(activity, null);
        loginState.setId(R.id.login_state_usercenter);
        VipStateView vipState = new VipStateView(activity, null);
        vipState.setId(R.id.vip_state_usercenter);
        root.addView(loginState);
        root.addView(vipState);
        UserCenterViewModel viewModel = new UserCenterViewModel();
        viewModel.bindViews(root);
        viewModel.refresh();
        assertEquals("138****5678", ((TextView) loginState.findViewById(R.id.text_username)).getText().toString());
        assertEquals(activity.getString(R.string.usercenter_description_vip_notvalid),
                ((TextView) loginState.findViewById(R.id.text_description)).getText().toString());
    }

    @Test
    public void logOutFromTheSettingsClearsTheUser() throws Exception {
        login(PHONE);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.login_out), text(activity, R.id.text_logout));

        activity.findViewById(R.id.text_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> !UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void vipCentreListsTheProductsAndBothPaymentsStayUnpaid() throws Exception {
        login(PHONE);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_commodity_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 1000);
        // The products come sorted with the top one first.
        assertEquals("年度会员", ((TextView) list.getChildAt(0).findViewById(R.id.text_commodity_type)).getText().toString());
        assertEquals(activity.getString(R.string.usercenter_no_open), text(activity, R.id.lv_open));

        // Alipay (the default): the order is made, the Alipay stand-in answers "cancelled".
        activity.findViewById(R.id.text_commpdity_pay).performClick();
        waitForToast(activity.getString(R.string.toast_alipay_cancel));

        // WeChat: the backend order is made, and WeChat pay never answers.
        activity.findViewById(R.id.rl_weixin).performClick();
        assertTrue(activity.findViewById(R.id.iv_weixinpay).isSelected());
        Thread.sleep(1100);
        activity.findViewById(R.id.text_commpdity_pay).performClick();
        waitForToast("微信未安装");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !VipOpenResultActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(UserManager.getInstance().isVip());
    }

    /** Marks the stand-in's order paid, as the payment provider's notice would: the stand-in itself never does. */
    @SuppressWarnings("unchecked")
    private static void markPaid(String number) throws Exception {
        Field orders = BackendServer.class.getDeclaredField("orders");
        orders.setAccessible(true);
        JsonObject order = ((Map<String, JsonObject>) orders.get(backend)).get(number);
        order.addProperty("paid", true);
        order.addProperty("paytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Test
    public void vipHistoryIsEmptyWhileNothingIsPaidAndShowsAPaidOrder() throws Exception {
        login(PHONE);
        VipCenterHistoryActivity activity = Robolectric.buildActivity(VipCenterHistoryActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layout_none).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_viphistory_list)).getAdapter().getItemCount());

        // a year's VIP ordered with Alipay, which the test marks paid
        assertTrue(ServerApi.payByAlipay(3, activity));
        waitForToast(activity.getString(R.string.toast_alipay_cancel));
        String number = PrefsHelper.getStringValue(activity, PrefKeys.PayKeys.payInfoKey, PrefKeys.PayKeys.orderNumberKey, null);
        markPaid(number);
        VipCenterHistoryActivity history = Robolectric.buildActivity(VipCenterHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_viphistory_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View order = list.getChildAt(0);
        assertEquals(history.getString(R.string.vipcenter_history_ordernum) + number, text(order, R.id.tv_order_num));
        assertEquals("年度会员", text(order, R.id.tv_order_type));
        assertEquals("￥ 128", text(order, R.id.tv_order_price));
        assertTrue(text(order, R.id.tv_order_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(history.getString(R.string.vip_order_ali_buy), text(order, R.id.tv_order_pay_type));
    }

    @Test
    public void activationKeyIsRefusedAndAnEmptyKeyAsked() throws Exception {
        login(PHONE);
        VipActivateActivity activity = Robolectric.buildActivity(VipActivateActivity.class).setup().get();
        View button = activity.findViewById(R.id.text_vip_activate);
        button.performClick();
        assertEquals("请输入会员卡ID", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        ((EditText) activity.findViewById(R.id.edit_vipcard_key)).setText("ZS-0000-1111");
        button.performClick();
        waitForToast(activity.getString(R.string.vipactivate_toast_invalid_key));
        assertEquals("ZS-0000-1111", text(activity, R.id.edit_vipcard_key));
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void authorizationStoreBuysUnpaidListsTheOrderAndRedeemingACodeIsRefused() throws Exception {
        login(PHONE);
        AuthorizationActivity store = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        RecyclerView goods = store.findViewById(R.id.rv_authorization);
        waitFor(() -> goods.getAdapter().getItemCount() == 1 && "0".equals(text(store, R.id.tv_Inactive)));
        assertEquals("0", text(store, R.id.tv_num));
        // the session's token has run out: the purchase renews it and places the authorization order again
        VipInfo user = UserManager.getInstance().getUserInfo();
        user.setLabel("expired");
        UserManager.getInstance().saveUserInfo(user);
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 2000);
        goods.getChildAt(0).findViewById(R.id.tv_buy).performClick();
        Dialog payDialog = ShadowDialog.getLatestDialog();
        payDialog.findViewById(R.id.tv_zfb).performClick();
        payDialog.findViewById(R.id.tv_sure).performClick();
        waitForToast(store.getString(R.string.toast_alipay_cancel));

        store.findViewById(R.id.tv_check_total).performClick();
        assertEquals(MyAuthorization.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        MyAuthorization mine = Robolectric.buildActivity(MyAuthorization.class).setup().get();
        RecyclerView orders = mine.findViewById(R.id.rv_activation_number);
        waitFor(() -> orders.getAdapter().getItemCount() >= 1);
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 2000);
        orders.getChildAt(0).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(AuthorizationInfoActivity.class.getName(), detail.getComponent().getClassName());
        AuthorizationInfoActivity info = Robolectric.buildActivity(AuthorizationInfoActivity.class, detail).setup().get();
        waitFor(() -> !text(info, R.id.tv_code).isEmpty());
        assertEquals("5个", text(info, R.id.tv_num));
        assertEquals(0, ((RecyclerView) info.findViewById(R.id.rv_activation_code)).getAdapter().getItemCount());

        // A not yet activated code: the backend refuses to look it up, so no confirm dialog opens.
        OrderMessageApi.AucodeInfo code = new OrderMessageApi.AucodeInfo();
        code.setAucodeName("AC-0001");
        code.setAucodeStatus(1);
        AuthCodeAdapter adapter = new AuthCodeAdapter(info, new ArrayList<>(Collections.singletonList(code)));
        RecyclerView codes = info.findViewById(R.id.rv_activation_code);
        codes.setAdapter(adapter);
        codes.measure(0, 0);
        codes.layout(0, 0, 1000, 2000);
        TextView use = codes.getChildAt(0).findViewById(R.id.tv_ifuse);
        assertEquals("使用", use.getText().toString());
        // bound again, the row still gives one line of the summary that the copy button copies
        adapter.notifyDataSetChanged();
        codes.measure(0, 0);
        codes.layout(0, 0, 1000, 2000);
        assertEquals("AC-0001  未激活\n", adapter.getSummary().toString());
        int confirmDialogs = confirmDialogCount();
        use.performClick();
        waitForToast(info.getString(R.string.net_fail_server_err));
        assertEquals(confirmDialogs, confirmDialogCount());
        assertFalse(UserManager.getInstance().isVip());
    }
}
