package soldevo;

import android.graphics.Bitmap;

/**
 * A notice from the backend (notice list): text notices (type 1) or picture notices whose picture
 * is downloaded to picPath; icon is the decoded picture. Stored by NotifyInfoTable.
 */
public class NotifyInfo {

    private int notifyId;
    private int type;
    private String title;
    private String text;
    private String showTime;
    private String endShowTime;
    private String startTime;
    private String endTime;
    private String url;
    private String picUrl;
    private String picPath;
    private Bitmap icon;

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }

    public void setEndShowTime(String endShowTime) {
        this.endShowTime = endShowTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "NotifyInfo{notifyId=" + notifyId + ", type=" + type + ", title=" + title + ", url=" + url + ", picUrl=" + picUrl + ", picPath=" + picPath + "}";
    }
}
