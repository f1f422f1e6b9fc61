/*
 * Share picker that lists the apps able to handle the launching intent, filtered by the integer
 * "type" extra, and pages them into grids of eight in a ViewPager. onCreate filters first and
 * finishes with a toast if nothing fits, skipping all layout. Otherwise it binds the views and
 * posts setupViewPager 200 ms later, so heights are measured by then. A row of dots under the
 * pager carries a red indicator whose left margin follows page scrolling, using the spacing
 * measured between the first two dots. Subclasses set the type extra before calling onCreate.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Iterator;
import java.util.List;

import soldevo.ScreenUtils;

public class ShareCenterActivity extends Activity {
    //分享出去的app列表
    private List<ShareAppInfo> shareApps = new ArrayList<>();
    private List<View> pageViews;
    private ViewPager viewPager;
    //页卡表头项
    private ImageView redIndicator;
    private LinearLayout dotContainer;
    /**
     * Pixel distance between the left edges of the first two dots, measured after layout; it stays
     * 0 with fewer than two dots.
     */
    private int dotOffset = 0;
    private RelativeLayout popShareLayout;
    private RelativeLayout indicatorLayout;
    private RelativeLayout topBar;// 顶部分享中心框
    /**
     * Stays -1 when the intent has no "type" extra, which filterShareApps treats as the "other
     * apps" case.
     */
    private int shareType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ShareCenterActivity", "1111");
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            shareType = intent.getIntExtra("type", -1);
        }
        // When filtering fails, the activity has already called finish, so returning here leaves
        // no layout or listeners set up.
        if (!filterShareApps(shareType)) {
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
                ShareCenterActivity.this.finish();
            }
        });

        PageChangeListener listener = new PageChangeListener();
        viewPager.addOnPageChangeListener(listener);
        // Delayed so that viewPager and popShareLayout have been laid out and report real heights
        // to setupViewPager.
        ContextHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupViewPager();
            }
        }, 200);

    }

    private void addDots(int size) {
        // Guards against adding a second set of dots if setupViewPager runs again.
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
            // Only the dots after the first get the 10 dp gap, so dotOffset equals one dot's width
            // plus that gap.
            if (i != 0) {
                params.leftMargin = margin;
            }
            divider.setLayoutParams(params);
            dotContainer.addView(divider);

            // Registered once, when the second dot is added; the listener reads both positions
            // after the next layout pass and then removes itself.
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

            // Example: with dotOffset 40 px, scrolling halfway from page 1 gives round(40 × 0.5) +
            // 1 × 40 = 60 px.
            int leftMargin = Math.round(dotOffset * positionOffset) + currentItem * dotOffset;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redIndicator.getLayoutParams();
            params.leftMargin = leftMargin;

            redIndicator.setLayoutParams(params);

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    //过滤分享程序。shareType=0展示的为微信；1为qq；其他值为除微信和qq以外的应用
    private boolean filterShareApps(int shareType) {
        // Queries all handlers for this activity's intent. For type 0 it keeps only one package,
        // for type 1 only the other, and for any other type it drops both and keeps the rest. It
        // returns false after a toast and finish when the query or the filtered result is empty.
        shareApps.clear();
        ArrayList<ShareAppInfo> testShareAppInfos = ShareInsideActivity.queryShareApps(getIntent());

        if (testShareAppInfos == null || testShareAppInfos.size() == 0) {
            Toast.makeText(this, "Z分身中没有符合分享该类型内容的应用", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        if (shareType == 0) {//分享微信
            for (ShareAppInfo shareAppInfo : testShareAppInfos) {
                if (shareAppInfo.getPackageName().equals("com.tencent.mm")) {
                    shareApps.add(shareAppInfo);
                }
            }
            if (shareApps == null || shareApps.size() == 0) {
                Toast.makeText(this, "微信无法分享该类型的内容", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }

        } else if (shareType == 1) {//分享qq
            for (ShareAppInfo shareAppInfo : testShareAppInfos) {
                if (shareAppInfo.getPackageName().equals("com.tencent.mobileqq")) {
                    shareApps.add(shareAppInfo);
                }
            }
            if (shareApps == null || shareApps.size() == 0) {
                Toast.makeText(this, "QQ无法分享该类型的内容", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        } else {//分享其他
            // Removal goes through the iterator, which a for-each loop can't do without a
            // ConcurrentModificationException; the list is a new one built by queryShareApps.
            Iterator iterator = testShareAppInfos.iterator();
            while (iterator.hasNext()) {
                ShareAppInfo shareAppInfo = (ShareAppInfo) iterator.next();
                if (shareAppInfo.getPackageName().equals("com.tencent.mobileqq")) {
                    iterator.remove();
                } else if (shareAppInfo.getPackageName().equals("com.tencent.mm")) {
                    iterator.remove();
                }
            }
            if (testShareAppInfos == null || testShareAppInfos.size() == 0) {
                Toast.makeText(this, "Z分身中没有符合分享该类型内容的应用", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
            for (ShareAppInfo shareAppInfo : testShareAppInfos) {
                shareApps.add(shareAppInfo);
            }

        }
        return true;

    }

    private void setupViewPager() {
        // With five or more apps, the pager is made twice its measured height and the panel grows
        // by five sixths of the old pager height, both pinned to the parent bottom. For example,
        // pager 300 and panel 400 become 600 and 650.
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
        // Eight apps per page, rounded up: 9 apps give ceil(1.125) = 2 pages, while 8 give 1.
        int pageCount = (int) Math.ceil(shareApps.size() * 1.0 / 8);
        addDots(pageCount);
        // Half the screen width rounded up, e.g. 1080 px gives 540; the same value is used as each
        // grid's height.
        int columnWidth = (int) Math.ceil(getResources().getDisplayMetrics().widthPixels * 1.0 / 2);
        indicatorLayout.setVisibility(View.VISIBLE);
        // A single page needs no indicator; INVISIBLE rather than GONE keeps the row's space in
        // the layout.
        if (pageCount < 2) {//分页数大于一个的时候底下的分页布局才显示，否则隐藏布局
            indicatorLayout.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < pageCount; i++) {
            View pagerView = LayoutInflater.from(this).inflate(R.layout.popup_share, viewPager, false);
            GridView secondGridView = (GridView) pagerView.findViewById(R.id.grid_share);

            secondGridView.setColumnWidth(columnWidth);
            secondGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, columnWidth));
            ShareGridAdapter shareGridAdapter = new ShareGridAdapter(this, shareApps, i, getIntent());
            secondGridView.setAdapter(shareGridAdapter);

            // The grid itself, not the inflated pagerView, becomes the page.
            pageViews.add(secondGridView);
        }
        ViewListPagerAdapter myPagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(myPagerAdapter);
    }

}
