/*
 * Shows the apps that can be imported as a list the user can sort, search and pull to refresh,
 * filled from MainActivity.allApps. onCreate sets up the views, the letter bar and the search box.
 * loadInstalledApps then copies the shared list on a TaskExecutor thread, sorts it with sortApps
 * and sends message 1, so the handler hides the loading layout and refreshes the adapter on the
 * main thread. Searching points the adapter at searchResults, and an empty submitted query points
 * it back at appList. The letter bar scrolls to the first app whose pinyin initial matches the
 * touched letter.
 */
package com.soldevo.soldevo_privace_z_space.homepage.importapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.SearchView;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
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
import soldevo.ImportAppAdapter;
import soldevo.TaskExecutor;

public class AppListUnInstallActivity extends BaseActivity2 implements XListView.IXListViewListener {

    private XListView listView;
    private QuickLocationBar locationBar;//快速查找
    ImportAppAdapter adapter;

    private TextView dialogText;

    private SearchView searchView;

    /**
     * Static, so the count carries over between instances of this activity; onRefresh() increments
     * it and uses it to seed refreshIndex.
     */
    private static int refreshCount = 0;
    private LinearLayout loadingLayout;

    /**
     * Set in onCreate and cleared in onDestroy, so getCurrentActivity returns null whenever no
     * instance is alive.
     */
    private static Activity currentActivity;
    private ArrayList<String> refreshItems = new ArrayList<String>();
    private int refreshIndex = 0;
    /**
     * The adapter is built on this same list object, so loadInstalledApps refills it in place
     * rather than replacing the reference.
     */
    private List<AppInfo2> appList = new ArrayList<AppInfo2>();
    private List<AppInfo2> shownApps = appList;

    /**
     * The handler is created with the activity, so its messages run on the main thread. Only what
     * == 1 is handled, and loadInstalledApps sends it once appList has been refilled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                loadingLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A separate list for the filtered view, so appList keeps the full set while a search is
     * active.
     */
    private List<AppInfo2> searchResults = new ArrayList<AppInfo2>();

    public ImportAppAdapter getAdapter() {
        return adapter;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_applist);
        currentActivity = AppListUnInstallActivity.this;
        // initViews must run before loadInstalledApps, because the background task and the handler
        // both use loadingLayout and adapter.
        initViews();
        initLocationBar();
        initSearchView();
        loadInstalledApps();
    }

    public void initViews() {
        TitleView titleView = findViewById(R.id.title_applist);
        titleView.setTitleConfig("导入应用", null, true, null);

        listView = findViewById(R.id.lv_app_list);
        loadingLayout = findViewById(R.id.ll_loading);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // At startup the last-refresh label shows the current time; finishRefresh later replaces
        // it with "刚刚".
        listView.setRefreshTime(getRefreshTime());
        listView.setDivider(null);

        adapter = new ImportAppAdapter(this, appList);

        listView.setAdapter(adapter);

    }


    /**
     * Loops until MainActivity.allApps is non-null. It then replaces appList's contents with a
     * copy of that list, removes duplicates and sorts it, and always ends by sending message 1.
     */
    private void loadInstalledApps() {
        // The loading layout is shown here on the UI thread; a view can't be touched from the task.
        if (MainActivity.allApps == null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (MainActivity.allApps == null) {
                    LogUtils.log("AppList", "获取数据为null");
                }

                if (MainActivity.allApps != null) {
                    final List<AppInfo2> loaded = new ArrayList<AppInfo2>(MainActivity.allApps);
                    // sortApps also removes duplicates, so the list size can shrink here.
                    sortApps(loaded);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appList.clear();
                            appList.addAll(loaded);
                        }
                    });
                }

                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Matches the app name as a case-insensitive substring, so the query "ma" matches both "Maps"
     * and "Email". An empty query matches every app, because contains("") is true.
     */
    private void filterApps(String query) {
        searchResults.clear();
        for (AppInfo2 appInfo : appList) {
            if (appInfo.getAppName().toLowerCase().contains(query.toLowerCase())) {
                searchResults.add(appInfo);
            }
        }
        sortApps(searchResults);
        // From here the adapter shows searchResults; only onSubmit with an empty query points it
        // back at appList.
        adapter.setAppList(searchResults);
        shownApps = searchResults;
    }

    private void initSearchView() {
        searchView = (SearchView) this.findViewById(R.id.search_applist);

        searchView.setSearchViewListener(new SearchView.SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                filterApps(query);
            }

            @Override
            public void onSubmit(String query) {
                // Only an empty submitted query restores the full list. An empty onQueryChanged
                // goes through filterApps instead, which copies every app into searchResults.
                if ("".equals(query)) {
                    sortApps(appList);
                    adapter.setAppList(appList);
                    shownApps = appList;
                } else {
                    filterApps(query);
                }
            }
        });
    }


    /**
     * Removes duplicates through MainActivity.removeDuplicateApps, then sorts the given list in
     * place by the PinyinComparator.toPinyin key. Keys that start with "#" (the name starts with
     * neither a letter nor a converted Chinese character) go after all the others. For example
     * "Alarm" ("alarm"), "notes" ("notes") and "1Note" ("#note") sort in that order. It is static
     * so it can sort both appList and searchResults.
     */
    public static void sortApps(List<AppInfo2> appList) {
        MainActivity.removeDuplicateApps(appList);
        try {
            //对list进行排序
            Collections.sort(appList, new Comparator<AppInfo2>() {
                @Override
                public int compare(AppInfo2 lhs, AppInfo2 rhs) {
                    String py1 = PinyinComparator.toPinyin(lhs.getAppName());
                    String py2 = PinyinComparator.toPinyin(rhs.getAppName());

                    // A blank name produces an empty key, so substring(0, 1) throws. The catch
                    // below prints the exception and the method returns normally.
                    if ("#".equals(py1.substring(0, 1)) && !"#".equals(py2.substring(0, 1))) {
                        return 1;
                    } else if (!"#".equals(py1.substring(0, 1)) && "#".equals(py2.substring(0, 1))) {
                        return -1;
                    } else {
                        return py1.compareTo(py2);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下拉刷新时相关的操作
     */
    @Override
    public void onRefresh() {
        // After a one second delay on the handler, this restarts the refresh numbering and asks
        // MainActivity to reload its apps. It then reruns loadInstalledApps and calls
        // finishRefresh straight away, without waiting for the background load to finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // refreshIndex starts from the new count, and addRefreshItems advances it by 20.
                // On the second refresh, for example, refreshCount becomes 2 and the items run
                // from "refresh cnt 3" to "refresh cnt 22".
                refreshIndex = ++refreshCount;
                refreshItems.clear();
                addRefreshItems();
                MainActivity.loadInstalledApps();
                loadInstalledApps();

                finishRefresh();
            }
        }, 1000L);
    }

    /**
     * The pattern gives a four-digit year, then month and day separated by dots, then a 24-hour
     * time with seconds, in the device's default locale and time zone.
     */
    public String getRefreshTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Appends exactly 20 entries, numbered on from refreshIndex + 1.
     */
    private void addRefreshItems() {
        for (int i = 0; i != 20; ++i) {
            refreshItems.add("refresh cnt " + (++refreshIndex));
        }
    }

    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        // After two seconds this appends another 20 entries, continuing the numbering from
        // refreshIndex, and calls finishRefresh. Unlike onRefresh() it does not reload any apps.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addRefreshItems();
                finishRefresh();
            }
        }, 2000L);
    }


    /**
     * 根据首字母查找第一个匹配的item在List中的位置
     */
    private int findAppPosition(String s) {
        // Scans the list the adapter shows, in its sorted order, so the first hit is the first app under that letter;
        // it returns -1 when no app has that initial. getInitial upper-cases its result, so it
        // compares directly with the bar's "A"–"Z" and "#" labels.
        for (int i = 0; i < shownApps.size(); i++) {
            String l = PinyinComparator.getInitial(shownApps.get(i).getAppName());
            if (s.equals(l)) {
                return i;
            }
        }
        return -1;
    }


    private void initLocationBar() {
        locationBar = (QuickLocationBar) findViewById(R.id.city_locationbar);
        locationBar
                .setOnTouchLitterChangedListener(new QuickLocationListener());
        dialogText = (TextView) findViewById(R.id.app_dialog);
        locationBar.setTextDialog(dialogText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity != null) {
            currentActivity = null;
        }
    }

    /**
     * Turns letter-bar touches into list scroll positions.
     */
    private class QuickLocationListener implements QuickLocationBar.LetterChangedListener {
        @Override
        public void onLetterChanged(String s) {
            int p = findAppPosition(s);
            // "+" always scrolls to the top, whatever findAppPosition returned.
            if ("+".equals(s)) {
                listView.setSelection(0);
                return;
            }
            // If no app starts with the touched letter, the list stays where it is.
            if (p < 0) {
                return;
            }
            // 因为有下拉头，所以要加1
            listView.setSelection(p + 1);
        }
    }
}
