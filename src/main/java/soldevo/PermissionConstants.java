package soldevo;

/**
 * The permission a broadcaster must hold to reach ServiceMessenger's screen receiver, plus numeric
 * codes.
 */
public class PermissionConstants {
    public static final String PERMISSION_BUSINESS = "com.soldevo.soldevo_privace_z_space.permission.receiver.businesslib";

    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
}
