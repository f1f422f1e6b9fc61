/*
 * Holds three fixed sets of strings (intent actions, service entries and activity class names),
 * filled once when the singleton is created, and answers membership queries on them. A query
 * returns true only on an exact, case-sensitive match, with no prefix or pattern matching. A null
 * argument matches nothing, since no set holds null. Each set is queried only through its own
 * methods, so a string must be listed in every set where it should match.
 */
package soldevo;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送相关过滤配置
 */
public final class PushFilterConfig {

    /**
     * Intent action strings. A few entries look like class names or bare words, and they match
     * only when a caller passes that exact string as an action.
     */
    private Set<String> pushActions;
    /**
     * Mixes component class names with action strings, so a caller may check either a service's
     * class name or an intent's action against it.
     */
    private Set<String> pushServices;
    /**
     * Activity class names, checked only by isPushActivity.
     */
    private Set<String> pushActivities;

    /**
     * Built eagerly at class load; the constructor fills all three sets before getInstance can
     * return it.
     */
    private static PushFilterConfig instance = new PushFilterConfig();

    private PushFilterConfig() {
        pushActions = new HashSet<String>(87);
        pushServices = new HashSet<String>(69);
        pushActivities = new HashSet<String>(3);

        init();
    }

    public static PushFilterConfig getInstance() {
        return instance;
    }

    /**
     * Public and also called by the constructor. Calling it again only re-adds existing strings,
     * which leaves each set unchanged, since nothing is ever removed.
     */
    public void init() {
        loadActions();
        loadServices();
        loadActivities();
    }

    /**
     * Adds action strings grouped loosely by prefix. Order has no effect, because membership in a
     * HashSet is all that is ever read.
     */
    private void loadActions() { 
	    pushActions.add("com.taobao.accs.intent.action.COMMAND");
	    pushActions.add("com.memezhibo.android.intent.action.COMMAND");
	    pushActions.add("com.meizu.cloud.pushservice.action.PUSH_SERVICE_START");
	    pushActions.add("com.meizu.flyme.push.intent.MESSAGE");
	    pushActions.add("com.meizu.flyme.push.intent.REGISTER.FEEDBACK");
	    pushActions.add("com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK");
	    pushActions.add("com.meizu.c2dm.intent.REGISTRATION");
	    pushActions.add("com.meizu.c2dm.intent.RECEIVE");
	    pushActions.add("org.agoo.android.intent.action.RECEIVE");
	    pushActions
		    .add("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER");
	    pushActions.add("com.bytedance.frameworks.plugin.ACTION_REPORTER");
	    pushActions.add("com.taobao.accs.intent.action.START_FROM_AGOO");
	    pushActions.add("com.taobao.accs.intent.action.RECEIVE");

	    pushActions.add("com.alimama.icon.intent.action.ELECTION_RESULT");
	    pushActions.add("com.alimama.icon.intent.action.RETRIEVE_ELECTION_RESULT");

	    pushActions.add("com.xiaomi.mipush.RECEIVE_MESSAGE");
	    pushActions.add("com.xiaomi.push.PING_TIMER");
	    pushActions.add("com.xiaomi.mipush.ERROR");
	    pushActions.add("com.xiaomi.mipush.MESSAGE_ARRIVED");
	    pushActions.add("com.xiaomi.push.service.XMPushService");

	    pushActions.add("com.baidu.waimai.link.action.RECEIVE");
	    pushActions.add("com.baidu.waimai.link.action.PASSTHROUGH_MESSAGE");
	    pushActions.add("com.baidu.waimai.link.action.NOTIFICATION_ARRIVE");
	    // Entries without dots are compared the same way: isPushAction("send_position_3s") is
	    // true, while a longer string containing it is not.
	    pushActions.add("send_position_3s");
	    pushActions.add("five_minute_polling_action");
	    // A standard platform broadcast, so isPushAction returns true for the unlock action as
	    // well, not only for SDK-specific ones.
	    pushActions.add("android.intent.action.USER_PRESENT");
	    pushActions.add("com.baidu.waimai.link.action.BIND_DEVICE");
	    pushActions.add("com.baidu.waimai.link.action.BIND_USER");
	    pushActions.add("com.baidu.waimai.link.action.SET_TAGS");
	    pushActions.add("com.baidu.waimai.link.action.SET_NOTIFICATION");
	    pushActions.add("com.baidu.waimai.link.action.APP_ACK");

	    pushActions.add("com.huawei.android.push.intent.REGISTRATION");
	    pushActions.add("com.huawei.android.push.intent.RECEIVE");
	    pushActions.add("com.huawei.android.push.intent.CLICK");
	    pushActions.add("com.huawei.intent.action.PUSH_STATE");
	    pushActions.add("com.huawei.android.push.plugin.RESPONSE");
	    pushActions.add("com.huawei.android.push.intent.REFRESH_PUSH_CHANNEL");
	    // Each related action is listed on its own. With exact matching, the PUSH entry here
	    // matches neither PUSH_ON below nor PUSH_STATE above, so all three appear.
	    pushActions.add("com.huawei.intent.action.PUSH");
	    pushActions.add("com.huawei.intent.action.PUSH_ON");
	    pushActions.add("com.huawei.android.push.PLUGIN");
	    pushActions.add("com.huawei.android.push.intent.REGISTER");

	    pushActions.add("com.baidu.android.porter.installed");
	    pushActions.add("com.baidu.android.porter.installfail");
	    pushActions.add("com.baidu.android.porter.deleted");
	    pushActions.add("com.alipay.mobile.command.NOTIFY");

	    pushActions.add("cn.jpush.android.intent.REGISTRATION");
            pushActions.add("cn.jpush.android.intent.UNREGISTRATION");
            pushActions.add("cn.jpush.android.intent.MESSAGE_RECEIVED");
            pushActions.add("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
            pushActions.add("cn.jpush.android.intent.NOTIFICATION_OPENED");
            pushActions.add("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");
            pushActions.add("cn.jpush.android.intent.CONNECTION");

	    // Strings with unreadable suffixes are stored and compared literally, like every other
	    // entry.
	    pushActions.add("com.igexin.sdk.action.7fjUl2Z3LH6xYy7NQK4ni4");
	    pushActions.add("org.agoo.android.intent.action.ELECTION_RESULT_V4");
	    pushActions.add("org.agoo.android.intent.action.RE_ELECTION_V2");

	    pushActions.add("com.stv.stvpush.ACTION_SERVICE_STARTED");
	    pushActions.add("com.stv.stvpush.ACTION_CONNECTED_PUSH"); 
	    pushActions.add("com.sina.weibo.ACTION_STV_RECEIVED_REGID"); 
	    pushActions.add("com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE"); 
	    // This string was already added earlier in the method; the second add leaves the set as it
	    // was.
	    pushActions.add("com.baidu.waimai.link.action.PASSTHROUGH_MESSAGE");
	    pushActions.add("TAOBAO_DELAY_START_POWMSG");
	    pushActions.add("com.taobao.tao.messagkit.receive"); 
	    pushActions.add("com.taobao.update.bundle.action.BUNDLEINSTALLED_EXIT_APP");

	    pushActions.add("com.igexin.sdk.action.pushmanager"); 
	    pushActions.add("com.igexin.sdk.action.TUJWD3XMwu6arML6ntiur"); 
	    pushActions.add("com.qiyukf.nim.ACTION.ALARM.REPEATING"); 
	    pushActions.add("io.rong.push.intent.action.HEART_BEAT"); 
	    pushActions.add("com.netease.nim.ACTION.ALARM.REPEATING"); 
	    pushActions.add("fromNewsService");
	    // Looks like a receiver class name but sits in the action set, so it matches only through
	    // isPushAction or isKnownAction.
	    pushActions
		    .add("cn.yszr.meetoftuhao.recevier.Receiver"); 
	    pushActions.add("io.rong.imlib.HeartbeatReceiver");

	    pushActions
		    .add("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"); 
	    pushActions.add("com.android.luoko.check.receiver.action"); 
	    pushActions.add("cn.egame.terminal.sdk.RECEIVER_CMD"); 
	    pushActions.add("com.tencent.android.tpush.action.SDK"); 
	    pushActions.add("com.tencent.android.tpush.action.FEEDBACK"); 
	    pushActions.add("com.google.android.c2dm.intent.RECEIVE"); 
	    pushActions
		    .add("com.google.android.c2dm.intent.REGISTRATION"); 
	    pushActions.add("com.dawang.live.intent.action.COMMAND"); 

	    pushActions.add("com.baidu.android.pushservice.action.METHOD");
	    pushActions.add("com.baidu.android.pushservice.action.BIND_SYNC");
	    pushActions.add("com.baidu.android.pushservice.action.media.CLICK");
	    pushActions.add("com.baidu.android.pushservice.action.notification.SHOW");
	    pushActions.add("com.igexin.sdk.action.refreshls");
	    pushActions.add("com.tencent.qalsdk.broadcast.qal");
	    pushActions.add("com.excelliance.open.action.appstate");
	    pushActions.add("com.excelliance.open.action.queryUpdate");
	    pushActions.add("com.excelliance.open.action.ss");
    }

    /**
     * Adds service entries. Several strings here also appear in the action set, and keeping them
     * in both lets each query find them.
     */
    private void loadServices() {
	pushServices.add("org.agoo.android.intent.action.PING_V4");
	pushServices.add("org.agoo.android.intent.action.RECEIVE");
	pushServices.add("org.android.agoo.client.MessageReceiverService");
	pushServices.add("org.android.agoo.client.ElectionReceiverService");
	pushServices.add("com.baidu.android.pushservice.action.PUSH_SERVICE");
	pushServices.add("com.baidu.android.pushservice.CommandService");
	// Also in the action set, so this name matches both isPushAction and isPushService.
	pushServices.add("com.xiaomi.push.service.XMPushService");
	pushServices.add("com.xiaomi.push.service.XMJobService");
	pushServices.add("com.xiaomi.mipush.sdk.PushMessageHandler");
	pushServices.add("com.xiaomi.mipush.sdk.MessageHandleService");
	// An action-style string placed in the service set; isPushService matches it as text, whatever
	// kind of name the caller passes.
	pushServices.add("com.xiaomi.mipush.RECEIVE_MESSAGE");

	pushServices.add("com.netease.nimlib.service.NimService");
	pushServices.add("com.baidu.location.f");
	pushServices
		.add("com.meizu.cloud.pushsdk.NotificationService");
	pushServices.add("com.diyidan.asyntask.DydNetworkService");
	pushServices.add("com.baidu.waimai.link.timer.AlarmScheduleService");
	// These five action strings repeat five entries of the action set with the same prefix, so
	// either query matches them.
	pushServices.add("com.baidu.waimai.link.action.BIND_DEVICE");
	pushServices.add("com.baidu.waimai.link.action.BIND_USER");
	pushServices.add("com.baidu.waimai.link.action.SET_TAGS");
	pushServices.add("com.baidu.waimai.link.action.SET_NOTIFICATION");
	pushServices.add("com.baidu.waimai.link.action.APP_ACK");

	pushServices.add("com.huawei.android.pushagent.PushService");

	pushServices.add("com.igexin.sdk.PushService");
	pushServices.add("com.alibaba.analytics.AnalyticsService");
	pushServices.add("com.taobao.android.runtime.Dex2OatService");
	pushServices.add("com.taobao.accs.intent.action.OPENELECTION");
	pushServices.add("com.baidu.action.SOFIRE.VIEW");
	pushServices.add("action.interval.alarm.timer");
	pushServices.add("com.umeng.messge.registercallback.action");
	pushServices.add("com.umeng.message.unregistercallback.action");
	pushServices.add("com.umeng.message.message.handler.action");
	pushServices.add("com.umeng.message.autoupdate.handler.action");
	pushServices.add("io.rong.push.intent.action.HEART_BEAT");
	pushServices.add("com.xiaomi.mipush.SEND_MESSAGE");
	pushServices.add("com.xiaomi.push.network_status_changed");

	pushServices.add("com.douyu.push.platform.getui.GetuiPushService");
	// The $ form of a nested class name is stored as written, so a caller must pass the binary
	// name with $, not a dotted one.
	pushServices.add("com.netease.nimlib.service.NimService$Aux");
	pushServices.add("com.dianping.push.KEEP_ALIVE");

	pushServices.add("io.rong.imlib.ipc.RongService");

	pushServices.add("com.xixi.kdauction.server.StatDataServer");
	pushServices.add("com.memezhibo.android.intent.action.COCKROACH");

	pushServices.add("com.memezhibo.android.intent.action.START");
	pushServices.add("com.umeng.message.UmengIntentService");
	pushServices
		.add("com.umeng.message.UmengMessageIntentReceiverService");
	pushServices
		.add("com.xiaomi.account.openauth.demo.test.mock.empty.service"); 
	pushServices.add("org.rome.android.IPP_CALL");
	pushServices.add("com.taobao.accs.intent.action.COMMAND");
	pushServices.add("com.lokinfo.m95xiu.server.BootService");
	pushServices.add("com.igexin.sdk.action.service.message"); 
	pushServices
		.add("com.baomihua.xingzhizhul.jpush.GeTuiPushService");
	pushServices.add("com.sina.weibo.push.PushServiceProxy"); 
	pushServices.add("com.mobike.mobikeapp.push.GeTuiPushService");
	pushServices
		.add("com.tencent.android.tpush.action.keepalive");
	pushServices.add("com.taobao.accs.intent.action.SERVICE");
	pushServices.add("com.taobao.accs.intent.action.ELECTION");
	pushServices
		.add("com.taobao.accs.ChannelService$KernelService");
	pushServices.add("com.taobao.accs.intent.action.RECEIVE");

	pushServices.add("com.excelliance.lbsdk.base.BaseService");
        pushServices.add("com.excelliance.lbsdk.main.BGService");
	// Already added earlier in this method; the set keeps one copy.
	pushServices.add("com.douyu.push.platform.getui.GetuiPushService");
	pushServices.add("com.igexin.download.DownloadService");
	pushServices.add("com.tencent.qalsdk.service.QalService");
        pushServices.add("com.tencent.qalsdk.service.QalAssistService");
        pushServices.add("com.excelliance.lbsdk.debug.LBSdkCrashReportService");


	pushServices.add("com.excelliance.kxqp.platform.TrampolineService");
	pushServices.add("com.jingdong.crash.inner.CrashService");
	pushServices.add("com.douyu.yuba.service.LaunchService");
	pushServices.add("com.igexin.getuiext.service.GetuiExtService");
	// Also a repeat of an earlier entry in this method.
	pushServices.add("com.igexin.download.DownloadService");

    }

    /**
     * Only three activity names are listed; any other activity, including subclasses of these,
     * gives false.
     */
    private void loadActivities() {
	pushActivities.add("com.igexin.sdk.GActivity");
	pushActivities.add("com.igexin.sdk.PushActivity");
	pushActivities.add("com.igexin.getuiext.activity.GetuiExtActivity");
    }

    /**
     * Exact lookup in the action set: "android.intent.action.USER_PRESENT" gives true, while the
     * same string in different case gives false.
     */
    public boolean isPushAction(String action) {
        return pushActions.contains(action);
    }

    /**
     * Checks the service set, which holds both class names and action strings, so the same method
     * serves either kind of query.
     */
    public boolean isPushService(String service) {
        return pushServices.contains(service);
    }

    /**
     * Reads the same action set as isPushAction, so both return the same answer for every input.
     */
    public boolean isKnownAction(String action) {
	return pushActions.contains(action);
    }

    /**
     * Exact match against the activity class names.
     */
    public boolean isPushActivity(String activity) {
	return pushActivities.contains(activity);
    }
}
