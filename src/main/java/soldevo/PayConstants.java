/*
 * String action names for WXPAY and ALIPAY results and a framework permission, plus two request
 * codes shared by the whole process.
 */
package soldevo;

public class PayConstants {
    public static final String WXPAY_RESULT_ACTION = "com.soldevo.soldevo_privace_z_space.request_wxpay_result";
    public static final String WXPAY_RESULT_ACTION2 = "com.soldevo.soldevo_privace_z_space.request_wxpay_result2";
    public static final String ALIPAY_RESULT_ACTION = "com.soldevo.soldevo_privace_z_space.request_alipay_result";
    public static final String ALIPAY_RESULT_ACTION2 = "com.soldevo.soldevo_privace_z_space.request_alipay_result2";
    public static final String FRAMEWORK_PERMISSION_ACTION = "com.soldevo.soldevo_privace_z_space.permission.receiver.frameworkapp";

    /**
     * Mutable statics that start at -1; any code can reassign them.
     */
    public static int wxRequestCode = -1;
    public static int alipayRequestCode = -1;
}
