/*
 * Shows one order's details and its list of authorization codes. The order id comes from the
 * "orderId" intent extra, 0 when absent. onResume loads the order through PluginInstaller on the
 * service handler, then fills the summary text views and refreshes AuthCodeAdapter on the UI
 * thread. The adapter shares the items list and calls back after a code is authorized, which
 * triggers a reload of the same order. The copy button puts the adapter's summary text on the
 * clipboard.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.authorization;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import soldevo.AuthCodeAdapter;
import soldevo.BaseClickListener;
import soldevo.DateUtils2;
import soldevo.MainHandler;
import soldevo.OrderMessageApi;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;
import soldevo.ToastUtil;

public class AuthorizationInfoActivity extends android.support.v7.app.AppCompatActivity {


    TextView codeView;
    TextView moneyView;
    TextView numView;
    TextView timeView;
    TextView expiryView;
    TextView useView;
    RecyclerView recyclerView;
    TitleView titleView;
    Button copyButton;

    /**
     * Set in onCreate after the listeners are created; onResume and onAuthorized read it only
     * later, so they see the extra's value.
     */
    int orderId;

    AuthCodeAdapter adapter;
    /**
     * Same list instance given to AuthCodeAdapter; loadOrderDetail clears and refills it in place.
     */
    List<OrderMessageApi.AucodeInfo> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_authorization_info);

        initViews();
        setupCopyButton();

        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);
    }

    public void initViews() {
        titleView = findViewById(R.id.title_authorization);
        titleView.setTitleConfigWithIcons("授权码详情", false, true, null);

        codeView = findViewById(R.id.tv_code);
        moneyView = findViewById(R.id.tv_money);
        numView = findViewById(R.id.tv_num);
        timeView = findViewById(R.id.tv_time);
        expiryView = findViewById(R.id.tv_expiry);
        useView = findViewById(R.id.tv_use);
        copyButton = findViewById(R.id.btn_copy);

        recyclerView = findViewById(R.id.rv_activation_code);
        adapter = new AuthCodeAdapter(AuthorizationInfoActivity.this, items);
        // onAuthorized posts a reload and then notifies right away. The immediate notify redraws
        // the current list, and the reload notifies again once its response arrives.
        adapter.setOnAuthorizedListener(new AuthCodeAdapter.OnAuthorizedListener() {
            @Override
            public void onAuthorized() {
                loadOrderDetail(orderId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void setupCopyButton() {
        copyButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears before the copy; setPrimaryClip replaces whatever the
                // clipboard held.
                ToastUtil.show("一键复制成功");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // "Label" is only the clip's description; the copied text is whatever
                // adapter.getSummary builds.
                ClipData clip = ClipData.newPlainText("Label", adapter.getSummary());
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume instead of onCreate refreshes the order every time the screen
        // becomes visible again.
        loadOrderDetail(orderId);
    }

    public void loadOrderDetail(final int orderId) {
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null response changes nothing: items and all views keep their previous
                // contents.
                final OrderMessageApi.OrderMessageResponse response = ServerApi.getOrderInfo(new ErrorToastHandler(), orderId);
                if (response != null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    items.clear();
                                    items.addAll(response.getData().getAucodeList());
                                    // Each field is written only when the response carries a
                                    // value. Null strings and zero numbers leave the view's
                                    // existing text, so a pay of 0 keeps whatever moneyView
                                    // already showed instead of showing ¥0.
                                    if (response.getData().getOrderNumber() != null) {
                                        codeView.setText(""+response.getData().getOrderNumber());
                                    }
                                    if (response.getData().getPay() != 0) {
                                        // The amount follows the yuan sign, so a pay of 30 shows
                                        // as ¥30.
                                        moneyView.setText("¥"+response.getData().getPay());
                                    }
                                    if (response.getData().getAuthCodeNum() != 0) {
                                        // The count gets the 个 counter suffix, so 5 shows as 5个.
                                        numView.setText(response.getData().getAuthCodeNum() + "个");
                                    }
                                    if (response.getData().getPayTime() != null) {
                                        // Both timestamps pass through
                                        // DateUtils2.reformatDateString before display.
                                        timeView.setText(DateUtils2.reformatDateString(response.getData().getPayTime()));
                                    }
                                    if (response.getData().getExpirationTime() != null) {
                                        expiryView.setText(DateUtils2.reformatDateString(response.getData().getExpirationTime()));
                                    }
                                    if (response.getData().getVipDayRemark() != null) {
                                        useView.setText(response.getData().getVipDayRemark());
                                    }

                                    // Runs after items was refilled on the UI thread, so the
                                    // adapter redraws with the new codes.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

}
