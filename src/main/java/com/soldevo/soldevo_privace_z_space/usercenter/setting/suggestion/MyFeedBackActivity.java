/*
 * Lists the user's past feedback as stacked item views, each opening the detail screen for its
 * record. loadFeedBacks first shows whatever the FEEDBACK cache holds. Then, on a TaskExecutor
 * thread, it asks PluginInstaller to reload the list. If that returns true, it rereads the cache
 * and redraws on the UI thread. refreshList rebuilds the container from feedBacks every time.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.List;

import soldevo.BaseActivity2;
import soldevo.CacheManager;
import soldevo.FeedbackRecord;
import soldevo.InputHelper;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;
import soldevo.TaskExecutor;

public class MyFeedBackActivity extends BaseActivity2 {

    private TitleView titleView;
    private LinearLayout listContainer;
    /**
     * Current snapshot of the FEEDBACK cache; replaced from the background thread and read by
     * refreshList on the UI thread.
     */
    private List<FeedbackRecord> feedBacks;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_myfeedback);
        titleView = findViewById(R.id.title_feedback);
        titleView.setTitleConfig("我的反馈", null, true, null);
        listContainer = (LinearLayout) findViewById(R.id.ll_list_content);
        emptyView = findViewById(R.id.empty_view);
        /* Load from cache first, then sync from server */
        loadFeedBacks();
    }

    private void loadFeedBacks(){
        feedBacks = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.FEEDBACK).fetchItems();
        refreshList();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A false result or an exception leaves the cached list on screen; the error
                    // is only printed.
                    if (ServerApi.loadFeedbackList(new ErrorToastHandler())) {
                        feedBacks = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.FEEDBACK).fetchItems();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshList();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshList(){
        // A null or empty list clears the container, shows the empty view and returns before the
        // container is rebuilt.
        if (feedBacks == null || feedBacks.size() <= 0){
            listContainer.removeAllViews();
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Cleared first because this runs twice per load, once from cache and once after the sync,
        // and would otherwise duplicate every item.
        listContainer.removeAllViews();

        // Each item gets 16dp side margins and a 12dp top margin; only the last also gets a 12dp
        // bottom margin so the list does not end flush.
        int topMargin = InputHelper.dpToPx(this, 12);
        int padding = InputHelper.dpToPx(this, 16);

        for (int i = 0; i < feedBacks.size(); i++){
            final FeedbackRecord record = feedBacks.get(i);
            FeedBackItemView item = new FeedBackItemView(this);
            item.bind(record.getPushContent(), record.isFeedBack(), record.getPullContent());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = padding;
            lp.leftMargin = padding;
            lp.topMargin = topMargin;
            if (i == feedBacks.size() - 1){
                lp.bottomMargin = topMargin;
            }
            item.setLayoutParams(lp);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyFeedBackActivity.this, FeedBackDetailActivity.class);
                    // The record is passed as a parcelable under the same key that
                    // FeedBackDetailActivity reads.
                    intent.putExtra("FeedBackDetail", record);
                    startActivity(intent);
                }
            });
            listContainer.addView(item);
        }
    }

}
