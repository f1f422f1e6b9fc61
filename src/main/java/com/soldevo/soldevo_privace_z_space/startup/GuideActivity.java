/*
 * Builds a three-page swipeable introduction. onCreate secures the window and inflates the layout,
 * then initViews creates the grey indicator dots and the pager pages. Page scroll callbacks move a
 * separate red dot by multiples of dotSpacing, which is measured from the first two grey dots
 * after layout. Only the last page gets a try listener, which stores a false flag through
 * PrefsHelper, starts MainActivity and finishes this activity.
 */
package com.soldevo.soldevo_privace_z_space.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import soldevo.InputHelper;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;

public class GuideActivity extends Activity {
    private static final String TAG = "com.soldevo.soldevo_privace_z_space.startup.GuideActivity";
    private int[] guideImages = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    private String[] titles = {"伪装", "通信", "变身"};
    private String[] descriptions = {"应用伪装 保护手机应用隐私", "独立通讯 管理秘密联系人", "完美变身 Z分身一键变身备忘录"};
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private ImageView redDot;
    /**
     * Horizontal pixel distance between the left edges of neighbouring grey dots; it stays 0 until
     * the first layout pass measures it.
     */
    private int dotSpacing;
    private List<GuideView> pages;
    private GuidePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_show);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot);
        redDot = (ImageView) findViewById(R.id.iv_red);
        addDots();
        setupPager();
    }

    private void addDots() {
        // Guard so that a repeated call does not add a second row of dots.
        if (dotContainer.getChildCount() > 0) {
            return;
        }
        int spacing = InputHelper.dpToPx(this, 14.0F);
        // The dot count is fixed at 3, matching the three entries in guideImages, titles and
        // descriptions.
        for (int i = 0; i < 3; i += 1) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.dot_grey);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only dots after the first get a left margin, so the row starts flush and every gap
            // equals spacing.
            if (i != 0) {
                params.leftMargin = spacing;
            }
            dot.setLayoutParams(params);
            dotContainer.addView(dot);
            // The listener is registered once, when the second dot exists, because two dots are
            // enough to measure the gap.
            if (dotContainer.getChildCount() == 2) {
                // Measure the distance between two dots once they have been laid out
                dotContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dotSpacing = GuideActivity.this.dotContainer.getChildAt(1).getLeft() - GuideActivity.this.dotContainer.getChildAt(0).getLeft();
                        // getLeft values are only valid after layout, which is why the measurement
                        // waits for this callback; removing the listener stops later layouts from
                        // measuring again.
                        dotContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    private void setupPager() {
        pages = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i += 1) {
            GuideView view = new GuideView(this, null);
            // Only the final page shows the try button and receives a click listener; earlier
            // pages pass false and null.
            if (i == guideImages.length - 1) {
                view.setup(guideImages[i], titles[i], descriptions[i], true, new GuideView.OnTryClickListener() {
                    @Override
                    public void onTryClick() {
                        // The flag is saved before MainActivity starts, and finish removes the
                        // guide from the back stack.
                        PrefsHelper.putValue(GuideActivity.this, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.isFirstKey, false);
                        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                        GuideActivity.this.startActivity(intent);
                        GuideActivity.this.finish();
                    }
                });
            } else {
                view.setup(guideImages[i], titles[i], descriptions[i], false, null);
            }
            pages.add(view);
        }
        adapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slide the red indicator dot along with the pager
                int leftMargin = (GuideActivity.this.dotSpacing * position) + Math.round(((float) GuideActivity.this.dotSpacing) * positionOffset);
                // With dotSpacing 50, position 1 and positionOffset 0.4, the margin computed above
                // is 50 + round(20) = 70, placing the red dot between the second and third grey
                // dots; before dotSpacing is measured the margin stays 0.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) GuideActivity.this.redDot.getLayoutParams();
                params.leftMargin = leftMargin;
                GuideActivity.this.redDot.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt GuideView list directly, so each page object is its own view;
     * instantiateItem adds the stored view to the container and returns it as the page key.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<GuideView> pages;

        public GuidePagerAdapter(List<GuideView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(this.pages.get(position));
            return this.pages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached from the container and stays in the list, so it can be
            // added again when the user swipes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // An identity comparison is enough because instantiateItem returns the view itself as
            // the key.
            return view == object;
        }
    }
}
