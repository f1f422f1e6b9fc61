/*
 * Decides for startActivity and intent-sender calls whether an intent is a share into Weibo, QQ or
 * WeChat. Each of these apps is checked only if it is installed and is not the current package.
 * When the intent's action, data or component and extras fit, a type code is stored in
 * lastMatchType and Analytics.shouldIntercept decides. A missing app raises NameNotFoundException,
 * which leads to a second, WeChat-only pass. An intent that fits nothing gives false.
 */
package soldevo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 针对startActivity对应的分享等场景进行处理，根据类型判定是否符合
 *
 */
public final class StartActivityRule extends IntentRule {

    /**
     * Static, so it is shared by every instance: 9 for the Weibo action, 0 qq_friend, 1 qq_zone, 2
     * weixin_friend and 3 weixin_haoyouquan. It starts at -1 and is not reset when nothing
     * matches, so it can still hold an earlier call's value.
     */
    public static int lastMatchType = -1;

    @Override
    public boolean matches(String pkg, Object obj) {
        Intent intent = (Intent) obj;
        if (intent == null) {
            return false;
        }
        if (pkg == null)
            return false;
        try {
            // getPackageInfo throws when the package is absent, which jumps to the catch and skips
            // every check after it in this block. An absent Weibo is held until the QQ checks ran.
            PackageManager.NameNotFoundException weiboMissing = null;
            PackageInfo pi;
            try {
                pi = AppContext.get().getPackageManager().getPackageInfo("com.sina.weibo", 0);
                if (pi != null && !AppContext.get().getCurrentPackageName().equals("com.sina.weibo")) {
                    if (intent.getAction() != null && intent.getAction().startsWith("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY")) {
                        lastMatchType = 9;
                        return Analytics.get().shouldIntercept();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                weiboMissing = e;
            }

            // Not caught locally. If QQ is absent, control leaves the try at once, skipping the
            // held Weibo exception and the WeChat block, and the catch runs its own WeChat pass.
            pi = AppContext.get().getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            if (pi != null && !AppContext.get().getCurrentPackageName().equals("com.tencent.mobileqq")) {
                if (intent.getData() != null && intent.getData().toString().startsWith("mqqapi://share/to_fri")) {
                    lastMatchType = 0;//qq_friend
                    return Analytics.get().shouldIntercept();
                } else if (intent.getData() != null && intent.getData().toString().startsWith("mqqapi://share/to_fri")) {
                    lastMatchType = 0;//qq_friend
                    return Analytics.get().shouldIntercept();
                } else if (intent.getData() != null && intent.getData().toString().startsWith("mqqapi://share/to_qzone")) {
                    lastMatchType = 1;//qq_zone
                    return Analytics.get().shouldIntercept();
                }
            }

            if (weiboMissing != null) {
                // Rethrowing sends a device without Weibo to the catch. WeChat is then judged by
                // that pass, which also accepts a .wxapi.WXEntryActivity component.
                throw weiboMissing;
            }

            pi = AppContext.get().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if (pi != null && !AppContext.get().getCurrentPackageName().equals("com.tencent.mm")) {
                // The scene is read from the extras' string form: scene=0 gives type 2 and scene=1
                // gives type 3. The component must contain .plugin.base.stub.WXEntryActivity.
                if (intent.getComponent() != null && intent.getComponent().toString().contains(".plugin.base.stub.WXEntryActivity")
                        && intent.getExtras() != null && intent.getExtras().toString()
                        .contains("_wxapi_sendmessagetowx_req_scene=0")) {
                    lastMatchType = 2;//weixin_friend
                    return Analytics.get().shouldIntercept();
                } else if (intent.getComponent() != null && intent.getComponent().toString().contains(".plugin.base.stub.WXEntryActivity")
                        && intent.getExtras() != null && intent.getExtras().toString()
                        .contains("_wxapi_sendmessagetowx_req_scene=1")) {
                    lastMatchType = 3;//weixin_haoyouquan
                    return Analytics.get().shouldIntercept();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when Weibo or QQ is missing. If WeChat is missing too, the lookup throws
            // again, the trace is printed and the method returns false.
            e.printStackTrace();
            try {
                PackageInfo pi = AppContext.get().getPackageManager().getPackageInfo("com.tencent.mm", 0);
                if (pi != null && !AppContext.get().getCurrentPackageName().equals("com.tencent.mm")) {
                    if (intent.getComponent() != null && intent.getComponent().toString().contains(".plugin.base.stub.WXEntryActivity")
                            && intent.getExtras() != null && intent.getExtras().toString()
                            .contains("_wxapi_sendmessagetowx_req_scene=0")) {
                        lastMatchType = 2;//weixin_friend
                        return Analytics.get().shouldIntercept();
                    } else if (intent.getComponent() != null && intent.getComponent().toString().contains(".plugin.base.stub.WXEntryActivity")
                            && intent.getExtras() != null && intent.getExtras().toString()
                            .contains("_wxapi_sendmessagetowx_req_scene=1")) {
                        lastMatchType = 3;//weixin_haoyouquan
                        return Analytics.get().shouldIntercept();
                    } else if (intent.getComponent() != null && intent.getComponent().toString().contains(".wxapi.WXEntryActivity")) {
                        lastMatchType = 2;//weixin_friend
                        return Analytics.get().shouldIntercept();
                    }
                }
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String getActionName() {
        return "startActivity";
    }

}
