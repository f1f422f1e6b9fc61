package soldevo;

/**
 * A product of the VIP centre as ServerApi.loadCommodityList fills it: id = commodity id,
 * packageName = description, appName = original price, fakeAppName = discount label,
 * bytes = discounted price, fakeBytes = type name, fakeNameFlag = days, fakeIconFlag = on-top flag.
 */
public class AppEntry {
    private int id;
    private String packageName;
    private String appName;
    private String fakeAppName;
    private String bytes;
    private String fakeBytes;
    private int fakeNameFlag;
    private int fakeIconFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFakeAppName() {
        return fakeAppName;
    }

    public void setFakeAppName(String fakeAppName) {
        this.fakeAppName = fakeAppName;
    }

    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public String getFakeBytes() {
        return fakeBytes;
    }

    public void setFakeBytes(String fakeBytes) {
        this.fakeBytes = fakeBytes;
    }

    public int getFakeNameFlag() {
        return fakeNameFlag;
    }

    public void setFakeNameFlag(int fakeNameFlag) {
        this.fakeNameFlag = fakeNameFlag;
    }

    public int getFakeIconFlag() {
        return fakeIconFlag;
    }

    public void setFakeIconFlag(int fakeIconFlag) {
        this.fakeIconFlag = fakeIconFlag;
    }
}
