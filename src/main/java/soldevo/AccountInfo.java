package soldevo;

/**
 * A plugin the backend offers (plugin_table row): username = package, avatarUrl = download url,
 * age = version code, signature = md5 of the apk.
 */
public class AccountInfo {
    private String username;
    private String avatarUrl;
    private int age;
    private String signature;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDownloadUrl() {
        return getAvatarUrl();
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getVersionCode() {
        return getAge();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMd5() {
        return getSignature();
    }
}
