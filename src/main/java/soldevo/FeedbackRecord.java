/*
 * Holds one feedback entry: the submitted id, date, text, pictures and phone, plus whether a reply
 * exists and that reply's date and text. As a Parcelable, it can be handed between Android
 * components. writeToParcel and the Parcel constructor must handle the eight fields in exactly the
 * same order. CREATOR is what the platform uses to rebuild an instance from a Parcel.
 */
package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desc 反馈记录实体类
 */

public class FeedbackRecord implements Parcelable {
    private String feedBackId;
    private String feedDate;
    private String pushContent;
    private List<String> picList;
    private String phone;

    /**
     * The accessors for this flag are isFeedBack and setFeedBack. Both drop the "is" prefix from
     * the field name in different ways.
     */
    private boolean isFeedBack;  //是否有回链
    private String backDate;     //回复日期
    private String pullContent;  //回复内容

    public FeedbackRecord() {

    }

    /**
     * This short form leaves picList, phone, backDate and pullContent null.
     */
    public FeedbackRecord(String feedBackId, String feedDate, String pushContent, boolean isFeedBack) {
        this.feedBackId = feedBackId;
        this.feedDate = feedDate;
        this.pushContent = pushContent;
        this.isFeedBack = isFeedBack;
    }

    /**
     * picList is stored as the passed reference, so later changes to that list show up in this
     * record.
     */
    public FeedbackRecord(String feedBackId, String feedDate, String pushContent, List<String> picList, String phone, boolean isFeedBack, String backDate, String pullContent) {
        this.feedBackId = feedBackId;
        this.feedDate = feedDate;
        this.pushContent = pushContent;
        this.picList = picList;
        this.phone = phone;
        this.isFeedBack = isFeedBack;
        this.backDate = backDate;
        this.pullContent = pullContent;
    }

    public String getFeedBackId() {
        return feedBackId;
    }

    public void setFeedBackId(String feedBackId) {
        this.feedBackId = feedBackId;
    }

    public String getFeedDate() {
        return feedDate;
    }

    public void setFeedDate(String feedDate) {
        this.feedDate = feedDate;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    /**
     * This returns the stored list itself, not a copy.
     */
    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isFeedBack() {
        return isFeedBack;
    }

    public void setFeedBack(boolean feedBack) {
        isFeedBack = feedBack;
    }

    public String getBackDate() {
        return backDate;
    }

    public void setBackDate(String backDate) {
        this.backDate = backDate;
    }

    public String getPullContent() {
        return pullContent;
    }

    public void setPullContent(String pullContent) {
        this.pullContent = pullContent;
    }

    /**
     * The read order must mirror writeToParcel field for field. Swapping two readString calls
     * would silently move values into the wrong fields.
     */
    protected FeedbackRecord(Parcel in) {
        feedBackId = in.readString();
        feedDate = in.readString();
        pushContent = in.readString();
        // createStringArrayList reads what writeStringList wrote. A null list written on the other
        // side comes back as null.
        picList = in.createStringArrayList();
        phone = in.readString();
        // The boolean travels as one byte, and any nonzero value reads as true.
        isFeedBack = in.readByte() != 0;
        backDate = in.readString();
        pullContent = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR. Renaming it or making it non-public
     * breaks unparceling.
     */
    public static final Creator<FeedbackRecord> CREATOR = new Creator<FeedbackRecord>() {
        @Override
        public FeedbackRecord createFromParcel(Parcel in) {
            return new FeedbackRecord(in);
        }

        @Override
        public FeedbackRecord[] newArray(int size) {
            // The array's slots start as null.
            return new FeedbackRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedBackId);
        dest.writeString(feedDate);
        dest.writeString(pushContent);
        // writeStringList handles a null picList, so a record built with the short constructor can
        // still be written.
        dest.writeStringList(picList);
        dest.writeString(phone);
        // true becomes 1 and false becomes 0, to match the nonzero test in the reading
        // constructor.
        dest.writeByte((byte) (isFeedBack ? 1 : 0));
        dest.writeString(backDate);
        dest.writeString(pullContent);
    }
}
