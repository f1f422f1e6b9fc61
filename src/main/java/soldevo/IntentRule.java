package soldevo;

/**
 * 拦截方法是否需要注入的规则格式定义
 *
 */
public abstract class IntentRule {

	/**
	 * 规则对应的拦截方法名称
	 */
	public abstract String getActionName();

	/**
	 * 定义规则是否能匹配
	 */
	public abstract boolean matches(String pkg, Object obj);

}
