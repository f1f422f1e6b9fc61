/*
 * Shows the VIP purchase screen: a horizontal list of commodities from VipCenterViewModel, a
 * choice between two payment channels, a collapsible three-page pager of privilege icons, and a
 * pull-down header that refreshes user info. The view model holds the selected commodity and the
 * payment mode (1 for the ali channel, 2 for the weixin channel). Click listeners write into it,
 * and the pay button reads from it. Calls to ServerApi run on MainHandler's service handler, and
 * results reach views through runOnUiThread or ContextHolder's handler. A broadcast receiver is
 * registered in onCreate and removed in onDestroy; it waits for payment results and opens
 * VipOpenResultActivity on success.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.LeanView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.LinearBoldTextView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.MyFrameLayout;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.MyScrollView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.PrerogativeView;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel.VipCenterViewModel;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import soldevo.MainHandler;
import soldevo.AppEntry;
import soldevo.BaseActivity2;
import soldevo.BaseClickListener;
import soldevo.DateUtils2;
import soldevo.PayConstants;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.ScreenUtils;
import soldevo.UserManager;
import soldevo.VipCenterAdapter;
import soldevo.VipInfo;

public class VipCenterActivity extends BaseActivity2 {
    /**
     * Assigned in onCreate before anything reads it; updatePayChannelSelection and every listener
     * dereference it without a null check.
     */
    private VipCenterViewModel viewModel = null;

    /**
     * Icon ids for the first privilege page. Each icon array is paired by index with the title
     * array of the same page, so the two must keep the same length and order.
     */
    private int[] firstIconIds = {R.mipmap.contact, R.mipmap.app_memorandum,
            R.mipmap.privatealbum, R.mipmap.appshare};

    private int[] secondIconIds = {R.mipmap.infosave, R.mipmap.clonelock, R.mipmap.windowhide,
            R.mipmap.disguise};

    private int[] thirdIconIds = {R.mipmap.appdisguise,
            R.mipmap.camouflage, R.mipmap.syn};

    /**
     * Labels for the three privilege pages, matched index by index to firstIconIds, secondIconIds
     * and thirdIconIds in initViewPager.
     */
    private String[] firstTitles = {"隐私联系人", "变身备忘录", "隐私相册", "应用分享"};
    private String[] secondTitles = {"消息保管箱", "分身锁", "窗口隐藏", "通知栏伪装"};
    private String[] thirdTitles = {"应用伪装", "机型伪装", "应用防卸载"};

    private TextView vipStatusText;
    private LeanView openLeanView;

    private RelativeLayout aliPayLayout;
    private ImageView aliPayIcon;
    private RelativeLayout weixinPayLayout;
    private ImageView weixinPayIcon;

    private LinearLayout dotLayout;
    private ImageView redIndicator;
    private LinearLayout prerogativeLayout;
    private ImageView prerogativeArrow;
    private ViewPager showPager;

    private PageViewsAdapter pagerAdapter;
    private List<PrerogativeView> pageViews;
    /**
     * Pixel distance between the left edges of the first two dots, measured once after layout in
     * addDots. It stays 0 until then, so the red indicator does not move before the privilege
     * section is first expanded.
     */
    private int dotSpacing;

    private MyFrameLayout frameLayout;
    private MyScrollView scrollView;
    private GifImageView optimizeAnim;
    private LinearLayout refreshLayout;
    private LinearLayout headView;

    private BroadcastReceiver payResultReceiver;

    /**
     * Weak handle read by the runnable that refreshCommodityList posts. The strong
     * commodityAdapter field below keeps the adapter reachable while the activity lives.
     */
    private WeakReference<VipCenterAdapter> commodityAdapterRef;
    private VipCenterAdapter commodityAdapter;

    /**
     * Builds all views, wires the listeners to the view model, starts a background user refresh
     * and registers the pay result receiver. The status bar calls follow setContentView, so the
     * content draws under a transparent bar with light icons.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        StatusBarUtil.setContentFitsSystemWindows(this,false);
        StatusBarUtil.makeStatusBarTransparent(this);
        StatusBarUtil.setStatusBarDarkIcons(this,false);

        // The view model is scoped to this activity and handed the activity itself. This must come
        // before updatePayChannelSelection and the adapter, which both read it.
        viewModel = ViewModelProviders.of(this).get(VipCenterViewModel.class);
        viewModel.setActivity(this);

        TitleView titleView= (TitleView) findViewById(R.id.title_vipcenter);
        titleView.setTitleConfig(getString(R.string.vipcenter_title),
                getString(R.string.vipcenter_title_next), true,new TitleView.TitleClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        // The right title action opens the purchase history screen; the left
                        // action adds nothing here.
                        startActivity(new Intent(v.getContext(),VipCenterHistoryActivity.class));
                    }

                    @Override
                    public void onLeftClick(View v) {
                    }
                });
        LinearBoldTextView tvVipShow = (LinearBoldTextView) findViewById(R.id.tv_vip_show);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"font/ariblk.ttf");
        // The bold header text uses a bundled font, loaded from assets each time the screen is
        // created.
        tvVipShow.setTypeface(typeface);

        final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_commodity_list);
        // Horizontal layout manager whose children default to wrap_content in both dimensions. Its
        // layout pass prints and swallows any exception rather than letting it end the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }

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

        commodityAdapter = new VipCenterAdapter(viewModel);
        commodityAdapterRef = new WeakReference<VipCenterAdapter>(commodityAdapter);
        commodityAdapter.setOnItemClickListener(new VipCenterAdapter.OnItemClickListener() {
            @Override
            public void onClick(VipCenterAdapter.VipItemViewHolder viewHolder, int position) {
                viewModel.setSelectedPosition(position);
                LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = l.findFirstVisibleItemPosition();
                for (int i = first; i <= l.findLastVisibleItemPosition(); ++i) {
                    VipCenterAdapter.VipItemViewHolder holder = (VipCenterAdapter.VipItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    holder.itemView.setSelected(position == i);
                }
                viewHolder.itemView.findViewById(R.id.layout_commodity).setSelected(true);
            }
        });
        recyclerView.setAdapter(commodityAdapter);


        // One listener serves both the profile link and the pay button and branches on the view
        // id.
        PayButtonClickListener payButtonClickListener = new PayButtonClickListener();

        aliPayLayout = findViewById(R.id.rl_ali);
        weixinPayLayout = findViewById(R.id.rl_weixin);

        aliPayIcon = findViewById(R.id.iv_alipay);
        weixinPayIcon = findViewById(R.id.iv_weixinpay);
        // Must run after both icons are looked up, since it marks one of them selected from the
        // view model's current mode.
        updatePayChannelSelection();

        TextView vipProfile = (TextView) findViewById(R.id.text_vip_profile);
        TextView payButton = (TextView)findViewById(R.id.text_commpdity_pay);
        vipProfile.setOnClickListener(payButtonClickListener);
        payButton.setOnClickListener(payButtonClickListener);


        // One listener is shared by the two channel rows and the privilege arrow; it switches on
        // the view id.
        PaymentChannelClickListener paymentChannelClickListener =
                new PaymentChannelClickListener();
        aliPayLayout.setOnClickListener(paymentChannelClickListener);
        weixinPayLayout.setOnClickListener(paymentChannelClickListener);

        vipStatusText = findViewById(R.id.tv_open);
        openLeanView = findViewById(R.id.lv_open);

        prerogativeLayout = findViewById(R.id.ll_prerogative);
        prerogativeArrow = findViewById(R.id.iv_show_prerogative);
        prerogativeArrow.setOnClickListener(paymentChannelClickListener);

        initViewPager();
        // Refreshes user info on the service thread at startup. The return value is ignored here;
        // onResume separately asks the view model to reload the user.
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.refreshUserInfo(new ErrorToastHandler());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Registered here and unregistered in onDestroy, so pay results are handled only while
        // this activity exists.
        registerPayReceiver();

        frameLayout = findViewById(R.id.fl_scro);
        scrollView = findViewById(R.id.sv_scro);
        optimizeAnim = findViewById(R.id.anim_optimize);
        // The loading animation stays hidden until a pull passes the show threshold in onScroll.
        optimizeAnim.setVisibility(View.GONE);
        headView = findViewById(R.id.ll_head_view);
        headView.setClickable(true);
        refreshLayout = findViewById(R.id.ll_refresh);
        // Drives the pull-to-refresh header. The top margin of refreshLayout rests at the -60dp
        // value, which hides the header above the view, and follows the drag.
        frameLayout.setScrollViewListener(new MyFrameLayout.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                final int maxScrolly = ScreenUtils.dp2px(VipCenterActivity.this,60.0F);
                // scrollY is shifted by -60dp, so an undragged view leaves the header fully
                // hidden. Below -60dp the offset is clamped, above 0 it is halved to resist the
                // pull, and it is then capped at 60dp. Example with dp2px(60)=120 and
                // dp2px(-60)=-120: scrollY 50 gives a margin of -70, and scrollY 300 gives 180,
                // halved to 90, which is under the cap of 120.
                int newScrollY = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F) + scrollY;
                Log.e("textNow","onMyFrameLayout: "+scrollY+" : "+newScrollY+" : "+maxScrolly);
                // Shows the animation once the shifted offset passes the -20dp value; nothing in
                // onScroll hides it again, only onRelease does.
                if (newScrollY>(ScreenUtils.dp2px(VipCenterActivity.this,-20.0F))){
                    optimizeAnim.setVisibility(View.VISIBLE);
                }
                if (newScrollY<(ScreenUtils.dp2px(VipCenterActivity.this,-60.0F))){
                    newScrollY = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F);
                }else if (newScrollY>0) {
                    newScrollY = (int) (newScrollY * 0.5);
                }
                if(newScrollY>maxScrolly){
                    newScrollY = maxScrolly;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
                // Only the top margin changes; the params are set back on refreshLayout so the new
                // margin is laid out.
                layoutParams.topMargin = newScrollY;
                refreshLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onRelease(final int scrollY) {
                Log.e("textNow","Up------------------------");
                // On release, a short pull (offset still below the -10dp value) snaps the header
                // back to -60dp and hides the animation without refreshing. A longer pull starts a
                // refresh.
                int newScrollY = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F) + scrollY;
                if(newScrollY<ScreenUtils.dp2px(VipCenterActivity.this,-10.0F)){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
                    layoutParams.topMargin = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F);
                    refreshLayout.setLayoutParams(layoutParams);
                    optimizeAnim.setVisibility(View.GONE);
                }else {
                    // The refresh runs on the service thread, and each outcome waits 500ms before
                    // touching views on the UI thread. Every branch, including an exception,
                    // restores the -60dp margin and hides the animation. Only success reloads the
                    // user into the view model, and only a false result shows the failure toast.
                    MainHandler.getServiceHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean ret = ServerApi.refreshUserInfo(new ErrorToastHandler());
                                if(ret == true ){
                                    Thread.sleep(500);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewModel.refreshUser();
                                            LogUtils.log("textNow","更新完毕");
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
                                            layoutParams.topMargin = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F);
                                            refreshLayout.setLayoutParams(layoutParams);
                                            optimizeAnim.setVisibility(View.GONE);
                                        }
                                    });
                                }else {
                                    Thread.sleep(500);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(VipCenterActivity.this,"更新失败,请重试",Toast.LENGTH_SHORT).show();
                                            LogUtils.log("textNow","更新失败");
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
                                            layoutParams.topMargin = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F);
                                            refreshLayout.setLayoutParams(layoutParams);
                                            optimizeAnim.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
                                        layoutParams.topMargin = ScreenUtils.dp2px(VipCenterActivity.this,-60.0F);
                                        refreshLayout.setLayoutParams(layoutParams);
                                        optimizeAnim.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the pager with three PrerogativeView pages, one per icon and title pair, and attaches
     * the listener that slides the red indicator. Dots are not created here; addDots adds them
     * when the section is first expanded.
     */
    private void initViewPager() {
        dotLayout = findViewById(R.id.ll_dot);
        redIndicator = findViewById(R.id.iv_red);
        showPager = findViewById(R.id.vp_show);
        PageChangeListener pageChangeListener = new PageChangeListener();
        showPager.addOnPageChangeListener(pageChangeListener);
        pageViews = new ArrayList<>();
        PrerogativeView firstItem = new PrerogativeView(this);
        firstItem.setItems(firstIconIds, firstTitles);
        PrerogativeView secondItem = new PrerogativeView(this);
        secondItem.setItems(secondIconIds, secondTitles);
        PrerogativeView thirdItem = new PrerogativeView(this);
        thirdItem.setItems(thirdIconIds, thirdTitles);
        pageViews.add(firstItem);
        pageViews.add(secondItem);
        pageViews.add(thirdItem);
        pagerAdapter = new PageViewsAdapter(this, pageViews);
        showPager.setAdapter(pagerAdapter);
    }

    /**
     * Adds three grey dots, 10dp apart after the first, and returns at once if any dot already
     * exists, so repeated expansions add nothing. When the second dot is added, a one-shot global
     * layout listener measures the real distance between the first two dots into dotSpacing. It
     * then removes itself, so later layouts do not recompute it.
     */
    private void addDots() {
        if (dotLayout.getChildCount() > 0) {
            return;
        }
        int spacing = ScreenUtils.dp2px(this, 10.0F);
        for (int i = 0; i < 3; ++i) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.line_grey);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = spacing;
            }
            dot.setLayoutParams(params);
            dotLayout.addView(dot);

            if (dotLayout.getChildCount() == 2) {
                dotLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                dotSpacing = dotLayout.getChildAt(1).getLeft() -
                                        dotLayout.getChildAt(0).getLeft();
                                dotLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                );
            }
        }
    }


    /**
     * Listens for the two pay result actions. On either one it blocks on ServerApi.waitPayResult
     * on the service thread, and a true result opens VipOpenResultActivity. The receiver is
     * registered with a broadcast permission, so only senders holding that permission reach it. A
     * null intent or any other action is ignored.
     */
    private void registerPayReceiver() {
        payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                if ("com.soldevo.soldevo_privace_z_space.request_wxpay_result".equals(intent.getAction())
                        || "com.soldevo.soldevo_privace_z_space.request_alipay_result".equals(intent.getAction())) {
                    MainHandler.getServiceHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ServerApi.waitPayResult()) {
                                    Intent newIntent = new Intent(VipCenterActivity.this,
                                            VipOpenResultActivity.class);
                                    startActivity(newIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        IntentFilter payResultFilter = new IntentFilter();
        payResultFilter.addAction("com.soldevo.soldevo_privace_z_space.request_wxpay_result");
        payResultFilter.addAction("com.soldevo.soldevo_privace_z_space.request_alipay_result");
        registerReceiver(payResultReceiver, payResultFilter,
                "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so onDestroy does not unregister a receiver that was never created.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user through the view model each time the screen returns to the foreground,
        // not only at creation.
        viewModel.refreshUser();
    }

    /**
     * Shows the VIP as open only when the level's ordinal is 1 or 2 and a start date exists.
     * Ordinal 0, anything above 2, or a null date shows the not-open texts. In the open case the
     * formatted start date is cut to its first ten characters and appended after a full-width
     * colon. A null VipInfo leaves both views unchanged.
     */
    public void updateVipStatus(VipInfo vipInfo) {
        if (vipInfo == null) {
            return;
        }
        if (vipInfo.getLevel().ordinal() <= 0
                || vipInfo.getLevel().ordinal() > 2
                || vipInfo.getStartDate() == null) {
            vipStatusText.setText(getString(R.string.usercenter_description_vip_noopen));
            openLeanView.setText(getString(R.string.usercenter_no_open));
        } else {
            vipStatusText.setText(getString(R.string.usercenter_description_vip_valid)
                    + "：" + DateUtils2.formatDateTime(vipInfo.getStartDate()).substring(0, 10));
            openLeanView.setText(getString(R.string.usercenter_has_open));
        }
    }

    /**
     * Mirrors the view model's mode onto the two channel icons: 1 selects the ali icon, 2 selects
     * the weixin icon, and any other value leaves both as they were. The channel click listener
     * only changes the mode, so the icons change only when this method runs again.
     */
    public void updatePayChannelSelection() {
        if (viewModel.getMode() == 1) {
            aliPayIcon.setSelected(true);
            weixinPayIcon.setSelected(false);
        } else if (viewModel.getMode() == 2) {
            aliPayIcon.setSelected(false);
            weixinPayIcon.setSelected(true);
        }
    }

    /**
     * Handles the pay button and the profile link. It first calls the base class's two-argument
     * onClick with -1 and stops when that returns false.
     */
    class PayButtonClickListener extends BaseClickListener {
        @Override
        public void onClick(final View v) {
            if (!onClick(v, -1)) {
                return;
            }
            switch (v.getId()) {
                case R.id.text_commpdity_pay: {
                    // Pay needs a selected commodity and a logged-in user. With no commodity
                    // nothing happens; with no user a toast is shown.
                    final AppEntry appEntry = viewModel.getSelectedCommodity();
                    if (appEntry == null) {
                        return;
                    }

                    if (UserManager.getInstance().getLoginUser() == null) {
                        Toast.makeText(VipCenterActivity.this, "用户未登陆~~~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The shared static request code for the chosen channel is set to 1 before the
                    // order request is posted to the service thread. Modes other than 1 or 2 send
                    // no request.
                    if (viewModel.getMode() == 1) {
                        PayConstants.alipayRequestCode = 1;
                        MainHandler.getServiceHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!ServerApi.payByAlipay(
                                            appEntry.getId(), VipCenterActivity.this)) {
                                        Toast.makeText(VipCenterActivity.this,
                                                "支付宝订单请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (viewModel.getMode() == 2) {
                        PayConstants.wxRequestCode = 1;
                        MainHandler.getServiceHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!ServerApi.payByWeixin(appEntry.getId())) {
                                        Toast.makeText(VipCenterActivity.this,
                                                "微信订单请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                }

                case R.id.text_vip_profile: {
                    Intent intent = new Intent(v.getContext(), VipCenterProfileActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * Selecting a channel row writes mode 1 or 2 into the view model. The arrow toggles the
     * privilege section between GONE and VISIBLE, rotating to 180 when collapsed and to 360 when
     * expanded. addDots runs before the section becomes visible, so the dots are laid out and
     * dotSpacing is measured on the first expansion.
     */
    class PaymentChannelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_ali: {
                    viewModel.setMode(1);
                    break;
                }

                case R.id.rl_weixin: {
                    viewModel.setMode(2);
                    break;
                }

                case R.id.iv_show_prerogative:
                    if (prerogativeLayout.getVisibility() == View.VISIBLE) {
                        prerogativeArrow.setRotation(180.0f);
                        prerogativeLayout.setVisibility(View.GONE);
                    } else if (prerogativeLayout.getVisibility() == View.GONE) {
                        addDots();
                        prerogativeArrow.setRotation(360.0f);
                        prerogativeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Posts to ContextHolder's handler, so the adapter is notified on that handler's thread
     * whatever thread calls this. The weak reference is checked before use.
     */
    public void refreshCommodityList() {
        ContextHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (commodityAdapterRef.get() != null) {
                    commodityAdapterRef.get().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Each page object is the view itself, so
     * isViewFromObject compares identity and destroyItem just detaches the view. The same
     * instances are added again when a page comes back, and getCount follows the list size.
     */
    public class PageViewsAdapter extends PagerAdapter {

        private Context context;
        private List<PrerogativeView> views;

        public PageViewsAdapter(Context context, List<PrerogativeView> views) {
            this.context = context;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the red indicator by whole pages plus the fraction scrolled, each page worth
            // dotSpacing pixels. Example with dotSpacing 40: position 1 at offset 0.25 gives 40 +
            // round(10) = 50px of left margin. While dotSpacing is still 0, the margin stays 0.
            int totalOffset = position * dotSpacing;
            int offset = totalOffset + Math.round(positionOffset * dotSpacing);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redIndicator.getLayoutParams();
            params.leftMargin = offset;
            redIndicator.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
