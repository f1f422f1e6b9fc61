/*
 * Routes an intercepted call to the IntentRule registered under its action name and returns that
 * rule's verdict. A package to judge by is picked from the process kind first, then handed to the
 * rule together with either an Intent or a package-name String. Any other parameter type, or a
 * name with no rule, gives false.
 */
package soldevo;

import android.content.Intent;

/**
 * 拦截调度类，根据参数的类型和具体参数，分别交给相应的规则去进行处理
 */
public class HookDispatcher {

	private static HookDispatcher instance;

	/**
	 * 禁用构造函数
	 */
	private HookDispatcher() {

	}

	/**
	 * 分发拦截的方法与参数
	 *
	 * @param actionName 拦截方法名称
	 * @param params     拦截方法参数
	 */
	public boolean dispatch(String actionName, Object params, int uid) {
		String usePackage;
		// Main and server processes judge by the host package, and so does any process that is not
		// an app process; only app processes use the current package.
		if (AppContext.get().isMainProcess() || AppContext.get().isServerProcess())
			usePackage = AppContext.get().getHostPackageName();
		else {
			if (AppContext.get().isAppProcess()) {
				usePackage = AppContext.get().getCurrentPackageName();
			} else
				usePackage = AppContext.get().getHostPackageName();
		}
		if (params instanceof Intent) {
			Intent intent = (Intent) params;

			IntentRule matchRule = RuleRegistry.getRule(actionName);
			if (matchRule != null) {
				return matchRule.matches(usePackage, intent);
			}

		} else if (params instanceof String) {
			String packageName = (String) params;

			IntentRule matchRule = RuleRegistry.getRule(actionName);
			if (matchRule != null) {
				return matchRule.matches(usePackage, packageName);
			}
		}
		return false;
	}

	public static HookDispatcher getInstance() {
		if (instance == null)
			instance = new HookDispatcher();
		return instance;
	}

}
