/*
 * Groups fixed string values into nested classes, one class per feature area. Each value is a
 * literal, and any lookup by it matches exactly and case-sensitively, so the value matters rather
 * than the field name. Fields marked final are compile-time constants copied into the code that
 * uses them, so changing one requires recompiling that code. The non-final fields are read at run
 * time and can be reassigned by any code.
 */
package soldevo;

public class PrefKeys {
    /**
     * Neither field is final, so any code can replace these values at run time, and every later
     * reader sees the change.
     */
    public static class BlackAppKeys{
        public static String blackAppKey = "blackApp";
        public static String appListKey = "applist";
    }

    public static class ShowKeys{
        /**
         * Both values are final, so their literals are inlined wherever they are used.
         */
        public static final String showKey = "show";
        public static final String showOfficialKey = "showOfficial";
    }

    public static class AppInfoKeys {
        public static final String appInfoKey = "appinfo";
        public static final String appVersionCodeKey = "app_versionCode";
        public static final String appVersionNameKey = "app_versionName";
        public static final String appApkBitKey = "app_apkBit";
    }

    public static class MainKeys {
        /**
         * "isFirst" is also the value of isFirstKey in InfoSaveKeys, ChangeMemoKeys,
         * WindowHideKeys, KjKeys, GuideKeys, VirtualLockKeys and NotificationKeys. Because the
         * strings are equal, comparing the values alone cannot tell these fields apart.
         */
        public static final String isFirstKey = "isFirst";
        public static final String privateAlbumKey = "privatealbum";
        /**
         * "infosave" here equals InfoSaveKeys.infoSaveKey. This copy is final while that one is
         * not, so only that one can change at run time.
         */
        public static final String infoSaveKey = "infosave";
        public static final String appShareKey = "appshare";
        public static final String privateAlbumGuideKey = "privatealbum_guide";
    }

    public static class SaveDataKeys {
        public static final String saveDataKey = "saveData";
    }

    public static class InfoSaveKeys {
        public static String infoSaveKey = "infosave";
        /**
         * Unlike MainKeys.isFirstKey, this field is not final, so it is read at run time rather
         * than inlined.
         */
        public static String isFirstKey = "isFirst";
        public static final String infoSaveGuideKey = "infosave_guide";
    }

    public static class LoadDexKeys {
        public static final String loadDexKey = "loadDex";
    }

    public static class ChangeMemoKeys {
        public static final String changeToMemoKey = "changToMemo";
        public static final String isFirstKey = "isFirst";
        /**
         * Differs from isFirstKey in this group only by the "_two" suffix, so it is a separate
         * value.
         */
        public static final String isFirstTwoKey = "isFirst_two";
    }

    public static class WindowHideKeys {
        public static String windowHideKey = "windowhide";
        public static String isFirstKey = "isFirst";
    }

    public static class PopKeys {
        public static String popListKey = "popList";
        public static String popValueKey = "popValue";
    }

    public static class ShareTextKeys {
        public static String shareTextInfoKey = "ShareTextInfo";
        public static String shareTextKey = "shareText";
    }

    public static class CustomerServiceKeys {
        public static String customerServiceInfoKey = "CustomerServiceInfo";
        public static String customerServiceNumberKey = "customerServiceNumber";
    }

    public static class StatisticsKeys {
        public static String statisticsKey = "statistics";
        public static String numberKey = "number";
        public static String lastPushTimeKey = "lastPushTime";
        public static String lastPopTimeKey = "lastPopTime";
        public static String needPopKey = "needPop";
    }

    public static class KjKeys {
        public static final String kjInfoKey = "KjInfo";
        /**
         * Both fields in this group are final, unlike mixed groups such as InfoSaveKeys.
         */
        public static final String isFirstKey = "isFirst";
    }

    public static class CountKeys {
        public static final String countActivityKey = "countactivity";
        public static final String countKey = "count";
        public static final String countAllKey = "countall";
        public static final String currentActivityKey = "currentActivity";
        public static final String floatStateKey = "floatstate";
    }

    public static class ShareSwitchKeys {
        public static String shareSwitchInfoKey = "ShareSwitchInfo";
        public static String sharePermissionKey = "share_permission";
    }

    public static class AppVersionKeys {
        /**
         * "AppVersion" starts with a capital letter, and the 64 and 32 variants only append digits
         * to it. Lookups are case-sensitive, so "appVersion" would not match.
         */
        public static String appVersionInfoKey = "AppVersion";
        public static String appVersion64Key = "AppVersion64";
        public static String appVersion32Key = "AppVersion32";
    }

    public static class FloatPermissionKeys {
        public static String floatPermissionInfoKey = "FloatPermissionInfo";
        /**
         * This value is all upper case, unlike the group value "FloatPermissionInfo", and both
         * must be used exactly as written.
         */
        public static String floatPermissionKey = "FLOAT_PERMISSION";
    }

    public static class SwitchKeys {
        public static String switchInfoKey = "switchInfo";
        public static String followKey = "FOLLOW";
        public static String modeSelectKey = "MODE_SELECT";
    }

    public static class FloatKeys {
        public static String floatInfoKey = "floatInfo";
        /**
         * The three lock values differ only in the two-digit number, 01 to 03.
         */
        public static String switch01IsLockKey = "SWITCH01_ISLOCK";
        public static String switch02IsLockKey = "SWITCH02_ISLOCK";
        public static String switch03IsLockKey = "SWITCH03_ISLOCK";
        public static String floatBtnStatusKey = "floatBtn_status";
        public static String floatBtnLocationXKey = "floatBtn_location_x";
        public static String floatBtnLocationYKey = "floatBtn_location_y";
    }

    public static class BadgeKeys {
        public static String badgeInfoKey = "badgeInfo";
        /**
         * The three entry values in this group are upper-case words, in the same style as
         * SwitchKeys and FloatPermissionKeys.
         */
        public static String upgradeKey = "UPGRADE";
        public static String functionKey = "FUNCTION";
        public static String productionKey = "PRODUCTION";
    }

    public static class UpgradeKeys {
        public static String upgradeInfoKey = "upgradeInfo";
        /**
         * Each field in this group drops the Key suffix, and its value is exactly its own name.
         */
        public static String type = "type";
        public static String md5 = "md5";
        public static String url = "url";
        public static String versionName = "versionName";
        public static String versionCode = "versionCode";
        public static String content = "content";
        public static String flagPop = "flagPop";

        /**
         * Only proUpgradeInfoKey differs from its unprefixed twin. proType through proFlagPop hold
         * the same strings as type through flagPop, so those seven values alone do not separate
         * the two sets.
         */
        public static String proUpgradeInfoKey = "proUpgradeInfo";
        public static String proType = "type";
        public static String proMd5 = "md5";
        public static String proUrl = "url";
        public static String proVersionName = "versionName";
        public static String proVersionCode = "versionCode";
        public static String proContent = "content";
        public static String proFlagPop = "flagPop";
    }

    public static class ValidateKeys {
        /**
         * Most values here contain "Date" or "date". The three plugin values share the prefix
         * "checkPluginDate_" and differ only after the underscore, and commodityDateKey's value
         * starts with "get".
         */
        public static String validateInfoKey = "validateInfo";
        public static String version = "version";
        public static String noticeRedPointKey = "noticeRedPoint";
        public static String needRenewalKey = "needRenewal";
        public static String proCheckKey = "proCheck";
        public static String checkDateKey = "checkDate";
        public static String configDateKey = "configDate";
        public static String noticeDateKey = "noticeDate";
        public static String commodityDateKey = "getCommodityDate";
        public static String validateDateKey = "validateDate";
        public static String customerDateKey = "customerDate";
        public static String everyHourValidateKey = "everyHourValidate";
        public static String checkPluginPrivacyContactsDateKey = "checkPluginDate_privacycontacts";
        public static String checkPluginNoteDateKey = "checkPluginDate_note";
        public static String checkPluginV64DateKey = "checkPluginDate_V64";
        /**
         * "devicedate" is all lower case, unlike the camel-case values around it, and any lookup
         * must match that exactly.
         */
        public static String deviceDateKey = "devicedate";
        public static String weatherDateKey = "weatherDate";
        public static String statisticDateKey = "statisticDate";
        public static String shareTextDateKey = "shareTextDate";
        public static String blackAppDateKey = "blackAppDate";
    }

    public static class NewUserKeys {
        public static String newUserNotifyKey = "newUserNotify";
        public static String seniorKey = "senior";
        public static String giftVipKey = "giftVip";
        public static String giftDaysKey = "giftDays";
    }

    public static class UserKeys {
        public static final String userInfoKey = "userInfo";
        public static final String userKey = "user";
    }

    public static class PayKeys {
        /**
         * Values here use snake case, and "order_Id" includes a capital I. They must be written
         * exactly this way.
         */
        public static String payInfoKey = "pay_info";
        public static String orderNumberKey = "order_number";
        public static String appIdKey = "app_id";
        public static String orderStringKey = "order_string";
        public static String orderIdKey = "order_Id";
    }

    public static class WebviewCacheKeys {
        public static String webviewCacheKey = "webview_cache";
        public static String timeKey = "time";
    }

    public static class GuideKeys {
        public static String firstOpenKey = "firstOpen";
        public static String isFirstKey = "isFirst";
        public static String guideKey = "guide";
        public static String guideDialog1Key = "guide_dialog_1";
        public static String guideDialog2Key = "guide_dialog_2";
    }

    public static class VirtualLockKeys {
        /**
         * All seven fields are final, and isFirstKey repeats the "isFirst" value used by the other
         * isFirstKey fields.
         */
        public static final String virtualLockKey = "virtuallock";
        public static final String lockKey = "lock";
        public static final String isLockKey = "isLock";
        public static final String pwdKey = "pwd";
        public static final String isFirstKey = "isFirst";
        public static final String questionKey = "question";
        public static final String answerKey = "answer";
    }

    public static class TransformKeys {
        public static final String transformKey = "transform";
        public static final String stateKey = "state";
    }

    public static class LocationKeys {
        public static String locationInfoKey = "locationinfo";
        public static String addressKey = "address";
    }

    public static class DeviceKeys {
        public static String deviceInfoKey = "deviceInfo";
        public static String tokenKey = "token";
        public static String identityKey = "identity";
        public static String fakeDeviceInfoKey = "fakeDeviceInfo";
        public static String imeiKey = "imei";
    }

    public static class ServiceKeys {
        public static final String serviceKey = "service";
        public static final String ulKey = "ul";
    }

    public static class NotificationKeys {
        /**
         * The group value "Notification" is capitalised, and all eight values below it are final.
         */
        public static final String notificationKey = "Notification";

        public static final String disabledPkgsKey = "disabledPkgs";
        public static final String isFakeKey = "isFake";
        public static final String cityKey = "city";
        public static final String weatherKey = "weather";
        public static final String temperatureKey = "temperature";
        public static final String highLowKey = "high_low";
        public static final String codeKey = "code";
        public static final String isFirstKey = "isFirst";
    }

    public static class WhiteListKeys {
        /**
         * pWhiteListKey and whiteListKey hold different strings, "p_whileList" and "whilelist".
         * They differ in prefix, separator and case, so neither can stand in for the other.
         */
        public static String pWhiteListKey = "p_whileList";
        public static String isInitKey = "isInit";
        public static String whiteListKey = "whilelist";
    }

    public static class CompileKeys {
        public static final String compileVersionKey = "compileVersion";
        public static final String versionKey = "version";
    }

    public static class InitKeys {
        public static final String initInfoKey = "initInfo";
        public static final String taskShowKey = "taskShow";
        public static final String taskShowSecondKey = "taskShow";
    }

    public static class EmergencyKeys {
        /**
         * Both values are non-final and can be reassigned at run time.
         */
        public static String emergencyNotifyKey = "emergencyNotify";
        public static String activateVipNoCostKey = "activateVipNoCost";
    }
}
