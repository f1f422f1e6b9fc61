/*
 * Decides for queryIntentActivities calls whether an intent matches. Certain system actions, file
 * views, the package-archive type and an AgentActivity component match whenever the caller is
 * non-null. Past those checks only the host caller can match, and only with a qualifying pkg_name
 * extra and mqqapi data.
 */
package soldevo;

import android.content.Intent;
import android.net.Uri;

/**
 * 针对Intent设置白名单实现
 */
public final class QueryIntentRule extends IntentRule {

    @Override
    public boolean matches(String pkg, Object obj) {
        Intent intent = (Intent) obj;
        if (intent == null) {
            return false;
        }
        if (pkg == null)
            return false;
        // These checks run before the caller test, so they match for any calling package, host or
        // not.
        if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            return true;
        }
        if ("android.media.action.IMAGE_CAPTURE".equals(intent.getAction())) {
            return true;
        }
        if ("android.intent.action.DIAL".equals(intent.getAction())) {
            return true;
        }
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                if ("file".equals(uri.getScheme())) {
                    return true;
                }
            }
        }
        if ("android.intent.action.INSTALL_PACKAGE".equals(intent.getAction())) {
            return true;
        }
        if ("android.intent.action.VIEW".equals(intent.getAction()) && "file".equals(intent.getScheme())) {
            if (intent.getType() != null && !intent.getType().contains("video"))
                return true;
        }
        if ("application/vnd.android.package-archive".equals(intent.getType())) {
            return true;
        }
        if (intent.getComponent() != null && intent.getComponent().toString().contains("com.tencent.open.agent.AgentActivity")) {
            return true;
        }
        // From here on, a caller other than the host always gets false.
        if (!pkg.equals(AppContext.getInstance().getHostPackageName())) {
            return false;
        }
        if (intent != null && null != intent.getExtras() && intent.getExtras().containsKey("pkg_name")) {
            if (intent.getData() == null || !AppContext.getInstance().getHostPackageName().equals(intent.getExtras().get("pkg_name"))
                    || !intent.getData().toString().contains("mqqapi://")) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String getActionName() {
        return "queryIntentActivities";
    }

}
