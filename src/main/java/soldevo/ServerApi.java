/*
 * Static bridge between the app and its backend: each method builds a request body, either from
 * the device profile that ProfileHolder holds or from the logged-in VipInfo that UserManager
 * holds, sends it through a blocking ApiRequest, and turns the response status into local state.
 * That state ends up in PrefsHelper prefs, CacheManager caches, DAOs, or UI actions posted through
 * ContextHolder. Profile-based methods call registerDevice first when no profile is held, and most
 * user-based methods return false when nobody is logged in. Token-protected calls send the user's
 * label as a "token" header, and on status 2000 they call refreshToken and repeat themselves. The
 * payment starters save the order number under PayKeys, which waitPayResult and
 * waitWeixinPayResult then poll.
 */
package soldevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.ArraySet;
import android.util.Log;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.toolkit.appshare.AppShareManager;
import com.soldevo.soldevo_privace_z_space.toolkit.notificationfake.NotificationFakeActivity;
import com.soldevo.soldevo_privace_z_space.wxapi.WxPayHelper;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own and every method is static, so all shared state lives in the
 * singletons it reads and writes (ProfileHolder, SettingsHolder, UserManager, CacheManager) and in
 * prefs; callers must run the blocking methods off the main thread because getResponse returns the
 * parsed reply directly.
 */
public class ServerApi {

    /**
     * 注册设备
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean registerDevice(ErrorToastHandler handler) throws IOException, JSONException {
        // Falls back to a fresh handler so that the getSucceeded check below always has an object
        // to read; the same fallback appears in most methods of this class, while the ones that
        // pass the caller's handler straight through skip the check when it is null.
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        // Every field comes from DeviceInfo2, but the pairings do not follow the names:
        // getChannelIds goes into imei, getAppKey into utdid, getDeviceId into uuid and
        // getChannelId into softn, so changing one getter changes what the server receives under
        // that key.
        RegisterRequest.Body reqData = new RegisterRequest.Body();
        reqData.setAndroidid(DeviceInfo2.getAndroidId(AppContext.getInstance().getContext()));
        reqData.setChannel(DeviceInfo2.getMarketName());
        reqData.setFactory(DeviceInfo2.getManufacturer());
        reqData.setImei(DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()));
        reqData.setModel(DeviceInfo2.getModel());
        reqData.setOsv(DeviceInfo2.getSdkInt());
        reqData.setOsre(DeviceInfo2.getOsRelease());
        reqData.setSoftv(DeviceInfo2.getAppCode());
        reqData.setUtdid(DeviceInfo2.getAppKey());
        reqData.setUuid(DeviceInfo2.getDeviceId(AppContext.getInstance().getContext()));
        reqData.setSoftn(DeviceInfo2.getChannelId());

        // getResponse blocks until the reply is parsed; I/O and parse errors leave this method as
        // IOException or JSONException, while failures that getResponse records in the handler are
        // caught by the check below.
        RegisterRequest.Result resData = RegisterRequest
                .createInteraction(reqData)
                .getResponse(errorToastHandler);

        // Returning here before resData is touched means a failed registration leaves the stored
        // profile and the new-user day count exactly as they were.
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // The day count from the registration reply is written under the new-user seniorKey on
        // every successful registration, so registering again overwrites the earlier value.
        PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.NewUserKeys.newUserNotifyKey, PrefKeys.NewUserKeys.seniorKey, resData.getData().getDays());

        // The profile pairs the server's id (stored as code) with its verify value (stored as
        // message); every profile-based request below sends code as id and message as verify, so
        // the two must stay together.
        VersionInfo info = new VersionInfo();
        info.setCode(resData.getData().getId());
        info.setMessage(resData.getData().getVerify());
        // Once the profile is set, later calls skip registration, because they only call
        // registerDevice when getProfile returns null.
        ProfileHolder.getInstance().setProfile(info);

        return true;
    }

    /**
     * 同步协议信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean syncProtocolInfo(ErrorToastHandler handler) throws IOException, JSONException {
        // Registers lazily: only when no profile is held is registerDevice called, and it gets its
        // own handler, so a registration failure is not reported through the caller's handler.
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (profile == null) {
            // 如果Profile为空，先调用注册
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }

            profile = ProfileHolder.getInstance().getProfile();
        }

        // Guards the case where getProfile still returns null after registration reported success,
        // so the request below never reads fields from a null profile.
        if (profile == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        // The current settings supply the index that is sent; when no settings have been stored
        // yet, index 0 is sent instead.
        ChannelInfo settingsInfo = SettingsHolder.getInstance().getSettings();

        ConfigInteraction.ConfigRequest reqData = new ConfigInteraction.ConfigRequest();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        reqData.setSoftv(DeviceInfo2.getAppCode());
        reqData.setChannel(DeviceInfo2.getMarketName());
        reqData.setIndex(settingsInfo == null ? 0 : settingsInfo.getChannelId());

        ConfigInteraction.ConfigResponse resData = ConfigInteraction.createInteraction(reqData)
                .getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // Any status other than 1019 that passed the handler check falls into the else branch and
        // replaces the stored settings wholesale with the response data.
        if (resData.getStatus() == 1019) {
            // 状态1019时不更新本地设置
            return true;
        } else {
            // The response fields go into ChannelInfo setters whose names do not match: problemurl
            // into name, protocol into label, memberrights into url and privacyprotocol into
            // iconUrl. Any code that reads these settings must use the same pairing.
            ChannelInfo settings = new ChannelInfo();
            settings.setChannelId(resData.getData().getIndex());
            settings.setName(resData.getData().getProblemurl());
            settings.setLabel(resData.getData().getProtocol());// 用户协议
            settings.setUrl(resData.getData().getMemberrights());
            settings.setIconUrl(resData.getData().getPrivacyprotocol());//隐私协议

            SettingsHolder.getInstance().setSettings(settings);
        }

        return true;
    }

    /**
     * 读取产品信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean loadCommodityList(ErrorToastHandler handler) throws IOException, JSONException {
        // Uses the same lazy registration as syncProtocolInfo; the product list needs only the
        // device profile, so it loads for guests as well as logged-in users.
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (profile == null) {
            // 如果Profile为空，先调用注册
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }

            profile = ProfileHolder.getInstance().getProfile();
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        CommodityListRequest.Body reqData = new CommodityListRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        //初始化渠道
        reqData.setChannel(DeviceInfo2.getMarketName());
        reqData.setSoftv(DeviceInfo2.getAppCode());
        CommodityListRequest.Result resData = CommodityListRequest.createInteraction(reqData).getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // 更新本地Cache数据
        if (resData.getData() == null) {
            // A null list returns true and keeps the previous COMMODITY cache, whereas an empty
            // list goes on to replace the cache with an empty list.
            return true;
        }

        // Each commodity is carried in an AppEntry through unrelated setters: cmdid→id,
        // description→packageName, price→appName, showdiscount→fakeAppName, discount→bytes,
        // typename→fakeBytes, days→fakeNameFlag, istop→fakeIconFlag. Readers of this cache must
        // decode with the same pairing.
        List<AppEntry> infos = new ArrayList<AppEntry>(resData.getData().size());

        for (int i = 0; i < resData.getData().size(); i++) {
            AppEntry info = new AppEntry();
            info.setId(resData.getData().get(i).getCmdid());
            info.setPackageName(resData.getData().get(i).getDescription());
            info.setAppName(resData.getData().get(i).getPrice());
            info.setFakeAppName(resData.getData().get(i).getShowdiscount());
            info.setBytes(resData.getData().get(i).getDiscount());
            info.setFakeBytes(resData.getData().get(i).getTypename());
            info.setFakeNameFlag(resData.getData().get(i).getDays());
            info.setFakeIconFlag(resData.getData().get(i).getIstop());

            infos.add(info);
        }

        // 按置顶标记、天数降序排列
        Collections.sort(infos, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry entry1, AppEntry entry2) {
                if (entry1.getFakeIconFlag() > entry2.getFakeIconFlag()) {
                    return -1;
                } else if (entry1.getFakeIconFlag() == entry2.getFakeIconFlag()) {
                    if (entry1.getFakeNameFlag() > entry2.getFakeNameFlag()) {
                        return -1;
                    } else if (entry1.getFakeNameFlag() == entry2.getFakeNameFlag()) {
                        return 0;
                    }

                    return 1;
                }

                return 1;
            }
        });

        // The sorted list replaces the whole COMMODITY cache; nothing is merged with earlier
        // entries.
        CacheManager.getSharedInstance().getCache(CacheManager.CacheType.COMMODITY).setData(infos);
        return true;
    }

    /**
     * 读取历史订单数据
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean loadOrderList(ErrorToastHandler handler) throws IOException, JSONException {
        // Order history is tied to a logged-in user; with no user, this returns false without
        // sending any request.
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        OrderListRequest.Body reqData = new OrderListRequest.Body();
        // Identity fields come from VipInfo under mismatched names: count as id, code as verify,
        // vipId as ud, title as um and type as udd. The same pairings recur in the other user
        // requests below.
        reqData.setId(userInfo.getCount());
        reqData.setVerify(userInfo.getCode());
        reqData.setUd(userInfo.getVipId());
        reqData.setUm(userInfo.getTitle());
        reqData.setUdd(userInfo.getType());

        ApiRequest<OrderListRequest.Body, OrderListRequest.Result> request = OrderListRequest.createInteraction(reqData);
        // The user's label is the token; when it is stale the server replies with status 2000,
        // which is handled below.
        request.addHeader("token", userInfo.getLabel());

        OrderListRequest.Result resData = request.getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // refreshToken saves a new label, and the recursive call reads the user again, so it sends
        // the new token. This repeats for as long as the server keeps answering 2000 and each
        // refresh succeeds; a failed refresh ends it with false.
        if (resData.getStatus() == 2000) {
            // token已失效， 重新拿token， 重新调接口
            boolean suc = refreshToken(errorToastHandler);
            if (suc) {
                return loadOrderList(errorToastHandler);
            }

            return false;
        }

        // 更新本地Cache数据
        if (resData.getData() == null) {
            // Same rule as the commodity list: a null list keeps the old ORDER cache and returns
            // true.
            return true;
        }

        // Orders are stored as TaskInfo through reused setters: type→pageIndex, paytype→pageSize,
        // ordernumber→name, comname→path, price→md5 and paytime→version.
        List<TaskInfo> infos = new ArrayList<TaskInfo>(resData.getData().size());

        for (OrderListRequest.Item order : resData.getData()) {
            TaskInfo info = new TaskInfo();
            info.setPageIndex(order.getType());
            info.setPageSize(order.getPaytype());
            info.setName(order.getOrdernumber());
            info.setPath(order.getComname());
            info.setMd5(order.getPrice());
            info.setVersion(order.getPaytime());

            infos.add(info);
        }

        CacheManager.getSharedInstance().getCache(CacheManager.CacheType.ORDER).setData(infos);

        return true;
    }

    /**
     * 微信支付
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean payByWeixin(final int orderType) throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        // Returns true as soon as submitVerifyRequest has been handed the callback; the order and
        // payment outcome are handled only inside the callback, so true here does not mean an
        // order was created. The six user values after the callback are passed by position (label,
        // vipId, title, count, code, type) and must match the submitVerifyRequest parameters.
        ApiRequests.submitVerifyRequest(orderType, new ResultCallback<WeixinOrderInteraction.WeixinOrderResponse>() {

            @Override
            public void onResult(WeixinOrderInteraction.WeixinOrderResponse resData) {
                if (resData == null) {
                    return;
                }

                // On 1000 the order number and app id are saved under PayKeys before WeChat is
                // launched, so that waitPayResult, which reads orderNumberKey, can poll this order
                // afterwards.
                if (resData.getStatus() == 1000) {

                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.orderNumberKey,
                            resData.getData().getOrder_number()
                    );

                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.appIdKey,
                            resData.getData().getAppid()
                    );

                    // 调起微信支付
                    boolean isOk = WxPayHelper
                            .sendPayRequest(
                                    AppContext.getInstance().getCurrentActivity(),
                                    AppContext.getInstance().getContext(),
                                    resData.getData().getAppid(),
                                    resData.getData().getPartnerid(),
                                    resData.getData().getPrepayid(),
                                    resData.getData().getPkg(),
                                    resData.getData().getNoncestr(),
                                    resData.getData().getTimestamp(),
                                    resData.getData().getSign()
                            );

                    // Any false return from sendPayRequest gets the not-installed toast, whatever
                    // the actual cause; a true return gives no feedback here.
                    if (!isOk) {
                        // 未安装
                        ContextHolder.postImmediate(new ToastAction("微信未安装",
                                true));
                    }
                } else if (resData.getStatus() == 2000) { // 代表token已
                    // 过期
                    try {
                        // onResult declares no checked exceptions, so the IOException or
                        // JSONException from refreshToken has to be caught here. After a
                        // successful refresh the whole purchase restarts with the same orderType,
                        // which submits a new order request.
                        boolean suc = refreshToken(new ErrorToastHandler());
                        if (suc) {
                            payByWeixin(orderType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // onFailed and onBadStatus both show the payment server-error string, and onError
            // shows the bad-network string; each handler skips the toast when ContextHolder has no
            // context, because getString needs one.
            @Override
            public void onFailed() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onError() {
                // 请求不成功
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(R.string.net_badnetwork),
                        false));
            }

            @Override
            public void onBadStatus() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            // Statuses delivered through onStatus give the user no feedback on this path.
            @Override
            public void onStatus(int errCode) {
                // 返回一般错误
            }
        }, userInfo.getLabel(), userInfo.getVipId(), userInfo.getTitle(),
                userInfo.getCount(), userInfo.getCode(), userInfo.getType());

        return true;
    }

    /**
     * 支付宝支付
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean payByAlipay(final int orderType, final Activity activity) throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // Follows the same flow as payByWeixin but goes through submitCmdRequest, and it also
        // keeps the order string, which is the single input that AlipayPayHelper.pay receives.
        ApiRequests.submitCmdRequest(orderType, new ResultCallback<AlipayOrderInteraction.AlipayOrderResponse>() {

            @Override
            public void onResult(AlipayOrderInteraction.AlipayOrderResponse resData) {
                if (resData == null) {
                    return;
                }

                if (resData.getStatus() == 1000) {
                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,   //存储文件名称
                            PrefKeys.PayKeys.orderNumberKey,
                            resData.getData().getOrder_number() //存放数据
                    );

                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.appIdKey,
                            resData.getData().getAppid()
                    );

                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.orderStringKey,
                            resData.getData().getOrderString()
                    );

                    /**
                     * 开始调用支付宝获取Instance
                     */
                    AlipayPayHelper pay = AlipayPayHelper.getInstance();
                    // Flag is a static field shared by every user of AlipayPayHelper; this path
                    // sets it to 0 and payByAlipayFlag sets it to 1, so the value left behind
                    // belongs to whichever purchase started last.
                    AlipayPayHelper.Flag = 0;
                    // The helper is a singleton, so the activity and context must be set again
                    // before pay on every call; here the activity comes from this method's caller.
                    pay.setmActivity(activity);
                    pay.setmContext(AppContext.getInstance().getContext());
                    pay.pay(resData.getData().getOrderString());
                } else if (resData.getStatus() == 2000) { // token过期
                    try {
                        boolean suc = refreshToken(new ErrorToastHandler());
                        if (suc) {
                            // The retry reuses the same orderType and activity, so a new order is
                            // requested after the token refresh.
                            payByAlipay(orderType, activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onError() {
                // 请求不成功
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(R.string.net_badnetwork),
                        false));
            }

            @Override
            public void onBadStatus() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onStatus(int errCode) {
                // 返回一般错误
            }
        }, userInfo.getLabel(), userInfo.getVipId(), userInfo.getTitle(),
                userInfo.getCount(), userInfo.getCode(), userInfo.getType());

        return true;
    }

    /**
     * 等待支付结果
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean waitPayResult() throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        // These are the terminal outcome codes of a poll. All of them are 0 or below, so setting
        // any of them ends the loop, while counter values above 1 keep it going.
        final int TYPE_SUCCESS = 0;
        final int TYPE_FAILED = -1;
        final int TYPE_NO_ORDER = -2;
        final int TYPE_UNKOWN_ERROR = -3;
        final int TYPE_TOKEN_OUTOFDATE = -4;
        final int TYPE_NET_ERROR = -5;

        // A one-element array lets the anonymous callback write to it, and it doubles as the
        // attempt counter. Starting at 6 and decrementing before each poll gives at most five
        // polls (counter values 5, 4, 3, 2, 1), each followed by a 2 s sleep, so about 10 s pass
        // before the loop gives up with the counter at 1.
        final int[] resultCode = {6};

        // 读取支付信息
        String orderNumber = PrefsHelper.getStringValue(
                AppContext.getInstance().getContext(),
                PrefKeys.PayKeys.payInfoKey,
                PrefKeys.PayKeys.orderNumberKey,
                null
        );

        // Without an order number saved by a payment starter there is nothing to poll, so the
        // method returns false before any request and without a toast.
        if (orderNumber == null) {
            return false;
        }

        while (resultCode[0] > 1) {

            // The decrement comes before the poll, so a terminal code written by the callback is
            // never decremented afterwards.
            resultCode[0]--;
            try {

                // The arguments after the callback are, in order: label, order number, vipId,
                // title, count, code and type. Whatever code onResult has written is what the loop
                // condition sees on its next check.
                boolean suc = ApiRequests.submitNumberRequest(new ResultCallback<PayStatusInteraction.PayStatusResponse>() {
                    @Override
                    public void onResult(PayStatusInteraction.PayStatusResponse resData) {
                        // Every branch, default included, writes a value of 0 or below, so any
                        // delivered result stops polling after this round's sleep.
                        switch (resData.getStatus()) {
                            case 1000:// 成功
                                resultCode[0] = TYPE_SUCCESS;
                                break;
                            case 1022:// 失败
                                resultCode[0] = TYPE_FAILED;
                                break;
                            case 1023:// 无此订单信息
                                resultCode[0] = TYPE_NO_ORDER;
                                break;
                            case 2000:// token过期
                                resultCode[0] = TYPE_TOKEN_OUTOFDATE;
                                break;
                            default:// 未知错误
                                resultCode[0] = TYPE_UNKOWN_ERROR;
                                break;
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (ContextHolder.getContext() == null) {
                            return;
                        }

                        ContextHolder.postImmediate(new ToastAction(ContextHolder
                                .getContext().getString(
                                        R.string.net_fail_server_err_pay),
                                false));
                    }

                    @Override
                    public void onError() {
                        // 请求不成功
                        if (ContextHolder.getContext() == null) {
                            return;
                        }

                        ContextHolder.postImmediate(new ToastAction(ContextHolder
                                .getContext().getString(R.string.net_badnetwork),
                                false));
                    }

                    @Override
                    public void onBadStatus() {
                        if (ContextHolder.getContext() == null) {
                            return;
                        }

                        ContextHolder.postImmediate(new ToastAction(ContextHolder
                                .getContext().getString(
                                        R.string.net_fail_server_err_pay),
                                false));
                    }

                    @Override
                    public void onStatus(int errCode) {
                        // 返回一般错误
                    }
                }, userInfo.getLabel(), orderNumber, userInfo.getVipId(), userInfo.getTitle(), userInfo.getCount(), userInfo.getCode(), userInfo.getType());

                // A false return overrides anything the callback wrote and ends the loop with the
                // net-error code.
                if (!suc) {
                    resultCode[0] = TYPE_NET_ERROR;
                }

            } catch (Exception e) {
                // An exception leaves the counter as it was after the decrement, so that attempt
                // is simply used up and polling continues if attempts remain.
                e.printStackTrace();
            }

            // 等待两秒
            try {
                // The sleep runs after every poll, including a successful one and the last one, so
                // each call takes at least 2 s.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // On success the method toasts, refreshes membership and reloads the page; an exception
        // from refreshUserInfo is printed and skips the reload, but the method still returns true.
        if (resultCode[0] == TYPE_SUCCESS) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_success),
                    false));

            try {
                refreshUserInfo(new ErrorToastHandler());
                ContextHolder.postImmediate(new ReloadPageAction());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (resultCode[0] == TYPE_FAILED) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_pay_failed), false));
            return false;
        } else if (resultCode[0] == TYPE_NO_ORDER) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_no_order),
                    false));
            return false;
        } else if (resultCode[0] == TYPE_UNKOWN_ERROR) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_unkown_error),
                    false));
            return false;
        } else if (resultCode[0] == TYPE_NET_ERROR) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_net_error), false));
            return false;
        } else if (resultCode[0] == TYPE_TOKEN_OUTOFDATE) {
            // token过期
            boolean suc = refreshToken(new ErrorToastHandler());
            // After a successful token refresh the whole poll starts over with a fresh set of five
            // attempts; its result is not passed back, and this call returns false either way.
            if (suc) {
                waitPayResult();
            }
            return false;
        }
        // A counter left at 1 after five polls with no terminal code lands here, returning false
        // without any toast.
        return false;
    }

    /**
     * 刷新用户信息，如果到期则把用户退出
     *
     * @param handler 错误处理回调
     * @return false：未更新，但流程已经结束 true：已更新
     * @throws IOException
     * @throws JSONException
     */
    public static boolean refreshUserInfo(ErrorToastHandler handler)
            throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }
        // oldVip records the level before the request as its enum ordinal, and oldVip1 records the
        // new level as 0, 1 or 2, set by the switch below. Comparing the two afterwards detects a
        // user joining or leaving membership.
        int oldVip = userInfo.getLevel().ordinal();
        int oldVip1 = 0;
        ValidateInteraction.ValidateRequest reqData = new ValidateInteraction.ValidateRequest();
        // Only count, vipId and type go in the body; the token travels in the header.
        reqData.setId(userInfo.getCount());
        reqData.setUd(userInfo.getVipId());
        reqData.setUdd(userInfo.getType());

        ApiRequest<ValidateInteraction.ValidateRequest, ValidateInteraction.ValidateResponse> request = ValidateInteraction
                .createInteraction(reqData);
        request.addHeader("token", userInfo.getLabel());
        ValidateInteraction.ValidateResponse resData = request.getResponse(errorToastHandler);

        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // Statuses 1005, 1006 and 1007 set the level and dates and then fall through to the save
        // below. Every other case returns early, so the stored user is not saved and the
        // validation time is not updated.
        switch (resData.getStatus()) {
            case 1005:// 普通用户
                userInfo.setLevel(VipInfo.VipLevel.VIP_LEVEL_NONE);
                userInfo.setStartDate(null);
                userInfo.setEndDate(null);
                break;
            case 1006:
                oldVip1 = 1;
                userInfo.setLevel(VipInfo.VipLevel.VIP_LEVEL_NORMAL);
                // Dates arrive as strings and are parsed by DateUtils2; status 1006 keeps only a
                // start date, while 1007 also takes an end date from the advanced field.
                userInfo.setStartDate(DateUtils2.parseDateTime(resData.getData().getVip()));
                userInfo.setEndDate(null);
                break;
            case 1007:// 包年会员
                oldVip1 = 2;
                userInfo.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
                userInfo.setStartDate(DateUtils2.parseDateTime(resData.getData().getVip()));
                userInfo.setEndDate(DateUtils2.parseDateTime(resData.getData().getAdvanced()));
                break;
            case 1012:// 用户已过期
                // The expired-user toast needs both a context and an activity, but the
                // ForceLoginAction is posted in every case, and the method returns false without
                // saving the user.
                if (ContextHolder.getContext() != null
                        && ContextHolder.getActivity() != null) {
                    ContextHolder.postImmediate(new ToastAction(ContextHolder
                            .getActivity().getString(R.string.net_user_outofdate),
                            true));
                }
                ContextHolder.postImmediate(new ForceLoginAction("当前用户已退出登录",
                        1));
                return false;
            case 2000:// token已失效，重新调接口
                // The retry gets a fresh handler, so errors from the second attempt do not reach
                // the caller's handler.
                boolean suc = refreshToken(new ErrorToastHandler());
                if (suc) {
                    // 刷新token成功
                    return refreshUserInfo(new ErrorToastHandler());
                }
                return false;
            default:// 未知错误
                // Unknown statuses show the unknown-error string with ": " and the status number
                // appended, and only when an activity is available.
                if (ContextHolder.getContext() == null
                        || ContextHolder.getActivity() == null) {
                    return false;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getActivity().getString(R.string.net_unknown_err) + ": " + resData.getStatus(), false));
                return false;

        }

        // expireDate is stamped with the time of this successful check just before the user is
        // saved.
        userInfo.setExpireDate(new Date());

        // 用户信息在cache中更新
        UserManager.getInstance().saveUserInfo(userInfo);
        // The order history reload uses its own handler and its return value is ignored, but any
        // IOException or JSONException it throws still leaves this method.
        loadOrderList(new ErrorToastHandler());
        // Upgrade case: the old level was the enum's first constant (ordinal 0) and the new one is
        // 1006 or 1007. Flags, imported apps and share icons are refreshed, and the page reload is
        // posted at 500 ms and the loading action at 1000 ms, so they run in that order. Example:
        // ordinal 0 followed by status 1007 gives oldVip=0 and oldVip1=2.
        if (oldVip1 > 0 && oldVip <= 0) {
            AppFlagManager.getInstance().refreshFlags();
            StartupTaskManager.getInstance().relaunchImportedApps();
            ContextHolder.postTaskDelayed(new ReloadPageAction(), 500);
            ContextHolder.postTaskDelayed(new ShowLoadingAction(), 1000);
            AppShareManager.getInstance().refreshShareIcons();
        } else if (oldVip1 <= 0 && oldVip > 0) {
            StartupTaskManager.getInstance().restartServices(true);
            AppShareManager.getInstance().refreshShareIcons();
        }
        //更新用户验证时间
        PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.everyHourValidateKey, DateUtils2.formatDateTime(new Date()));
        return true;
    }

    /**
     * 距上次验证超过一小时时刷新用户信息
     */
    public static void refreshUserInfoIfStale() {
        // The check is posted to MainHandler's handler, so it runs on that handler's thread after
        // this method has returned, and refreshUserInfo's request runs there too.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Reads the time that refreshUserInfo writes after each success. The integer
                // division turns the test into "less than a full hour": 59 minutes gives
                // 3,540,000/3,600,000 = 0 and returns, while 61 minutes gives 1 and refreshes. A
                // missing time always leads to a refresh.
                String date = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.everyHourValidateKey, null);
                //间隔一个小时认证一次
                if (date != null && DateUtils2.millisBetween(DateUtils2.parseDateTime(date), new Date()) / 3600000L < 1L) {
                    return;
                }
                // Runnable.run declares no checked exceptions, so I/O and JSON failures from the
                // refresh are caught and printed here.
                try {
                    refreshUserInfo(new ErrorToastHandler());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param phone   手机号
     * @param handler 错误处理回调
     * @return true:成功 false:失败
     * @throws IOException
     * @throws JSONException
     */
    public static boolean sendSmsCode(String phone, ErrorToastHandler handler)
            throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (profile == null) {
            // 如果Profile为空，先调用注册
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        SmsCodeRequest.Body reqData = new SmsCodeRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setPh(phone);
        reqData.setVerify(profile.getMessage());

        // The reply's content is never read; true means only that the handler recorded no failure.
        SmsCodeRequest.Result resData = SmsCodeRequest.createInteraction(reqData).getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }
        return true;
    }

    /**
     * 根据短信登录
     *
     * @param phone   手机号
     * @param code    验证码
     * @param handler 错误处理回调
     * @return true: 成功 false： 失败
     * @throws IOException
     * @throws JSONException
     */
    public static boolean loginBySms(String phone, String code,
                                     ErrorToastHandler handler) throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (profile == null) {
            // 如果Profile为空，先调用注册
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }

            profile = ProfileHolder.getInstance().getProfile();
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        LoginBySmsRequest.Body reqData = new LoginBySmsRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setPh(phone);
        reqData.setSms(code);
        reqData.setVerify(profile.getMessage());
        reqData.setChannel(DeviceInfo2.getMarketName());
        // randomStr carries the device id, which is the same value refreshToken later sends as
        // randomStr.
        reqData.setRandomStr(DeviceInfo2.getDeviceId(AppContext.getInstance().getContext()));

        LoginBySmsRequest.Result resData = LoginBySmsRequest.createInteraction(reqData)
                .getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // 1013 and 1014 return false, with a toast only when an activity exists. Every other
        // status that passed the handler check is treated as a successful login and reads
        // resData.getData().
        if (resData.getStatus() == 1013) {
            // 验证码过期
            if (ContextHolder.getContext() != null
                    && ContextHolder.getActivity() != null) {
                ContextHolder.postImmediate(new ToastAction(
                        ContextHolder.getActivity().getString(
                                R.string.login_toast_activecode_outofdate),
                        false));
            }
            return false;
        } else if (resData.getStatus() == 1014) {
            // 验证码不正确
            if (ContextHolder.getContext() != null
                    && ContextHolder.getActivity() != null) {
                ContextHolder.postImmediate(new ToastAction(
                        ContextHolder.getActivity().getString(
                                R.string.login_toast_activecode_wrong),
                        false));
            }
            return false;
        }

        // The new VipInfo merges server data with the device profile: the profile's code and
        // message become count and code, which later user requests send as id and verify. The
        // level starts at none until refreshUserInfo below sets the real one.
        VipInfo vipInfo = new VipInfo();
        vipInfo.setVipId(resData.getData().getUd());
        vipInfo.setTitle(resData.getData().getUm());
        vipInfo.setType(resData.getData().getUdd());
        vipInfo.setLabel(resData.getData().getToken());// token

        vipInfo.setCount(profile.getCode());
        vipInfo.setCode(profile.getMessage());
        vipInfo.setLevel(VipInfo.VipLevel.VIP_LEVEL_NONE);
        vipInfo.setStartDate(null);
        vipInfo.setEndDate(null);

        vipInfo.setRemark(phone);

        // 用户信息在内存及磁盘中缓存
        UserManager.getInstance().saveUserInfo(vipInfo);

        PrefsHelper.putValue(AppContext.getInstance().getContext(), "userInfo", "user", -1);

        vipInfo.getVipId();

        // 刷新会员状态
        refreshUserInfo(errorToastHandler);
        // User config is fetched at most once per calendar day. The last success time is read from
        // customerDateKey and compared with isSameDay, and it is written only when loadUserConfig
        // returns true, so a failed fetch is tried again on the next login.
        String date = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.customerDateKey, null);
        Date date1 = null;
        if (date != null) {
            date1 = DateUtils2.parseDateTime(date);
        }
        //一天拉取一次系统参数
        if (date == null || !DateUtils2.isSameDay(date1, new Date())) {
            boolean suc = loadUserConfig(errorToastHandler);
            if (suc)
                PrefsHelper.putValue(LauncherConfig.getInstance().getContext(), PrefKeys.ValidateKeys.validateInfoKey,
                        PrefKeys.ValidateKeys.customerDateKey, DateUtils2.formatDateTime(new Date()));
        }
        //获取新用户信息
        PrefsHelper.putValue(
                AppContext.getInstance().getContext(),
                PrefKeys.NewUserKeys.newUserNotifyKey,
                PrefKeys.NewUserKeys.giftVipKey,
                resData.getData().getGift() == 1 ? true : false
        );
        // The gift flag is stored as a boolean that is true only when gift == 1, and the gift days
        // are stored beside it, both under newUserNotifyKey next to the seniorKey written at
        // registration.
        PrefsHelper.putValue(
                AppContext.getInstance().getContext(),
                PrefKeys.NewUserKeys.newUserNotifyKey,
                PrefKeys.NewUserKeys.giftDaysKey,
                resData.getData().getDays()
        );

        // The popup and the analytics event run 200 ms later on MainHandler; login returns true
        // without waiting for them.
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("TimeChangeReceiver", "startPopTimerReceiver 3 ");
                /**
                 * 在注册、登录成功后开通pop请求
                 */
                PopupScheduler.getInstance().showNextPopup();
                Analytics.getInstance().onEvent("startpop", 0, "register", null);
            }
        }, 200);
        return true;
    }

    /**
     * 检测升级
     *
     * @param handler 错误处理回调
     * @param target  1 或 2，决定写入哪一组升级信息
     * @return true: 成功 false： 失败
     * @throws IOException
     * @throws JSONException
     */
    public static boolean checkUpdate(ErrorToastHandler handler, int target)
            throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (null == profile) {
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        CheckInteraction.CheckRequest reqData = new CheckInteraction.CheckRequest();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        reqData.setSoftv(DeviceInfo2.getAppCode());// 应用版本号
        reqData.setChannel(DeviceInfo2.getMarketName());

        // target is passed into createInteraction as well as choosing which prefs group is written
        // below, so one request method serves both upgrade groups.
        CheckInteraction.CheckResponse resData = CheckInteraction.createInteraction(reqData, target).getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        Context context = AppContext.getInstance().getContext();
        // Status 1008 means no upgrade, so every stored field of the chosen group is removed,
        // including its popup flag. A target other than 1 or 2 changes nothing and still returns
        // true.
        if (resData.getStatus() == 1008) {
            // 无升级
            if (target == 1) {

                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.type);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.md5);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.content);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionName);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionCode);

                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.flagPop);
            } else if (target == 2) {

                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proType);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proUrl);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proMd5);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proContent);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proVersionName);
                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proVersionCode);

                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proFlagPop);
            }

            return true;
        }

        // 仅处理类型为1或2的升级信息
        if (resData.getData() != null
                && (resData.getData().getType() == 1 || resData.getData().getType() == 2)) {
            LogUtils.log("NetExecutor.check", resData.getData().toString());
            // The type is already 1 or 2 at this point, so the mask leaves it unchanged (2 & 0xFF
            // = 2).
            int type = resData.getData().getType() & 0xFF;

            // Target 1 writes the upgradeInfoKey group and target 2 the proUpgradeInfoKey group.
            // Each stores type, url, md5, content (from getContext), version code and version
            // name, then removes that group's popup flag, so a newly stored upgrade starts without
            // the flag. Any other target writes nothing but still returns true.
            if (target == 1) {
                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.type,
                        type
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url,
                        resData.getData().getUrl()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.md5,
                        resData.getData().getMd5()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.content,
                        resData.getData().getContext()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionCode,
                        resData.getData().getCode()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionName,
                        resData.getData().getVersionname()
                );

                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.flagPop);


            } else if (target == 2) {

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proType,
                        type
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proUrl,
                        resData.getData().getUrl()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proMd5,
                        resData.getData().getMd5()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proContent,
                        resData.getData().getContext()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proVersionCode,
                        resData.getData().getCode()
                );

                PrefsHelper.putValue(
                        context,
                        PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proVersionName,
                        resData.getData().getVersionname()
                );

                PrefsHelper.removePref(context, PrefKeys.UpgradeKeys.proUpgradeInfoKey, PrefKeys.UpgradeKeys.proFlagPop);
            }

            return true;
        }

        // Reached when the data is null or its type is neither 1 nor 2; the stored upgrade info is
        // left untouched and false is returned, with a toast only when an activity exists.
        if (ContextHolder.getContext() != null
                && ContextHolder.getActivity() != null) {
            ContextHolder.postImmediate(new ToastAction(ContextHolder.getActivity().getString(R.string.net_unknown_err),
                    false));
        }
        return false;
    }

    /**
     * 获取公告信息
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean loadNotices(ErrorToastHandler handler) throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (null == profile) {
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        NoticeListRequest.Body reqData = new NoticeListRequest.Body();
        // 存在userinfo
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        // Logged-in users send their own identity. Guests send ud and udd as 0, um as null, and id
        // and verify from the device profile, so notices also load before login.
        if (userInfo != null) {
            reqData.setUd(userInfo.getVipId());
            reqData.setId(userInfo.getCount());
            reqData.setUm(userInfo.getTitle());
            reqData.setVerify(userInfo.getCode());
            reqData.setUdd(userInfo.getType());
        } else { // 适用未登录状态
            reqData.setUd(0);
            reqData.setId(profile.getCode());
            reqData.setUm(null);
            reqData.setVerify(profile.getMessage());
            reqData.setUdd(0);
        }

        NoticeListRequest.Result resData = NoticeListRequest.createInteraction(reqData)
                .getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // 更新本地Cache数据
        if (resData.getData() == null || resData.getData().size() == 0) {
            // A null list and an empty list both set the NOTIFY cache to null, so readers must
            // handle null rather than expect an empty list.
            CacheManager.getSharedInstance().getCache(CacheManager.CacheType.NOTIFY).setData(null);
            return true;
        }

        List<NotifyInfo> infos = new ArrayList<>();

        for (NoticeListRequest.Item item : resData.getData()) {
            NotifyInfo data = new NotifyInfo();

            data.setNotifyId(item.getNoticeid());// 公告ID
            data.setType(item.getType());
            data.setTitle(item.getTitle()); // 公告标题
            data.setText(item.getText()); // 公告内容
            data.setShowTime(item.getShowtime());
            data.setEndShowTime(item.getEndShowTime());
            data.setStartTime(item.getStartTime());
            data.setEndTime(item.getEndTime());
            data.setUrl(item.getUrl()); // 链接URL
            data.setPicUrl(item.getPicurl());

            infos.add(data);
        }

        CacheManager.getSharedInstance().getCache(CacheManager.CacheType.NOTIFY).setData(infos);
        return true;
    }

    /**
     * 提交反馈
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean submitFeedback(String content, List<String> picList,
                                         String mobile, ErrorToastHandler handler) throws IOException,
            JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        FeedbackInteraction.FeedbackRequest reqData = new FeedbackInteraction.FeedbackRequest();
        reqData.setUd(userInfo.getVipId());
        reqData.setId(userInfo.getCount());
        reqData.setUm(userInfo.getTitle());
        reqData.setVerify(userInfo.getCode());

        reqData.setContext(content); // 反馈内容

        // At most three images are sent, in picdata1 to picdata3. With five entries, indexes 3 and
        // 4 are skipped; with fewer than three, the remaining slots stay unset.
        if (picList != null && picList.size() != 0) {
            for (int i = 0; i < picList.size(); i++) {
                if (i == 0) {
                    reqData.setPicdata1(picList.get(i)); // 图片内容
                } else if (i == 1) {
                    reqData.setPicdata2(picList.get(i)); // 图片内容
                } else if (i == 2) {
                    reqData.setPicdata3(picList.get(i)); // 图片内容
                }
            }
        }

        reqData.setPh(mobile); // 手机号码

        reqData.setFactory(DeviceInfo2.getManufacturer());
        reqData.setModel(DeviceInfo2.getModel());
        //应用版本号码
        reqData.setSoftv(DeviceInfo2.getAppCode());
        reqData.setOsv(DeviceInfo2.getSdkInt());
        reqData.setOsre(DeviceInfo2.getOsRelease());

        // As with sendSmsCode, the reply is not inspected, so the result reflects only the
        // handler's success flag.
        FeedbackInteraction.FeedbackResponse resData = FeedbackInteraction.createInteraction(reqData)
                .getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        return true;
    }

    /**
     * 获取反馈列表
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean loadFeedbackList(ErrorToastHandler handler)
            throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        FeedbackListRequest.Body reqData = new FeedbackListRequest.Body();
        // This request identifies the user by ud alone and sends no token header.
        reqData.setUd(userInfo.getVipId());

        FeedbackListRequest.Result resData = null;
        resData = FeedbackListRequest.createInteraction(reqData).getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }
        // Unlike most methods, this one tests resData for null; a null result returns false and
        // leaves the FEEDBACK cache untouched.
        if (resData != null) {
            // 更新本地Cache数据
            List<FeedbackRecord> infos = null;
            // infos stays null when the list is null or empty, and that null is what gets written
            // to the FEEDBACK cache.
            if (resData.getData() != null && resData.getData().size() > 0) {
                infos = new ArrayList<FeedbackRecord>();
                for (FeedbackListRequest.Item item : resData.getData()) {
                    FeedbackRecord data = new FeedbackRecord();

                    data.setFeedBackId(String.valueOf(item.getFid())); // 反馈ID
                    data.setFeedDate(item.getCtime()); // 反馈日期
                    data.setPushContent(item.getContext());// 反馈内容
                    List<String> picList = new ArrayList<String>();
                    String pic1 = item.getUrl1();
                    String pic2 = item.getUrl2();
                    String pic3 = item.getUrl3();

                    // Null URLs are skipped, so picList holds between 0 and 3 entries, in url1,
                    // url2, url3 order.
                    if (pic1 != null) {
                        picList.add(pic1);
                    }

                    if (pic2 != null) {
                        picList.add(pic2);
                    }

                    if (pic3 != null) {
                        picList.add(pic3);
                    }

                    data.setPicList(picList);// 反馈图片
                    // Replied is true only when rbyte's byte value equals 1; any other value, 2
                    // included, counts as not replied.
                    data.setFeedBack(item.getRbyte().byteValue() == 1); // 是否回复
                    data.setBackDate(item.getRtime()); // 回复时间
                    data.setPullContent(item.getRcontext()); // 回复内容
                    data.setPhone(item.getContact()); // 联系电话

                    infos.add(data);
                }

            }
            CacheManager.getSharedInstance().getCache(CacheManager.CacheType.FEEDBACK)
                    .setData(infos);
            return true;
        } else
            return false;
    }

    /**
     * 检测插件升级
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean checkPluginUpdate(ErrorToastHandler handler, String pkg)
            throws IOException, JSONException {

        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (null == profile) {
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        // A package that is not installed is reported to the server as version 0.
        int versionCode = 0;
        if (AppContext.getInstance().isAppInstalled(pkg)) {
            versionCode = PackageManagerClient.getInstance().getPackageInfo(pkg, 0, 0).versionCode;
        }

        PluginUpdateRequest.Body reqData = new PluginUpdateRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        reqData.setPluginv(versionCode);
        reqData.setPluginpkg(pkg);// 包名
        reqData.setSoftv(DeviceInfo2.getAppCode());// 应用版本号

        PluginUpdateRequest.Result resData = PluginUpdateRequest.createInteraction(reqData)
                .getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // Status 1009 stores the plugin's url, version and md5 in an AccountInfo row keyed by
        // package name (held in username), updating an existing row or inserting a new one. Any
        // other status that passed the handler check changes nothing and still returns true.
        if (resData.getStatus() == 1009) {
            AccountInfo info = new AccountInfo();
            info.setUsername(pkg);
            info.setAvatarUrl(resData.getData().getUrl());
            info.setAge(resData.getData().getPluginv());
            info.setSignature(resData.getData().getMd5());

            if (PluginTableDao.queryByPackage(pkg) != null)
                PluginTableDao.update(info);
            else
                PluginTableDao.insert(info);
        }
        return true;
    }

    /**
     * 兑换付费key码
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean checkKeyStatus(String key, ErrorToastHandler handler)
            throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        KeyActivateInteraction.KeyActivateRequest reqData = new KeyActivateInteraction.KeyActivateRequest();
        reqData.setId(userInfo.getCount());
        reqData.setUd(userInfo.getVipId());
        reqData.setUdd(userInfo.getType());
        reqData.setKey(key); // 付费key码
        ApiRequest<KeyActivateInteraction.KeyActivateRequest, KeyActivateInteraction.KeyActivateResponse> request = KeyActivateInteraction.createInteraction(reqData);
        request.addHeader("token", userInfo.getLabel());

        KeyActivateInteraction.KeyActivateResponse resData = request.getResponse(errorToastHandler);
        if (errorToastHandler != null && !errorToastHandler.getSucceeded()) {
            return false;
        }

        // 1016, 1017, 1020 and 1021 each return false with no message from this method. 2000
        // refreshes the token and retries with the same handler. Every other status is treated as
        // an accepted key, after which membership is refreshed and true returned.
        switch (resData.getStatus()) {
            case 1020:
                return false;
            case 1021:
                return false;
            case 1016:
                return false;
            case 1017:
                return false;
            case 2000:
                // 刷新token后重新调接口
                if (refreshToken(errorToastHandler)) {
                    return checkKeyStatus(key, errorToastHandler);
                }
                return false;

            default:
                // 同步用户信息
                refreshUserInfo(new ErrorToastHandler());
                break;
        }
        return true;
    }

    /**
     * 分批上传页面与事件统计数据
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean uploadUsageData(ErrorToastHandler handler)
            throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // Works in batches of up to 100 rows from each table: each round uploads the current page
        // and event rows, deletes the sent range on success, then queries the next batch.
        List<AppUsageRecord> pageRecords = PageTableDao.queryLatest(100);
        List<EventRecord> eventRecords = EventTable.queryRecent(100);
        while (true) {
            // The loop ends when both queries return null, when a batch's first or last s value is
            // -1, or when the upload status is not 1000; in the last two cases the rows stay in
            // their tables.
            if (pageRecords == null && eventRecords == null) {
                break;
            }

            StatisticsRequest.Body req = new StatisticsRequest.Body();
            StatisticsRequest.Data data = new StatisticsRequest.Data();
            int pageStartID = -1;
            int pageEndID = -1;
            if (pageRecords != null && pageRecords.size() != 0) {
                data.setPage(pageRecords);
                // Only the first and last s values are kept, and they are what deleteRange
                // receives after a successful upload. A null or empty list leaves that table's
                // pair at -1, and deleteRange is called with -1 and -1.
                pageStartID = pageRecords.get(0).getS();
                pageEndID = pageRecords.get(pageRecords.size() - 1).getS();

                if (pageStartID == -1 || pageEndID == -1) {
                    break;
                }
            }

            int eventStartID = -1;
            int eventEndID = -1;
            if (eventRecords != null && eventRecords.size() != 0) {
                data.setEvent(eventRecords);

                eventStartID = eventRecords.get(0).getS();
                eventEndID = eventRecords.get(eventRecords.size() - 1).getS();

                if (eventStartID == -1 || eventEndID == -1) {
                    break;
                }
            }

            StatisticsRequest.OsInfo osinfo = new StatisticsRequest.OsInfo();
            // os is the manufacturer and model joined by "_", device_id takes the user's code, and
            // versionname carries the channel id rather than a version string.
            osinfo.setOs(Build.MANUFACTURER + "_" + Build.MODEL);
            osinfo.setOs_version(DeviceInfo2.getOsRelease());
            osinfo.setMac(MacUtil.getMacAddress(AppContext.getInstance().getContext()));
            osinfo.setDevice_id(userInfo.getCode());
            data.setDevice(userInfo.getCount());
            data.setUser(userInfo.getVipId());
            data.setDu(userInfo.getType());
            data.setOs_info(osinfo);
            data.setVersioncode(DeviceInfo2.getAppCode());
            data.setVersionname(DeviceInfo2.getChannelId());
            data.setChannel(DeviceInfo2.getMarketName());//渠道；

            // For a screen with x=1080 and y=2340 the resolution string is "2340*1080".
            Point screenSize = InputHelper.getScreenSize(AppContext.getInstance().getContext());
            // The resolution is written as height, then width, joined by "*".
            data.setResolution(screenSize.y + "*" + screenSize.x);
            DeviceInfo2.NetworkState state = DeviceInfo2.getNetworkState(AppContext.getInstance().getContext());
            if (state != null) {
                data.setAccess(state.getType());
                data.setSubtype(state.getSubtypeName());
                data.setNetwork_type(state.getGeneration());
            }
            data.setCpu(DeviceInfo2.readCpuModel());
            data.setOperators(DeviceInfo2.getSimOperator(AppContext.getInstance().getContext()));
            data.setVersion(3);
            req.setId(userInfo.getCount());
            req.setVerify(userInfo.getCode());
            req.setData(data);
            // Every batch gets a fresh handler and the caller's handler is never used here, so
            // batch failures stop the loop without reaching the caller.
            ErrorToastHandler errorToastHandler = new ErrorToastHandler();
            StatisticsRequest.Result resData = StatisticsRequest.createInteraction(req)
                    .getResponse(errorToastHandler);

            boolean resultOK = resData != null && resData.getStatus() == 1000;
            // 状态非1000则停止上传
            if (!resultOK) {
                break;
            }

            PageTableDao.deleteRange(pageStartID, pageEndID);
            EventTable.deleteRange(eventStartID, eventEndID);

            pageRecords = PageTableDao.queryLatest(100);
            eventRecords = EventTable.queryRecent(100);
        }

        // 记录上次调用网络接口时间
        PrefsHelper.putValue(
                AppContext.getInstance().getContext(),
                PrefKeys.StatisticsKeys.statisticsKey,
                PrefKeys.StatisticsKeys.lastPushTimeKey,
                DateUtils2.formatDateTime(new Date()));

        // The last-push time is written and true returned even when the loop stopped on a failed
        // upload or an id of -1; only a missing user returns false.
        return true;
    }

    /**
     * 刷新用户Token
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean refreshToken(ErrorToastHandler handler) throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        RegetTokenInteraction.RegetTokenRequest reqData = new RegetTokenInteraction.RegetTokenRequest();
        reqData.setId(userInfo.getCount());
        reqData.setUd(userInfo.getVipId());
        reqData.setVerify(userInfo.getCode());
        // ph is filled from endDate(), and randomStr carries the device id, the same value
        // loginBySms sent.
        reqData.setPh(userInfo.endDate());
        reqData.setRandomStr(DeviceInfo2.getDeviceId(AppContext.getInstance().getContext()));

        RegetTokenInteraction.RegetTokenResponse resData = RegetTokenInteraction.createInteraction(reqData).getResponse(errorToastHandler);
        // The handler's success flag is not checked; the status is read straight from resData. On
        // 1000 the token (label) and the ud, um and udd identity are replaced and saved, and the
        // retries elsewhere in this class rely on this to send the new token.
        if (resData.getStatus() == 1000) {
            RegetTokenInteraction.RegetTokenData data = resData.getData();
            userInfo.setVipId(data.getUd());
            userInfo.setTitle(data.getUm());
            userInfo.setType(data.getUdd());
            userInfo.setLabel(data.getToken());

            // 用户信息在cache中更新
            UserManager.getInstance().saveUserInfo(userInfo);

            return true;
        } else if (resData.getStatus() == 2001 || resData.getStatus() == 1013) {
            // 2001 or 1013 forces a re-login screen; the stored user is not cleared here, and
            // false is returned as for any other failure.
            ContextHolder.postImmediate(new ForceLoginAction("当前用户已退出登录", 1));
        }

        return false;

    }

    /**
     * 检测登录状态
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean checkLoginStatus(ErrorToastHandler handler)
            throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        // 调用uploadUsageData
        uploadUsageData(errorToastHandler);

        // uploadUsageData runs first; its return value is ignored and it never uses the handler
        // passed to it, but its checked exceptions still leave this method.
        LoginStatusRequest.Body reqData = new LoginStatusRequest.Body();
        reqData.setId(userInfo.getCount());
        reqData.setVerify(userInfo.getCode());
        reqData.setUd(userInfo.getVipId());

        LoginStatusRequest.Result resData = LoginStatusRequest.createInteraction(reqData)
                .getResponse(errorToastHandler);
        // Only status 1000 counts as logged in; the handler's success flag is not consulted.
        return resData.getStatus() == 1000;
    }

    /**
     * 登出
     *
     * @return 状态1000返回1，状态2002返回-1，其余返回0
     * @throws IOException
     * @throws JSONException
     */
    public static int logoutAccount(ErrorToastHandler handler)
            throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return 0;
        }

        // handler如果为null，则用一个空handler来代替
        ErrorToastHandler errorToastHandler = handler;
        if (errorToastHandler == null) {
            errorToastHandler = new ErrorToastHandler();
        }

        // 调用uploadUsageData
        uploadUsageData(errorToastHandler);

        // Only ud is sent, with no token header; usage data is uploaded first, as in
        // checkLoginStatus.
        LogoffInteraction.LogoffRequest reqData = new LogoffInteraction.LogoffRequest();
        reqData.setUd(userInfo.getVipId());
        Log.e("loginOff", "000::" + userInfo.getVipId());
        LogoffInteraction.LogoffResponse resData = LogoffInteraction.createInteraction(reqData)
                .getResponse(errorToastHandler);
        Log.e("loginOff", "111::" + resData.getStatus());
        // Every status other than 1000 and 2002 returns 0, the same value as having no logged-in
        // user.
        if (resData.getStatus() == 1000) {
            return 1;
        } else if (resData.getStatus() == 2002) {
            return -1;
        } else {
            return 0;
        }

    }

    /**
     * 获取功能性URL地址
     *
     * @param functionName 功能名
     * @return 返回URL地址 若为空则表示失败
     * @throws IOException
     * @throws JSONException
     */
    public static String getFunctionUrl(String functionName,
                                        ErrorToastHandler handler) throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (null == profile) {
            if (!registerDevice(new ErrorToastHandler())) {
                return "";
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        if (null == profile) {
            return "";
        }

        FunctionUrlRequest.Body reqData = new FunctionUrlRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        reqData.setSoftn(DeviceInfo2.getChannelId());
        reqData.setChannel(DeviceInfo2.getMarketName());
        reqData.setFunction(functionName);

        // The caller's handler is passed as given, possibly null, because this method has no
        // fallback. Failures return two different values: an empty string when registration fails,
        // and null when the result is missing or the status is not 1000, so a check for only one
        // of them misses the other.
        FunctionUrlRequest.Result resData = FunctionUrlRequest.createInteraction(reqData)
                .getResponse(handler);
        if (resData != null && resData.getStatus() == 1000) {
            return resData.getData().getUrl();
        }
        return null;
    }

    /**
     * Fetches customer-service info with the user's token. A null handler skips the success check
     * entirely, since no fallback handler is created here. Data is stored only on 1000, yet every
     * status other than 2000 returns true.
     */
    @SuppressLint("MissingPermission")
    public static boolean loadUserConfig(ErrorToastHandler handler)
            throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (null == profile) {
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        UserConfigRequest.Body reqData = new UserConfigRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());
        reqData.setUd(userInfo.getVipId());
        reqData.setUm(userInfo.getTitle());
        reqData.setUdd(userInfo.getType());

        ApiRequest<UserConfigRequest.Body, UserConfigRequest.Result> request = UserConfigRequest
                .createInteraction(reqData);
        request.addHeader("token", userInfo.getLabel());

        UserConfigRequest.Result resData = request.getResponse(handler);
        if (handler != null && !handler.getSucceeded()) {
            return false;
        }

        int status = resData.getStatus();
        if (status == 1000) {
            // 保存客服信息
            PrefsHelper.putValue(
                    AppContext.getInstance().getContext(),
                    PrefKeys.CustomerServiceKeys.customerServiceInfoKey,
                    PrefKeys.CustomerServiceKeys.customerServiceNumberKey,
                    resData.getData()
            );
        } else if (status == 2000) {
            // The refresh and the retry share the caller's handler; a stale token repeats this
            // cycle until a refresh fails or the status changes.
            boolean suc = refreshToken(handler);
            if (suc) {
                return loadUserConfig(handler);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * On status 1000, every listed model is inserted into PhoneTypeDao; nothing here deletes
     * earlier rows, and any other status returns false.
     */
    public static boolean loadDeviceModels(ErrorToastHandler handler)
            throws IOException, JSONException {
        VersionInfo profile = ProfileHolder.getInstance().getProfile();
        if (null == profile) {
            if (!registerDevice(new ErrorToastHandler())) {
                return false;
            }
            profile = ProfileHolder.getInstance().getProfile();
        }

        // 获取机型
        DeviceModelListRequest.Body reqData = new DeviceModelListRequest.Body();
        reqData.setId(profile.getCode());
        reqData.setVerify(profile.getMessage());

        DeviceModelListRequest.Result resData = DeviceModelListRequest.createInteraction(reqData).getResponse(handler);
        if (handler != null && !handler.getSucceeded()) {
            return false;
        }

        if (resData.getStatus() == 1000) {
            for (DeviceModelListRequest.Item item : resData.getData()) {

                DeviceModel data = new DeviceModel();
                data.setBrand(item.getBrand());
                data.setModel(item.getModel());
                data.setName(item.getName());
                data.setManufacturer(item.getManufacturer());

                PhoneTypeDao.insert(data);
            }
            PhoneTypeDao.queryAll();
            return true;
        } else {
            return false;
        }
    }


    /**当前用户所持有的授权码统计
     */
    public static AuthCodeCountApi.AuthCodeCountResponse getPersonalAuthStatistics(ErrorToastHandler handler) {

        VipInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return null;
        }

        AuthCodeCountApi.AuthCodeCountRequest reqData = new AuthCodeCountApi.AuthCodeCountRequest();
        reqData.setGodinId(userInfo.getVipId());
        reqData.setAppVersion(DeviceInfo2.getSdkInt());
        // The imei field takes the first element of getChannelIds, cast to String; an empty list
        // would throw IndexOutOfBoundsException here.
        reqData.setImei((String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0));
        Log.e("WRT", "getpersonalAuthroStatistics入参:  godinId:" + userInfo.getVipId() + "  imei:" + (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0)
                + "  appVersion:" + DeviceInfo2.getSdkInt());
        ApiRequest<AuthCodeCountApi.AuthCodeCountRequest, AuthCodeCountApi.AuthCodeCountResponse> request
                = AuthCodeCountApi.createInteraction(reqData);

        AuthCodeCountApi.AuthCodeCountResponse resData = null;
        try {
            // This method declares no checked exceptions, so I/O and JSON errors are printed and
            // resData stays null.
            resData = request.getResponse(handler);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && !handler.getSucceeded()) {return null;}
        // On 1000 a new response object is returned carrying only the data, so the status and any
        // other reply fields are dropped; any other status returns null, the same as having no
        // user.
        if (resData.getStatus()==1000){
            AuthCodeCountApi.AuthCodeCountResponse cacheReqData = new AuthCodeCountApi.AuthCodeCountResponse();
            cacheReqData.setData(resData.getData());
            return cacheReqData;
        }
        return null;
    }


    /**授权码商品列表
     */
    public static GoodsQueryApi.GoodsQueryResponse getShopList(ErrorToastHandler handler) {

        VipInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return null;
        }

        GoodsQueryApi.GoodsQueryRequest reqData = new GoodsQueryApi.GoodsQueryRequest();
        reqData.setGodinId(userInfo.getVipId());
        reqData.setAppVersion(DeviceInfo2.getSdkInt());
        reqData.setImei((String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0));
        Log.e("WRT", "getShopList入参:  godinId:" + userInfo.getVipId() + "  imei:" + (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0) + "  appVersion:" + DeviceInfo2.getSdkInt());
        ApiRequest<GoodsQueryApi.GoodsQueryRequest, GoodsQueryApi.GoodsQueryResponse> request
                = GoodsQueryApi.createInteraction(reqData);
        GoodsQueryApi.GoodsQueryResponse resData = null;
        try {
            resData = request.getResponse(handler);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && !handler.getSucceeded()) {
            return null;
        }
        // Same rule as getPersonalAuthStatistics: only 1000 yields a fresh response holding just
        // the goods data, and anything else gives null.
        if (resData.getStatus()==1000){
            GoodsQueryApi.GoodsQueryResponse cacheReqData = new GoodsQueryApi.GoodsQueryResponse();
            cacheReqData.setData(resData.getData());
            return cacheReqData;
        }
        return null;
    }


    /**我的授权码列表查询
     */
    public static OrderQueryInteraction.OrderQueryResponse getMyAuthorList(ErrorToastHandler handler,int activeNum,int validity) {

        VipInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return null;
        }

        OrderQueryInteraction.OrderQueryRequest reqData = new OrderQueryInteraction.OrderQueryRequest();
        reqData.setGodinId(userInfo.getVipId() );
        reqData.setAppVersion(DeviceInfo2.getSdkInt());
        reqData.setImei((String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0));
        // activeNum and validity are passed to the server unchanged and echoed in the log line;
        // this method does not check their values.
        reqData.setActiveNum(activeNum);
        reqData.setValidity(validity);
        Log.e("WRT", "getMyAuthorListInfo入参:  godinId:" + userInfo.getVipId() + "  imei:" + (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0) + "  appVersion:" + DeviceInfo2.getSdkInt()
                + "  activeNum:" + activeNum + "  validity:" + validity);
        ApiRequest<OrderQueryInteraction.OrderQueryRequest, OrderQueryInteraction.OrderQueryResponse> request
                = OrderQueryInteraction.createInteraction(reqData);
        OrderQueryInteraction.OrderQueryResponse resData = null;
        try {
            resData = request.getResponse(handler);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && !handler.getSucceeded()) {
            return null;
        }
        if (resData.getStatus()==1000){
            OrderQueryInteraction.OrderQueryResponse cacheReqData = new OrderQueryInteraction.OrderQueryResponse();
            cacheReqData.setData(resData.getData());
            return cacheReqData;
        }
        return null;
    }

    /**激活码兑换接口
     */
    public static Boolean useAuthorCode(ErrorToastHandler handler,String aucodeName) {

        VipInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return false;
        }

        UseAuthorCodeRequest.Body reqData = new UseAuthorCodeRequest.Body();
        reqData.setAucodeName(aucodeName);
        // godinId and appVersion are sent as strings built by concatenation with "", so a vipId of
        // 42 becomes "42".
        reqData.setGodinId("" + userInfo.getVipId() );
        reqData.setAppVersion("" + DeviceInfo2.getSdkInt());
        reqData.setImei((String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0));
        Log.e("WRT", "getMyAuthorListInfo入参:  aucodeName:" + aucodeName + "  godinId:" + userInfo.getVipId() + "  imei:" + (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0) + "  appVersion:" + DeviceInfo2.getSdkInt());
        ApiRequest<UseAuthorCodeRequest.Body, UseAuthorCodeRequest.Result> request
                = UseAuthorCodeRequest.createInteraction(reqData);
        UseAuthorCodeRequest.Result resData = null;

        try {
            resData = request.getResponse(handler);
            //刷新有效期的时间；
            userInfo.setExpireDate(new Date());
            // expireDate is set to now and startDate is parsed from the response's validTime, then
            // the user is saved, all before the handler and status are checked, so any reply that
            // carries data updates the stored dates.
            userInfo.setStartDate(DateUtils2.parseDateTime(resData.getData().getValidTime()));
            UserManager.getInstance().saveUserInfo(userInfo);
            Log.e("WRT", "userInfo: " + userInfo.toString());
            Log.e("WRT", "UseAuthorCode: " + resData.getData().getValidTime());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && !handler.getSucceeded()) {
            return false;
        }
        // Only 1000 returns true; the dates saved above stay saved even when this returns false.
        if (resData.getStatus()==1000){
            return true;
        }
        return false;
    }


    /**查询包月会员时长
     */
    public static SearchVipDayInteraction.SearchVipDayResponse getAuthorInfo(ErrorToastHandler handler,String name) {

        VipInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return null;
        }

        SearchVipDayInteraction.SearchVipDayRequest reqData = new SearchVipDayInteraction.SearchVipDayRequest();
        // The name parameter is sent as aucodeName, and godinId and appVersion are stringified as
        // in useAuthorCode.
        reqData.setAucodeName(name);
        reqData.setGodinId("" + userInfo.getVipId() );

        reqData.setImei((String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0));
        reqData.setAppVersion("" + DeviceInfo2.getSdkInt());

        Log.e("WRT", "getMyAuthorListInfo入参:  aucodeName:" + name + "  godinId:" + userInfo.getVipId() + "  imei:" + (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0) + "  appVersion:" + DeviceInfo2.getSdkInt());
        ApiRequest<SearchVipDayInteraction.SearchVipDayRequest, SearchVipDayInteraction.SearchVipDayResponse> request
                = SearchVipDayInteraction.createInteraction(reqData);
        SearchVipDayInteraction.SearchVipDayResponse resData = null;
        try {
            resData = request.getResponse(handler);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && !handler.getSucceeded()) {
            return null;
        }
        if (resData.getStatus()==1000){
            SearchVipDayInteraction.SearchVipDayResponse cacheReqData = new SearchVipDayInteraction.SearchVipDayResponse();
            cacheReqData.setData(resData.getData());
            return cacheReqData;
        }
        return null;
    }

    /**审单状态信息
     */
    public static OrderMessageApi.OrderMessageResponse getOrderInfo(ErrorToastHandler handler,long orderId) {

        VipInfo userInfo = UserManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return null;
        }

        OrderMessageApi.OrderMessageRequest reqData = new OrderMessageApi.OrderMessageRequest();
        reqData.setGodinId(userInfo.getVipId());
        reqData.setAppVersion(DeviceInfo2.getSdkInt());
        reqData.setImei((String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0));
        // orderId is a long and goes into the request as is; as in the other query methods, only a
        // 1000 reply yields a non-null result.
        reqData.setOrderId(orderId);
        Log.e("WRT", "getMyAuthorListInfo入参:  orderId:" + orderId + "  godinId:" + userInfo.getVipId() + "  imei:" + (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0) + "  appVersion:" + DeviceInfo2.getSdkInt());
        ApiRequest<OrderMessageApi.OrderMessageRequest, OrderMessageApi.OrderMessageResponse> request
                = OrderMessageApi.createInteraction(reqData);
        OrderMessageApi.OrderMessageResponse resData = null;
        try {
            resData = request.getResponse(handler);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && !handler.getSucceeded()) {
            return null;
        }
        if (resData.getStatus()==1000){
            OrderMessageApi.OrderMessageResponse cacheReqData = new OrderMessageApi.OrderMessageResponse();
            cacheReqData.setData(resData.getData());
            return cacheReqData;
        }
        return null;
    }

    /**
     * 支付宝支付
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean payByAlipayFlag(final int godinId, final Activity activity) throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }

        // Same Alipay flow as payByAlipay but through submitGodinDeviceRequest, with godinId first
        // and then vipId, the first channel id, the channel name and the label after the callback.
        ApiRequests.submitGodinDeviceRequest(godinId, new ResultCallback<AlipayOrderLcodeInteraction.LcodeOrderResponse>() {
            @Override
            public void onResult(AlipayOrderLcodeInteraction.LcodeOrderResponse resData) {
                if (resData == null) {
                    return;
                }
                if (resData.getStatus() == 1000) {
                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,   //存储文件名称
                            PrefKeys.PayKeys.orderNumberKey,
                            resData.getData().getOrder_number() //存放数据
                    );
                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.appIdKey,
                            resData.getData().getAppid()
                    );
                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.orderStringKey,
                            resData.getData().getOrderString()
                    );
                    /**
                     * 开始调用支付宝获取Instance
                     */
                    AlipayPayHelper pay = AlipayPayHelper.getInstance();
                    // Sets the shared static Flag to 1, marking this path for AlipayPayHelper,
                    // whereas payByAlipay sets 0.
                    AlipayPayHelper.Flag = 1;
                    pay.setmActivity(activity);
                    pay.setmContext(AppContext.getInstance().getContext());
                    pay.pay(resData.getData().getOrderString());
                } else if (resData.getStatus() == 2000) {
                    try {
                        boolean suc = refreshToken(new ErrorToastHandler());
                        if (suc) {
                            payByAlipayFlag(godinId, activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onError() {
                // 请求不成功
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(R.string.net_badnetwork),
                        false));
            }

            @Override
            public void onBadStatus() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onStatus(int errCode) {
                // 返回一般错误
            }
        }, userInfo.getVipId(), (String) DeviceInfo2.getChannelIds(activity).get(0), DeviceInfo2.getChannelName(), userInfo.getLabel());

        return true;
    }

    /**
     * 微信支付
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean payByWeixinWithTime(final int godinId) throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        // Mirrors payByWeixin through submitDeviceRequest; the one difference inside the callback
        // is that the timestamp is converted with String.valueOf before the WeChat call, so 12345
        // becomes "12345".
        ApiRequests.submitDeviceRequest(godinId, new ResultCallback<WeixinOrderLcodeInteraction.LcodeOrderResponse>() {

            @Override
            public void onResult(WeixinOrderLcodeInteraction.LcodeOrderResponse resData) {
                if (resData == null) {
                    return;
                }

                if (resData.getStatus() == 1000) {

                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.orderNumberKey,
                            resData.getData().getOrder_number()
                    );

                    PrefsHelper.putValue(
                            AppContext.getInstance().getContext(),
                            PrefKeys.PayKeys.payInfoKey,
                            PrefKeys.PayKeys.appIdKey,
                            resData.getData().getAppid()
                    );

                    // 调起微信支付
                    boolean isOk = WxPayHelper
                            .sendPayRequest(
                                    AppContext.getInstance().getCurrentActivity(),
                                    AppContext.getInstance().getContext(),
                                    resData.getData().getAppid(),
                                    resData.getData().getPartnerid(),
                                    resData.getData().getPrepayid(),
                                    resData.getData().getPkg(),
                                    resData.getData().getNoncestr(),
                                    String.valueOf(resData.getData().getTimestamp()),
                                    resData.getData().getSign()
                            );

                    if (!isOk) {
                        // 未安装
                        ContextHolder.postImmediate(new ToastAction("微信未安装",
                                true));
                    }
                } else if (resData.getStatus() == 2000) { // 代表token已
                    // 过期
                    try {
                        boolean suc = refreshToken(new ErrorToastHandler());
                        if (suc) {
                            // After a successful refresh the purchase restarts with the same
                            // godinId, which requests a new order.
                            ServerApi.payByWeixinWithTime(godinId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailed() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onError() {
                // 请求不成功
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(R.string.net_badnetwork),
                        false));
            }

            @Override
            public void onBadStatus() {
                if (ContextHolder.getContext() == null) {
                    return;
                }

                ContextHolder.postImmediate(new ToastAction(ContextHolder
                        .getContext().getString(
                                R.string.net_fail_server_err_pay),
                        false));
            }

            @Override
            public void onStatus(int errCode) {
                // 返回一般错误
            }
        }, userInfo.getLabel(), userInfo.getVipId(), (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0), DeviceInfo2.getChannelName());

        return true;
    }

    /**
     * 等待支付结果，成功时保存订单ID
     *
     * @throws IOException
     * @throws JSONException
     */
    public static boolean waitWeixinPayResult() throws IOException, JSONException {
        VipInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        final int TYPE_SUCCESS = 0;
        final int TYPE_FAILED = -1;
        final int TYPE_NO_ORDER = -2;
        final int TYPE_UNKOWN_ERROR = -3;
        final int TYPE_TOKEN_OUTOFDATE = -4;
        final int TYPE_NET_ERROR = -5;

        // Same counter scheme as waitPayResult: at most five polls with a 2 s sleep after each,
        // ending with the counter at 1 when no terminal code arrives.
        final int[] resultCode = {6};

        // 读取支付信息
        String orderNumber = PrefsHelper.getStringValue(
                AppContext.getInstance().getContext(),
                PrefKeys.PayKeys.payInfoKey,
                PrefKeys.PayKeys.orderNumberKey,
                null
        );

        if (orderNumber == null) {
            return false;
        }

        while (resultCode[0] > 1) {

            resultCode[0]--;
            try {

                // The arguments after the callback are label, order number, vipId, the first
                // channel id and the channel name.
                boolean suc = ApiRequests.submitOrderRequest(new ResultCallback<OrderStatusInteraction.OrderStatusResponse>() {
                    @Override
                    public void onResult(OrderStatusInteraction.OrderStatusResponse resData) {
                        switch (resData.getStatus()) {
                            case 1000:// 成功
                                resultCode[0] = TYPE_SUCCESS;
                                // On success the order id from the reply is saved under
                                // orderIdKey; apart from the request used, this is the only
                                // difference from waitPayResult.
                                PrefsHelper.putValue(
                                        AppContext.getInstance().getContext(),
                                        PrefKeys.PayKeys.payInfoKey,
                                        PrefKeys.PayKeys.orderIdKey,
                                        resData.getData().getOrderId()
                                );

                                break;
                            case 1022:// 失败
                                resultCode[0] = TYPE_FAILED;
                                break;
                            case 1023:// 无此订单信息
                                resultCode[0] = TYPE_NO_ORDER;
                                break;
                            case 2000:// token过期
                                resultCode[0] = TYPE_TOKEN_OUTOFDATE;
                                break;
                            default:// 未知错误
                                resultCode[0] = TYPE_UNKOWN_ERROR;
                                break;
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (ContextHolder.getContext() == null) {
                            return;
                        }

                        ContextHolder.postImmediate(new ToastAction(ContextHolder
                                .getContext().getString(
                                        R.string.net_fail_server_err_pay),
                                false));
                    }

                    @Override
                    public void onError() {
                        // 请求不成功
                        if (ContextHolder.getContext() == null) {
                            return;
                        }

                        ContextHolder.postImmediate(new ToastAction(ContextHolder
                                .getContext().getString(R.string.net_badnetwork),
                                false));
                    }

                    @Override
                    public void onBadStatus() {
                        if (ContextHolder.getContext() == null) {
                            return;
                        }

                        ContextHolder.postImmediate(new ToastAction(ContextHolder
                                .getContext().getString(
                                        R.string.net_fail_server_err_pay),
                                false));
                    }

                    @Override
                    public void onStatus(int errCode) {
                        // 返回一般错误
                    }
                }, userInfo.getLabel(), orderNumber,
                        userInfo.getVipId(), (String) DeviceInfo2.getChannelIds(AppContext.getInstance().getContext()).get(0), DeviceInfo2.getChannelName());

                // As in waitPayResult, a false return overrides the callback's code and ends
                // polling with the net-error code.
                if (!suc) {
                    resultCode[0] = TYPE_NET_ERROR;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 等待两秒
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        if (resultCode[0] == TYPE_SUCCESS) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_success),
                    false));

            try {
                refreshUserInfo(new ErrorToastHandler());
                ContextHolder.postImmediate(new ReloadPageAction());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (resultCode[0] == TYPE_FAILED) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_pay_failed), false));
            return false;
        } else if (resultCode[0] == TYPE_NO_ORDER) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_no_order),
                    false));
            return false;
        } else if (resultCode[0] == TYPE_UNKOWN_ERROR) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_unkown_error),
                    false));
            return false;
        } else if (resultCode[0] == TYPE_NET_ERROR) {
            ContextHolder.postImmediate(new ToastAction(AppContext.getInstance().getContext()
                    .getString(R.string.toast_reqest_pay_status_net_error), false));
            return false;
        } else if (resultCode[0] == TYPE_TOKEN_OUTOFDATE) {
            // token过期
            boolean suc = refreshToken(new ErrorToastHandler());
            if (suc) {
                // A successful refresh restarts polling with five new attempts; its result is not
                // passed back, and this call returns false.
                ServerApi.waitWeixinPayResult();
            }
            return false;
        }
        return false;
    }


    /**
     * 拉取应用包名列表并缓存到本地
     *
     * @throws IOException
     * @throws JSONException
     */
    @SuppressLint("MissingPermission")
    public static boolean reportInstalledApps(ErrorToastHandler handler) throws IOException, JSONException {
        // ArraySet drops duplicate package names, so a list that names one package twice stores it
        // once.
        Set<String> cache = new ArraySet<>();
        InstalledAppsRequest.Body reqData = new InstalledAppsRequest.Body();
        InstalledAppsRequest.Result resData = InstalledAppsRequest.createInteraction(reqData).getResponse(handler);
        if (handler != null && !handler.getSucceeded()) {
            return false;
        }

        // The set is saved under the black-app list only when the status is 1000 and the list is
        // non-empty; otherwise the stored set stays as it was, and true is returned either way.
        if (resData.getStatus() == 1000) {
            // 更新本地缓存
            List<InstalledAppsRequest.Item> list = resData.getData();
            if (list != null && list.size() > 0) {
                for (InstalledAppsRequest.Item item : list) {
                    cache.add(item.getPackageName());
                }
                PrefsHelper.putValue(AppContext.getInstance().getContext(), PrefKeys.BlackAppKeys.blackAppKey, PrefKeys.BlackAppKeys.appListKey, cache);
            }
        }
        return true;
    }

    /**
     * 获取当前天气的信息
     **/
    public static void fetchCurrentWeather() {
        try {
            JSONArray responseArray;
            // OkHttp's execute blocks the calling thread until the reply arrives, and calling it
            // on Android's main thread throws NetworkOnMainThreadException.
            OkHttpClient client = new OkHttpClient();
            // The city returned by getCity is inserted into the query string as is.
            Request request = new Request.Builder().url(NetworkConfig.ApiSettings.weatherHost + "/v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=" + GuardServiceClient.getInstance().getCity() + "&language=zh-Hans&unit=c").build();
            Response response = client.newCall(request).execute();
            String responseData = response.body().string();
            JSONObject jsonObject = new JSONObject(responseData);
            // getJSONArray throws JSONException when results is missing or is not an array, and
            // the catch below prints it; only the first result's now object supplies the values
            // stored below.
            responseArray = jsonObject.getJSONArray("results");
            if (responseArray == null) {
                ToastUtil.show("网络请求失败");
            } else {
                JSONObject now = responseArray.getJSONObject(0).getJSONObject("now");
                JSONObject location = responseArray.getJSONObject(0).getJSONObject("location");
                String text = now.getString("text");
                String code = now.getString("code");
                // A degree sign is appended to the temperature, so "23" becomes "23°".
                String temperature = now.getString("temperature") + "°";
                GuardServiceClient.getInstance().setTemperature(temperature);
                GuardServiceClient.getInstance().setWeather(text);
                GuardServiceClient.getInstance().setWeatherCode(code);
                //通知notification界面
                if (NotificationFakeActivity.instance != null) {
                    // The notification screen is told to update only when its static instance
                    // exists; otherwise the values simply wait in GuardServiceClient.
                    NotificationFakeActivity.instance.updateWeather();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request pattern for one day's forecast (start=0, days=1) and joins high and
     * low as, for example, "28° / 19°". This method catches every Exception, not just I/O and JSON
     * ones.
     */
    public static void fetchDailyWeather() {
        try {
            JSONArray responseArray;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(NetworkConfig.ApiSettings.weatherHost + "/v3/weather/daily.json?key=YOUR_SENIVERSE_KEY&location=" + GuardServiceClient.getInstance().getCity() + "&language=zh-Hans&unit=c" + "&start=0&days=1").build();
            Response response = client.newCall(request).execute();
            String responseData = response.body().string();
            JSONObject jsonObject = new JSONObject(responseData);
            responseArray = jsonObject.getJSONArray("results");
            if (responseArray == null) {
                ToastUtil.show("网络请求失败");
            } else {
                JSONArray daily = responseArray.getJSONObject(0).getJSONArray("daily");
                String high = daily.getJSONObject(0).getString("high");
                String low = daily.getJSONObject(0).getString("low");
                GuardServiceClient.getInstance().setHighLow(high + "°" + " / " + low + "°");
                //通知notification
                NotificationFakeActivity.instance.updateTemperatureRange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拉取应用配置并缓存
    public static boolean loadAppConfig(ErrorToastHandler handler) {
        // Every exception is caught, so any failure becomes false; the share text is stored only
        // on status 1000, and any other status also returns false.
        try {
            AppConfigRequest.Result response = AppConfigRequest.createInteraction(new AppConfigRequest.Body()).getResponse(handler);
            if (handler != null && !handler.getSucceeded()) {
                return false;
            }
            if (response.getStatus() == 1000) {
                PrefsHelper.putValue(AppContext.getInstance().getContext(), PrefKeys.ShareTextKeys.shareTextInfoKey, PrefKeys.ShareTextKeys.shareTextKey, response.getData());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
