package com.soldevo.soldevo_privace_z_space.startup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;
import java.util.List;

import soldevo.BaseActivity2;
import soldevo.CacheManager;
import soldevo.ErrorToastHandler;
import soldevo.MainHandler;
import soldevo.NotifyInfo;
import soldevo.ServerApi;

/**
 * The notices from the server: the cached ones at once, then the list the server sends now.
 */
public class MessageActivity extends BaseActivity2 {
    private final List<NotifyInfo> notices = new ArrayList<>();
    private ArrayAdapter<NotifyInfo> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        emptyView = (TextView) findViewById(R.id.tv_message_empty);
        adapter = new ArrayAdapter<NotifyInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, notices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                NotifyInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(info.getText());
                return view;
            }
        };
        ((ListView) findViewById(R.id.lv_message)).setAdapter(adapter);
        showNotices();
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.loadNotices(new ErrorToastHandler());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotices();
                    }
                });
            }
        });
    }

    private void showNotices() {
        List<NotifyInfo> cached = CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).fetchItems();
        notices.clear();
        if (cached != null) {
            notices.addAll(cached);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
