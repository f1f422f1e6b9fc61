/*
 * Screen for buying authorization codes: shows counts of active and inactive codes and a list of
 * goods to buy. Every onResume refreshes both by posting PluginInstaller calls to the service
 * handler, then updating views on the UI thread. The goods list is a single ArrayList shared with
 * BuyAuthAdapter and filled in place, so the adapter sees the new contents once
 * notifyDataSetChanged runs. Tapping the total-count text opens MyAuthorization, and onDestroy
 * asks the adapter to release its payment receiver.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.view.GradientColorTextView;

import java.util.ArrayList;
import java.util.List;

import soldevo.AuthCodeCountApi;
import soldevo.BaseActivity2;
import soldevo.BaseClickListener;
import soldevo.BuyAuthAdapter;
import soldevo.GoodsQueryApi;
import soldevo.MainHandler;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;

public class AuthorizationActivity extends BaseActivity2 {

    public static final String TAG = "AuthorizationActivity";

    TitleView titleView;
    GradientColorTextView activeNumView, inactiveNumView;
    TextView totalCountView;
    RecyclerView recyclerView;
    BuyAuthAdapter adapter;

    /**
     * The same list instance is passed to BuyAuthAdapter. It must be cleared and refilled rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    List<GoodsQueryApi.GoodsItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_authorization);

        initViews();
    }

    public void initViews() {
        activeNumView = findViewById(R.id.tv_num);
        inactiveNumView = findViewById(R.id.tv_Inactive);
        totalCountView = findViewById(R.id.tv_check_total);
        totalCountView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AuthorizationActivity.this, MyAuthorization.class));
            }
        });

        titleView = findViewById(R.id.title_authorization);
        titleView.setTitleConfigWithIcons("", false, true, null);

        recyclerView = findViewById(R.id.rv_authorization);
        adapter = new BuyAuthAdapter(this, items);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both refreshes run each time the screen becomes visible, so the counts and goods are
        // reloaded after returning from any other screen.
        refreshStats();
        refreshList();
    }

    public void refreshStats() {
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the service handler's thread; a null response skips the update and
                // leaves the previous counts on screen.
                final AuthCodeCountApi.AuthCodeCountResponse response = ServerApi.getPersonalAuthStatistics(new ErrorToastHandler());
                if (response != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Concatenating with an empty string turns each count into text, so 3
                            // shows as "3".
                            activeNumView.setText(""+response.getData().getAuthCodeNum());
                            inactiveNumView.setText(""+response.getData().getAuthCodeNumNoActive());
                        }
                    });
                }
            }
        });
    }

    public void refreshList() {
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                final GoodsQueryApi.GoodsQueryResponse response = ServerApi.getShopList(new ErrorToastHandler());
                if (response != null) {
                    // On success the goods list is replaced in full, on the UI thread that the
                    // list reads it on; a null response leaves the old goods in place.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            items.addAll(response.getData().getData1s());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is assigned in initViews; the check skips the release if that never happened.
        if (adapter != null) {
            adapter.releasePayReceiver();
        }
    }
}
