/*
 * Lists purchasable authorization-code products and handles the buy flow. Each row shows price,
 * code count, validity, a struck-through original price and an optional recommendation tag. The
 * buy button opens a payment dialog. Confirming needs a logged-in user and a chosen payment
 * option, and then posts the order request to the service handler. The constructor registers a
 * broadcast receiver for payment results. A result broadcast triggers a blocking result check and,
 * on success, opens the purchase-success screen. The owner must call releasePayReceiver to
 * unregister it.
 */
package soldevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorBuySuccessActivity;
import com.soldevo.soldevo_privace_z_space.usercenter.authorization.AuthorizationActivity;

import java.util.ArrayList;
import java.util.List;

/**购买授权码适配器**/

public class BuyAuthAdapter extends RecyclerView.Adapter{
    /**
     * Used to register the receiver, inflate dialogs and start activities. The Alipay path also
     * casts it to AuthorizationActivity.
     */
    Context context;
    /**
     * The constructor replaces this list with the caller's list, held by reference.
     */
    List<GoodsQueryApi.GoodsItem> products = new ArrayList<>();
    /**
     * Registered in the constructor and removed only through unregisterPayReceiver.
     */
    private BroadcastReceiver payResultReceiver;
    // 支付选项
    TextView alipayOption;
    /**
     * The two option fields are reassigned every time a payment dialog opens, so
     * payOptionClickListener always changes the views of the dialog opened most recently.
     */
    TextView wxOption;
    /**
     * Holds the row view inflated most recently. The holder constructor reads its child views from
     * here, so a holder must be built right after inflation.
     */
    View rootView;
    /**
     * -1 means no option chosen, 0 means the Alipay option and 1 means the WeChat option. It is
     * not reset when another dialog opens, so a later dialog starts with the earlier choice in
     * effect.
     */
    int selectedPayType = -1;

    @Override
    public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BuyItemViewHolder) holder,position);
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    // 条目内布局控件
    class BuyItemViewHolder extends RecyclerView.ViewHolder {

        TextView priceText;
        TextView recommendText;
        TextView codeNumText;
        TextView yearsText;
        TextView buyButton;
        TextView oldPriceText;
        TextView descText;

        /**
         * rootView is the same view as itemView here, because inflateHolder sets the field just
         * before it calls this constructor.
         */
        public BuyItemViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            priceText = (TextView) rootView.findViewById(R.id.tv_price);
            recommendText = (TextView) rootView.findViewById(R.id.tv_tuijian);
            codeNumText = (TextView) rootView.findViewById(R.id.tv_num);
            yearsText = (TextView) rootView.findViewById(R.id.tv_years);
            buyButton = (TextView) rootView.findViewById(R.id.tv_buy);
            oldPriceText = (TextView) rootView.findViewById(R.id.tv_oldPrice);
            descText = (TextView) rootView.findViewById(R.id.tv_authorization_desc);

        }
    }

    public BuyAuthAdapter(Context context, List<GoodsQueryApi.GoodsItem> mProducts) {
        this.context = context;
        this.products = mProducts;
        // Each adapter instance registers its own receiver, so every instance needs a matching
        // releasePayReceiver call.
        registerPayReceiver();
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    public BuyItemViewHolder inflateHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.buy_authorization_item, parent, false);
        BuyItemViewHolder itemHolder = new BuyItemViewHolder(rootView);
        return itemHolder;
    }

    public void bindItem(@NonNull @org.jetbrains.annotations.NotNull BuyItemViewHolder holder, int position) {
        // 带货币符号的价格, 去掉末尾两位(to int)
        SpannableString NoCurrencyPrice = StringUtil.applySize("¥ " + products.get(position).getSellPrice(), 0, 1, 12);
        // Drops the last two characters of the styled text. For example, a price that prints as
        // 30.0 gives "¥ 30.0", which is shown as "¥ 30".
        holder.priceText.setText(NoCurrencyPrice.subSequence(0, NoCurrencyPrice.length() - 2));
        // The count followed by its unit character. A resize step on the next line shrinks only
        // the last character, the unit.
        String codeCountAndUnit = products.get(position).getAuthCodeNum() + "个";
        // 授权码个数单位大小变换
        holder.codeNumText.setText(StringUtil.applySize(codeCountAndUnit, codeCountAndUnit.length() - 1, codeCountAndUnit.length(), 12));
        Log.e("WRT", " shops:  " + products.toString());
        Log.e("TAG", "onBindViewHolder  activationLife: " + products.get(position).getActivationLife() +
                "  activationLifeYear: " + products.get(position).getActivationLifeYear());
        // A non-zero year count shows years, otherwise days. Only the unit character is resized:
        // for 2 the text is "2年" with range 1 to 2, and for 365 it is "365天" with range 3 to 4.
        if (products.get(position).getActivationLifeYear() != 0) {
            holder.yearsText.setText(StringUtil.applySize(products.get(position).getActivationLifeYear() + "年", ("" + products.get(position).getActivationLifeYear()).length(),
                    ("" + products.get(position).getActivationLifeYear()).length() + 1, 14));
        } else {
            holder.yearsText.setText(StringUtil.applySize(products.get(position).getActivationLife() + "天", ("" + products.get(position).getActivationLife()).length(), ("" + products.get(position).getActivationLife()).length() + 1, 14));
        }
        // The remark field decides whether the description is set. When it is null, the view keeps
        // its current text.
        if (products.get(position).getVipDayRemark() != null) {
            holder.descText.setText(products.get(position).getComDescribe());
        }
        // 原价
        holder.oldPriceText.setText("¥" + (int) products.get(position).getOrginalPrice());
        // 是否推荐
        if (products.get(position).getComRecommend() != null) {
            // The tag is shown only when a recommendation is present.
            holder.recommendText.setText(products.get(position).getComRecommend());
            holder.recommendText.setVisibility(View.VISIBLE);
        } else {
            // Hiding has to be explicit because a recycled row may still be VISIBLE from an
            // earlier product.
            holder.recommendText.setVisibility(View.GONE);
        }
        // 原价删除线
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Each click inflates a fresh dialog. The position captured at bind time picks which
        // product is ordered.
        holder.buyButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.payment_dialog, null, false);
                alipayOption = (TextView) view.findViewById(R.id.tv_zfb);
                wxOption = (TextView) view.findViewById(R.id.tv_wx);
                // Both options share one listener, which tells them apart by view id.
                alipayOption.setOnClickListener(payOptionClickListener);
                wxOption.setOnClickListener(payOptionClickListener);
                CustomViewDialog dialog = new CustomViewDialog(context, view);
                dialog.setTitleText("选择支付方式");
                dialog.setConfirmListener(new CustomViewDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //判断用户是否登陆
                        if (UserManager.getInstance().getLoginUser() == null) {
                            Toast.makeText(context, "用户未登陆~~~", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With selectedPayType still -1, neither branch runs and confirming does
                        // nothing.
                        if (selectedPayType == 0) {
                            // 支付宝支付
                            PayConstants.alipayRequestCode = 0;
                            // The order request runs on the service handler. Only a successful
                            // request closes the dialog.
                            MainHandler.getServiceHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The context must be an AuthorizationActivity here, or
                                        // the cast throws ClassCastException.
                                        if (!ServerApi.payByAlipayFlag(products.get(position).getComId(), (AuthorizationActivity) context)) {
                                            Toast.makeText(context, "支付宝订单请求失败", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (selectedPayType == 1) {
                            // 微信支付
                            PayConstants.wxRequestCode = 0;
                            MainHandler.getServiceHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A false result shows a toast and leaves the dialog open
                                        // so the user can try again.
                                        if (!ServerApi.payByWeixinWithTime(products.get(position).getComId())) {
                                            Toast.makeText(context, "微信订单请求失败", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
                dialog.show();
            }
        });
    }


    // 支付选择点击监听
    private View.OnClickListener payOptionClickListener = new BaseClickListener() {
        @Override
        public void onClick(View v) {
            // Highlights the tapped option, resets the other one and records the choice that the
            // confirm handler reads.
            switch (v.getId()) {
                case R.id.tv_zfb:
                    alipayOption.setBackgroundResource(R.drawable.shape_select_true_autro_pay);
                    wxOption.setBackgroundResource(R.drawable.album_more);
                    selectedPayType = 0;
                    break;
                case R.id.tv_wx:
                    wxOption.setBackgroundResource(R.drawable.shape_select_true_autro_pay);
                    alipayOption.setBackgroundResource(R.drawable.album_more);
                    selectedPayType = 1;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 注销支付结果的广播
     */
    protected void unregisterPayReceiver() {
        // The field is set in the constructor, so it is non-null for any instance that finished
        // construction.
        if (payResultReceiver != null) {
            context.unregisterReceiver(payResultReceiver);
        }
    }

    private void registerPayReceiver() {
        payResultReceiver = new BroadcastReceiver() {
            // These literals must match the ones added to the IntentFilter below, or matching
            // broadcasts are ignored.
            private static final String action_alipay = "com.soldevo.soldevo_privace_z_space.request_alipay_result2";
            private static final String action_wxpay = "com.soldevo.soldevo_privace_z_space.request_wxpay_result2";

            @Override
            public void onReceive(Context arg0, Intent data) {
                if (data == null) {
                    return;
                }

                // Either action leads to the same result check.
                if (action_wxpay.equals(data.getAction()) || action_alipay.equals(data.getAction())) {
                    MainHandler.getServiceHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A blocking call, kept on the service handler. Only a true result
                                // opens the success screen.
                                if (ServerApi.waitWeixinPayResult()) {
                                    // 跳转到购买成功界面
                                    Intent success = new Intent(context, AuthorBuySuccessActivity.class);
                                    context.startActivity(success);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.soldevo.soldevo_privace_z_space.request_wxpay_result2");
        filter.addAction("com.soldevo.soldevo_privace_z_space.request_alipay_result2");

        // Only senders holding this permission can deliver to the receiver. With a null scheduler,
        // onReceive runs on the main thread.
        context.registerReceiver(payResultReceiver, filter, "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp", null);
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return products.size();
    }

    /**
     * Public entry point for the owner, to call when the adapter is no longer needed, so the
     * receiver registered in the constructor does not stay attached to the context.
     */
    public void releasePayReceiver() {
        unregisterPayReceiver();
    }

}
