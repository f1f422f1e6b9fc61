/*
 * Runs an Alipay payment and reports its outcome. pay starts a background thread that calls
 * PayTask.payV2 with the order string, and the raw result map is posted to mHandler. mHandler
 * wraps the map in PayResult and shows a toast for the status. On status 9000 it also sends one of
 * two permission-guarded broadcasts, chosen by PayConstants.alipayRequestCode. The single instance
 * holds the Activity and Context that both steps share, so setmActivity and setmContext must be
 * called before pay.
 */
package soldevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.soldevo.soldevo_privace_z_space.R;

import java.util.Map;

public class AlipayPayHelper {

    private static final int SDK_PAY_FLAG = 1;
    private Context mContext;
    private Activity mActivity;
    public static int Flag = -1;

    private AlipayPayHelper() {
    }

    public static AlipayPayHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * payV2 blocks until the pay flow returns, so it runs off the calling thread. If no Activity
     * is set, or the result map is null, the thread ends without posting a message and no toast
     * appears.
     */
    public void pay(final String aliOrder) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    return;
                }
                PayTask payTask = new PayTask(mActivity);
                Log.e("payResult", "pay1: ");
                Map<String, String> aliPayResultMap = payTask.payV2(
                        aliOrder, true);
                Log.e("payResult", "pay2: " + aliPayResultMap);
                if (aliPayResultMap == null) {
                    return;
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = aliPayResultMap;

                // Hands the map to mHandler so result handling runs on the Looper thread mHandler
                // is bound to, not on the pay thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);

        payThread.start();
    }
    /**
     * Handler() binds to the Looper of the thread that creates it, which is the thread making the
     * first getInstance call. That thread needs a Looper, or construction throws.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Only messages tagged SDK_PAY_FLAG are handled. Their obj is the Map posted
                    // from pay, which is why this cast holds.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Log.e("payResult", "handleMessage: " + payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast(mActivity, mContext.getString(R.string.toast_alipay_succeed));
                        // Code 1 and code 0 pick different broadcast actions, each delivered only
                        // to receivers holding the framework permission. Any other value shows the
                        // success toast but sends no broadcast.
                        if (PayConstants.alipayRequestCode == 1) {
                            mActivity.sendBroadcast(new Intent("com.soldevo.soldevo_privace_z_space.request_alipay_result"),
                                    "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp");
                        }else if (PayConstants.alipayRequestCode == 0) {
                            mActivity.sendBroadcast(new Intent("com.soldevo.soldevo_privace_z_space.request_alipay_result2"),
                                    "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp");
                        }
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(mActivity, mContext.getString(R.string.toast_alipay_ing));
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // “6001”代表用户中途取消
                            showToast(mActivity, mContext.getString(R.string.toast_alipay_cancel));
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            // “5000”手速太快
                            showToast(mActivity, mContext.getString(R.string.toast_alipay_fast));
                        } else {
                            // 其他值判断为支付失败
                            showToast(mActivity, mActivity.getString(R.string.toast_alipay_failed));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the toast through runOnUiThread, so it may be called from any thread. The Activity
     * passed in must be non-null.
     */
    private static void showToast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 支付结果
     */
    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * Copies only the resultStatus, result and memo entries and ignores other keys. A null map
         * leaves all three null, and the handler's status checks then fall through to the failure
         * toast.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its Handler
     * are created lazily and only once. Class initialization guards that creation against races.
     */
    private static class InstanceHolder {
        private static final AlipayPayHelper INSTANCE = new AlipayPayHelper();
    }

}
