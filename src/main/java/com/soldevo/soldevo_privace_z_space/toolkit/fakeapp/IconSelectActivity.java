/*
 * Shows a pull-to-refresh list of apps whose icons can be chosen as a disguise, with a letter bar
 * to jump by initial and a search box that filters by name. The list is taken from
 * MainActivity.uninstallableApps, or is loaded through onRefresh() after a one-second delay when
 * that cache is empty. The views are created first, so that initData can hand the list to the adapter.
 * A tap on a row is handled in AppIconAdapter, which sets this activity's result and finishes it.
 * A static reference to the running instance is kept from onCreate until onDestroy.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.fakeapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.SearchView;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.PinyinComparator;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.QuickLocationBar;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import soldevo.AppInfo2;
import soldevo.BaseActivity2;

public class IconSelectActivity extends BaseActivity2 implements XListView.IXListViewListener {
    private TitleView titleView;
    private SearchView searchView;
    private XListView listView;

    private ArrayList<String> refreshItems = new ArrayList<>();
    private QuickLocationBar locationBar;
    private Handler handler;

    private List<AppInfo2> appList;//所有的app列表
    AppIconAdapter adapter;
    private TextView dialogText;

    private int refreshNum = 0;
    /**
     * The counter is static, so it keeps rising across instances of this screen during the life of
     * the process.
     */
    private static int refreshCount;

    private static Activity instance;
    public static Activity getActivity() {
        return instance;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_icon_select);

        // Set before the views are built and cleared in onDestroy, so getActivity returns null
        // when no instance is alive.
        instance = this;
        initViews();
        initLocationBar();
        initData();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    public void initViews(){

        titleView = (TitleView) findViewById(R.id.title_icon_select);
        titleView.setTitleConfig("选择应用图标",null,true,null);
        locationBar = (QuickLocationBar) findViewById(R.id.icon_location_bar);   //设置本地的快速定位条
        dialogText = (TextView) findViewById(R.id.icon_dialog);
        listView = (XListView) findViewById(R.id.lv_icon_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());
        listView.setDivider(null);
        handler=new Handler();
        // appList is still null here; the adapter then keeps its own empty list until initData or
        // onRefresh() supplies apps.
        adapter = new AppIconAdapter(this,appList);
        listView.setAdapter(adapter);
    }

    private void initLocationBar() {
        //为quickLocationBar添加监听事件，实现根据字母进行定位到相关位置
        locationBar.setOnTouchLitterChangedListener(new LetterListener());
        locationBar.setTextDialog(dialogText);
    }

    private void initData() {
        // A non-empty cached list is used right away; otherwise onRefresh() reloads it after its
        // one-second delay.
        if (MainActivity.uninstallableApps != null && MainActivity.uninstallableApps.size() > 0){
            appList = MainActivity.uninstallableApps;
            adapter.setApps(appList);
        }else {
            onRefresh();
        }

        initSearchView();
    }

    private List<AppInfo2> searchResults = new ArrayList<>();
    private boolean filtered;

    // 搜索过滤器
    private void filterApps(String query) {
        // searchResults is reused and is the list the adapter holds after a filter, so clearing it
        // empties what is shown until notifyDataSetChanged runs.
        if (appList == null) {
            return;
        }
        searchResults.clear();
        for (AppInfo2 appInfo : appList) {
            // Matching is a case-insensitive substring test on the app name; an empty query
            // matches every app, which gives a sorted copy of the full list.
            if (appInfo.getAppName().toLowerCase().contains(query.toLowerCase())) {
                searchResults.add(appInfo);
            }
        }
        sortApps(searchResults);
        filtered = true;
        adapter.setApps(searchResults);
    }

    private void initSearchView() {
        searchView = (SearchView) findViewById(R.id.search_icon_select);
        searchView.setSearchViewListener(new SearchView.SearchListener() {
            @Override
            public void onQueryChanged(String s) {
                filterApps(s);
            }

            @Override
            public void onSubmit(String s) {
                if ("".equals(s)) {
                    // 当文本框为空时的处理
                    filtered = false;
                    adapter.setApps(appList);
                } else {
                    filterApps(s);
                }
            }
        });
    }

    public static void sortApps(List<AppInfo2> appList){
        // Sorts the given list in place by the pinyin form of each app name, so apps with Chinese
        // and Latin names share one alphabetical order.
        Collections.sort(appList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                AppInfo2 a1 = (AppInfo2) lhs;
                AppInfo2 a2 = (AppInfo2) rhs;
                return compareByInitial(a1, a2);
            }
            public int compareByInitial(AppInfo2 a1, AppInfo2 a2) {
                //得到拼音以及进行拼音的比较
                return PinyinComparator.toPinyin(a1.getAppName()).compareTo(PinyinComparator.toPinyin(a2.getAppName()));
            }
        });
    }

    public String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    private void addRefreshItems() {
        // Each call adds 20 labels numbered from refreshNum + 1; for example, with refreshNum at 1
        // the labels run from "refresh cnt 2" to "refresh cnt 21".
        for (int i = 0; i != 20; ++i) {
            refreshItems.add("refresh cnt " + (++refreshNum));
        }
    }

    @Override
    public void onRefresh() {
        // After a one-second delay, the app list is reloaded into MainActivity's cache, given to
        // the adapter, and the refresh state is ended.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // refreshNum restarts from the increased static counter, so label numbers begin
                // again with each reload.
                refreshNum = ++refreshCount;
                refreshItems.clear();
                addRefreshItems();
                MainActivity.loadUninstallableApps();
                appList = MainActivity.uninstallableApps;
                filtered = false;
                adapter.setApps(appList);
                stopRefresh();
            }
        }, 1000);
    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // After a refresh ends, the time label shows a fixed text in place of the timestamp from
        // getCurrentTime.
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        // The two-second delayed task only adds labels and ends the refresh state; the app list is
        // not reloaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addRefreshItems();
                stopRefresh();
            }
        }, 2000);
    }

    private int findLetterPosition(String letter) {

        // Scans the list currently shown (search results when filtered, otherwise appList) and
        // returns the index of the first app with that initial, or -1 when none has it.
        List<AppInfo2> apps = filtered ? searchResults : appList;
        for (int i = 0; i < apps.size(); i++) {
            if (letter.equals(PinyinComparator.getInitial(apps.get(i).getAppName()))) {
                return i;
            }
        }
        return -1;
    }

    private class LetterListener implements QuickLocationBar.LetterChangedListener {

        @Override
        public void onLetterChanged(String s) {
            int position = findLetterPosition(s);
            // "+" always jumps to the top, and any position found for it is ignored.
            if ("+".equals(s)) {
                listView.setSelection(0);
            } else {
                if (position < 0) {
                    return;
                }
                // The position from the shown list is shifted by one before it is selected in the list
                // view.
                listView.setSelection(position + 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance!=null){
            instance=null;
        }
    }
}
