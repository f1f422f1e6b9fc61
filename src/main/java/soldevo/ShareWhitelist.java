/*
 * Holds two lists filled once when the class loads: one package name and six activity class names.
 * The getters return those same mutable lists, so a change made through either one is seen by
 * every later caller.
 */
package soldevo;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单，支持包名和Activity名
 */
public final class ShareWhitelist {

    private static final List<String> privatePackages = new ArrayList<String>(1);
    private static final List<String> activityNames = new ArrayList<String>(6);

    static {
        privatePackages.add("com.godinsec.godinsec_private_space");
        activityNames.add("com.tencent.mm.plugin.base.stub.WXEntryActivity");
        activityNames.add("com.tencent.connect.common.AssistActivity");
        activityNames.add("com.tencent.mobileqq.activity.ForwardRecentActivity");
        activityNames.add("com.sina.weibo.composerinde.ComposerDispatchActivity");
        activityNames.add("cooperation.qzone.share.QZoneShareActivity");
        activityNames.add("com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
    }


    public static List<String> getActivityNames() {
        return activityNames;
    }

    public static List<String> getPrivatePackages() {
        return privatePackages;
    }
}
