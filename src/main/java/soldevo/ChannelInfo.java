package soldevo;

/**
 * The config the backend sends: channelId = config index, name = FAQ url, label = user agreement url,
 * url = VIP rights url, iconUrl = privacy policy url.
 */
public class ChannelInfo {
    private int channelId;
    private String name;
    private String label;
    private String url;
    private String iconUrl;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAgreementUrl() {
        return getLabel();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPrivacyUrl() {
        return getIconUrl();
    }
}
