/*
 * Shows the user's purchase history in a vertical RecyclerView backed by VipHistoryAdapter and
 * VipCenterHistoryViewModel. onCreate posts ServerApi.loadOrderList to the service thread. When
 * that returns normally, it posts back to ContextHolder's handler so the view model refreshes its
 * empty state. updateEmptyView posts an adapter refresh and sets the visibility of the empty
 * placeholder.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel.VipCenterHistoryViewModel;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

import soldevo.MainHandler;
import soldevo.BaseActivity2;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.VipHistoryAdapter;

public class VipCenterHistoryActivity extends BaseActivity2 {
    VipHistoryAdapter historyAdapter;
    /**
     * Weak handle read by the runnable posted in updateEmptyView; the historyAdapter field keeps
     * the adapter alive.
     */
    WeakReference<VipHistoryAdapter> historyAdapterRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_vip_center_history);
        final VipCenterHistoryViewModel viewModel = ViewModelProviders.of(this)
                .get(VipCenterHistoryViewModel.class);

        TitleView titleView= (TitleView) findViewById(R.id.title_vipcenter_history);
        titleView.setTitleConfig(getString(R.string.vipcenter_history_title),
                null, true,null);

        final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_viphistory_list);
        // Vertical layout manager whose layout pass prints and swallows any exception rather than
        // letting it end the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        historyAdapter = new VipHistoryAdapter(viewModel);
        historyAdapterRef = new WeakReference<VipHistoryAdapter>(historyAdapter);
        recyclerView.setAdapter(historyAdapter);

        viewModel.setActivity(this);
        // The posted runnable reaches the view model only through this weak reference and skips
        // the refresh if the view model is gone.
        final WeakReference<VipCenterHistoryViewModel> modelRef =
                new WeakReference<VipCenterHistoryViewModel>(viewModel);

        // Loads orders off the main thread. The empty-state refresh is posted only if
        // loadOrderList returns without an IO or JSON exception, so a failed load leaves the
        // placeholder as it was.
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.loadOrderList(new ErrorToastHandler());
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (modelRef.get() != null) {
                                modelRef.get().refreshEmptyState();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter notification is posted to ContextHolder's handler, while the placeholder
     * visibility is set directly on the calling thread. A true isEmpty shows layout_none; false
     * hides it.
     */
    public void updateEmptyView(boolean isEmpty) {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (historyAdapterRef.get() != null) {
                    historyAdapterRef.get().notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.layout_none).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
