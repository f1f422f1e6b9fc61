/*
 * Maps each intercepted method name to the rule that judges it, filled once when the class loads.
 * The three start names get separate StartActivityRule instances. An unknown name returns null,
 * which HookDispatcher treats as no match.
 */
package soldevo;

import java.util.HashMap;

/**
 * 拦截规则注册表
 */
public class RuleRegistry {

	private static HashMap<String, IntentRule> rules = new HashMap<String, IntentRule>();

	static {
		rules.put("queryIntentActivities", new QueryIntentRule());
		rules.put("getPackageInfo", new PackageInfoRule());
		rules.put("startActivity", new StartActivityRule());
		rules.put("getIntentSenderWithFeature", new StartActivityRule());
		rules.put("getIntentSender", new StartActivityRule());
	}

	public static IntentRule getRule(String actionName) {
		return rules.get(actionName);
	}
}
