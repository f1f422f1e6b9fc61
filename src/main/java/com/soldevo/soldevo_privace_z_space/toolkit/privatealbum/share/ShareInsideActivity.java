/*
 * Share picker with no app filtering. It loads every handler for the launching intent, or in debug
 * mode the list from ShareTargetProvider, and lays them out eight per page in a ViewPager with the
 * same dot indicator as the filtered picker. Setup waits 80 ms after onCreate so that measured
 * heights are available. The static queryShareApps and queryResolveInfos build the handler list
 * that ShareCenterActivity also uses. Destroying this activity turns debug mode off again.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;
import java.util.List;

import soldevo.AppContext;
import soldevo.PackageManagerClient;
import soldevo.PrivateAlbumConstants;
import soldevo.ScreenUtils;

public class ShareInsideActivity extends Activity {
    //分享出去的app列表
    private List<ShareAppInfo> shareApps = new ArrayList<>();
    private List<View> pageViews;
    private ViewPager viewPager;
    //页卡表头项
    private ImageView redIndicator;
    private LinearLayout dotContainer;
    /**
     * Gap from the first dot's left edge to the second's, set once by the layout listener in
     * addDots; the indicator does not move while it is 0.
     */
    private int dotOffset = 0;
    private RelativeLayout popShareLayout;
    private RelativeLayout indicatorLayout;
    private RelativeLayout topBar;// 顶部分享中心框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadShareApps finishes the activity itself on failure, so returning keeps onCreate from
        // touching views that were never inflated.
        if (!loadShareApps()) {
            return;
        }
        setContentView(R.layout.activity_share_center);
        popShareLayout = (RelativeLayout) findViewById(R.id.rl_pop_share);
        viewPager = (ViewPager) findViewById(R.id.vp_share_center);
        redIndicator = (ImageView) findViewById(R.id.iv_red);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot);
        indicatorLayout = (RelativeLayout) findViewById(R.id.rl_indicator);

        topBar = (RelativeLayout) findViewById(R.id.share_center_main_top);

        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInsideActivity.this.finish();
            }
        });

        PageChangeListener listener = new PageChangeListener();
        viewPager.addOnPageChangeListener(listener);

        // This is a shorter delay than ShareCenterActivity's 200 ms; setupViewPager still relies
        // on the pager and panel having heights by then.
        ContextHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupViewPager();
            }
        }, 80);

    }

    private void addDots(int size) {
        // Dots are built only once per activity; later calls leave the row as it is.
        if (dotContainer.getChildCount() > 0) {
            return;
        }
        int margin = 0;
        margin = ScreenUtils.dp2px(this, 10);
        for (int i = 0; i < size; i++) {
            ImageView divider = new ImageView(this);
            divider.setImageResource(R.drawable.line_grey);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = margin;
            }
            divider.setLayoutParams(params);
            dotContainer.addView(divider);

            // The listener is added only when the second dot lands, since the spacing needs two
            // children; it unregisters after its first layout callback.
            if (dotContainer.getChildCount() == 2) {
                dotContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        View child1 = dotContainer.getChildAt(1);
                        View child0 = dotContainer.getChildAt(0);
                        dotOffset = child1.getLeft() - child0.getLeft();
                        dotContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

    }

    /**
     * 监听滚动指示的光标
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int currentItem = position;

            // Page index times spacing plus the rounded fraction of one spacing, e.g. position 0,
            // offset 0.25 and spacing 40 give 10 px.
            int leftMargin = Math.round(dotOffset * positionOffset) + currentItem * dotOffset;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redIndicator.getLayoutParams();
            params.leftMargin = leftMargin;

            redIndicator.setLayoutParams(params);

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    private boolean loadShareApps() {
        // Cleared first, so repeated calls don't append duplicates.
        shareApps.clear();
        ArrayList<ShareAppInfo> shareAppInfos = null;

        // The static debugMode flag picks the source; onDestroy resets it, so it applies only
        // until this activity is destroyed.
        if (PrivateAlbumConstants.debugMode) {
            shareAppInfos = ShareTargetProvider.getShareTargets(AppContext.get().getContext());
            Log.e("ShareLog", "shareAppInfos size is:::" + shareAppInfos.size());
        } else {
            shareAppInfos = queryShareApps(getIntent());
        }

        // A null or empty list from either source ends the activity with a toast.
        if (shareAppInfos == null || shareAppInfos.size() == 0) {
            Toast.makeText(this, "Z分身中没有符合分享该类型内容的应用", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        for (ShareAppInfo shareAppInfo : shareAppInfos) {
            shareApps.add(shareAppInfo);
        }
        return true;
    }

    private void setupViewPager() {
        // Same resize rule as the filtered picker. With five or more apps the pager height doubles
        // and the panel becomes its own height plus 5/6 of the old pager height, e.g. a 240 px
        // pager becomes 480 and the panel grows by 200.
        if (shareApps.size() >= 5) {
            int viewPagerHeight = viewPager.getHeight();
            int rl_pop_shareHeight = popShareLayout.getHeight();
            Log.e("ShareLog", "viewPagerHeight::" + viewPagerHeight + "::rl_pop_shareHeight::" + rl_pop_shareHeight);
            RelativeLayout.LayoutParams vpLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    viewPagerHeight * 2);
            RelativeLayout.LayoutParams pushLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    rl_pop_shareHeight + viewPagerHeight * 5 / 6);
            vpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            pushLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            viewPager.setLayoutParams(vpLayoutParams);
            popShareLayout.setLayoutParams(pushLayoutParams);
        }

        pageViews = new ArrayList<>();
        // ceil(n / 8) pages: 16 apps fill 2 pages exactly, while 17 need 3.
        int pageCount = (int) Math.ceil(shareApps.size() * 1.0 / 8);
        addDots(pageCount);
        // Serves as both the column width and each grid's fixed height: half the display width,
        // rounded up, so 1081 px gives 541.
        int columnWidth = (int) Math.ceil(getResources().getDisplayMetrics().widthPixels * 1.0 / 2);
        indicatorLayout.setVisibility(View.VISIBLE);
        if (pageCount < 2) {//分页数大于一个的时候底下的分页布局才显示，否则隐藏布局
            indicatorLayout.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < pageCount; i++) {
            View pagerView = LayoutInflater.from(this).inflate(R.layout.popup_share, viewPager, false);
            GridView secondGridView = (GridView) pagerView.findViewById(R.id.grid_share);

            secondGridView.setColumnWidth(columnWidth);
            secondGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, columnWidth));
            // Each adapter gets the full list plus its page number i and the launching intent.
            ShareGridAdapter shareGridAdapter = new ShareGridAdapter(this, shareApps, i, getIntent());
            secondGridView.setAdapter(shareGridAdapter);

            pageViews.add(secondGridView);
        }
        ViewListPagerAdapter myPagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Converts each resolved handler into a ShareAppInfo, with package, activity name, label and
     * icon loaded through the app's PackageManager. It returns an empty list, never null, when
     * nothing resolves.
     */
    public static ArrayList<ShareAppInfo> queryShareApps(Intent intent) {
        ArrayList<ShareAppInfo> shareAppInfos = new ArrayList<>();
        ShareAppInfo shareAppInfo;
        PackageManager packageManager = AppContext.get().getPackageManager();
        List<ResolveInfo> infos = queryResolveInfos(intent);
        if (infos == null || infos.size() == 0) {
            return shareAppInfos;
        }
        for (ResolveInfo info : infos) {
            shareAppInfo = new ShareAppInfo();
            shareAppInfo.setPackageName(info.activityInfo.packageName);
            shareAppInfo.setActivityName(info.activityInfo.name);
            shareAppInfo.setLabel(info.loadLabel(packageManager).toString());
            shareAppInfo.setIcon(info.loadIcon(packageManager));
            // Skips one specific activity of that package, matched by package name and an
            // activity-name ending, while keeping the package's other share entries.
            if (shareAppInfo.getPackageName().equals("com.tencent.mobileqq") && shareAppInfo.getActivityName().endsWith("qlink.QlinkShareJumpActivity")) {
                continue;
            }
            shareAppInfos.add(shareAppInfo);
        }
        return shareAppInfos;
    }

    /**
     * Builds a fresh query intent carrying only the caller's action and MIME type plus
     * CATEGORY_DEFAULT; extras, data and component are not copied.
     */
    public static List<ResolveInfo> queryResolveInfos(Intent intent) {
        Intent queryIntent = new Intent();
        if (intent.getAction() != null) {
            queryIntent.setAction(intent.getAction());
        }
        if (intent.getType() != null) {
            queryIntent.setType(intent.getType());
        }
        queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Log.e("previewActivity", "111::" + queryIntent);
        // Since no data URI is copied, resolveType yields the copied type or null; both remaining
        // arguments are 0.
        return PackageManagerClient.getInstance().queryIntentActivities(queryIntent,
                queryIntent.resolveType(AppContext.get().getContext()), 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag, so a later launch queries real handlers unless debug mode is set
        // again.
        PrivateAlbumConstants.debugMode = false;
    }
}
