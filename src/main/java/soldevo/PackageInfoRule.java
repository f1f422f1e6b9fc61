/*
 * Decides for getPackageInfo calls whether the queried package is intercepted. A null caller gives
 * false. When the caller is the host and the target is one of three named packages,
 * Analytics.shouldIntercept decides. In every other case the result is true only when the target
 * is the host package itself.
 */
package soldevo;

/**
 * 针对包名为
 *  com.tencent.mm
 *  com.tencent.mobileqq
 *  com.sina.weibo 特殊处理
 */
public final class PackageInfoRule extends IntentRule {

    @Override
    public boolean matches(String pkg, Object obj) {
        String targetPackage = (String) obj;
        if (pkg == null)
            return false;
        boolean b = AppContext.get().getHostPackageName().equals(pkg);
        if (b) {
            if ("com.tencent.mm".equals(targetPackage)) {
                return Analytics.get().shouldIntercept();
            }
            if ("com.tencent.mobileqq".equals(targetPackage)) {
                return Analytics.get().shouldIntercept();
            }
            if ("com.sina.weibo".equals(targetPackage)) {
                return Analytics.get().shouldIntercept();
            }
        }
        /*
		 * 不走Analytics关系
		 */
        return AppContext.get().getHostPackageName().equals(targetPackage);
    }

    @Override
    public String getActionName() {
        return "getPackageInfo";
    }

}
