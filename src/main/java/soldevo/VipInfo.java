package soldevo;

import java.util.Date;

/**
 * The logged-in user as the backend describes it: count = device id, code = verify string,
 * vipId = user id (ud), title = user name (um), type = udd, label = token, remark = phone number,
 * level = VIP tier, startDate = the day the VIP time runs out, expireDate = when it was last checked.
 */
public class VipInfo {

    public enum VipLevel {
        VIP_LEVEL_NONE, VIP_LEVEL_NORMAL, VIP_LEVEL_YEAR
    }

    private int count;
    private String code;
    private int vipId;
    private String title;
    private int type;
    private String label;
    private String remark;
    private VipLevel level = VipLevel.VIP_LEVEL_NONE;
    private Date startDate;
    private Date endDate;
    private Date expireDate;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The phone number the user logged in with (kept in remark). */
    public String getPhoneNumber() {
        return remark;
    }

    /** The phone number the user logged in with (kept in remark), as the token refresh sends it. */
    public String endDate() {
        return remark;
    }

    public VipLevel getLevel() {
        return level;
    }

    public void setLevel(VipLevel level) {
        this.level = level == null ? VipLevel.VIP_LEVEL_NONE : level;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public String toString() {
        return "VipInfo{vipId=" + vipId + ", title=" + title + ", level=" + level
                + ", startDate=" + startDate + ", endDate=" + endDate + ", expireDate=" + expireDate + "}";
    }
}
