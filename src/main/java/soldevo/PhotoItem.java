/*
 * Represents one album picture or video. It pairs the original name and path with the name and
 * path of its encrypted copy, plus type, media id, import time and selection flags, and can travel
 * as a Parcelable. When the encrypted name is set, equality and hashing follow it while ignoring
 * case. Otherwise they fall back to object identity. writeToParcel and the Parcel constructor
 * handle eight fields in the same fixed order.
 */
package soldevo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 相册中图片实体类
 */
public class PhotoItem implements Parcelable {

    /**
     * The tag used when logging a failed cast in equals.
     */
    private static final String TAG = "PhotoItemBean";
    private String album_name; //相册名字
    private String picName_encry; //后缀加密的图片名
    private String path_encry;   //加密后的图片地址
    private String picName_true;  //真实的图片名（带后缀）
    private String path_true;   //原图片地址
    private String mime_type; //图片类型
    private String duration; //视频时长
    private String importDate; //加密图片的时间
    /**
     * selected is public and also has accessors, so it can change without going through
     * setSelected.
     */
    public boolean selected; //选中标记
    private String mediaId;

    /**
     * 是否加入编辑的标记
     */
    public boolean addToEditPhoto = false;
    /**
     * 编辑时是否选中
     */
    public boolean editSelected = false;

    public PhotoItem() {
    }

    /**
     * duration is not a parameter and stays null until setDuration is called. selected is set to
     * false explicitly.
     */
    public PhotoItem(String album_name, String picName_encry, String path_encry, String picName_true, String path_true, String mime_type, String mediaId, String importDate) {
        this.album_name = album_name;
        this.picName_encry = picName_encry;
        this.path_encry = path_encry;
        this.picName_true = picName_true;
        this.path_true = path_true;
        this.mime_type = mime_type;
        this.mediaId = mediaId;
        this.importDate = importDate;
        this.selected = false;
    }

    /**
     * The read order must mirror writeToParcel: mediaId comes before selected, and importDate
     * comes last. duration, addToEditPhoto and editSelected are not read, so a rebuilt item has
     * duration null and both edit flags false.
     */
    protected PhotoItem(Parcel in) {
        album_name = in.readString();
        picName_encry = in.readString();
        path_encry = in.readString();
        picName_true = in.readString();
        path_true = in.readString();
        mime_type = in.readString();
        mediaId = in.readString();
        // Any nonzero byte becomes true.
        selected = in.readByte() != 0;
        importDate = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild items.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight fields, with selected as one byte between mediaId and importDate. Any
        // change here must be mirrored in the Parcel constructor.
        dest.writeString(album_name);
        dest.writeString(picName_encry);
        dest.writeString(path_encry);
        dest.writeString(picName_true);
        dest.writeString(path_true);
        dest.writeString(mime_type);
        dest.writeString(mediaId);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(importDate);
    }

    @Override
    public boolean equals(Object obj) {
        // When this item has an encrypted name, obj is cast to PhotoItem and the two encrypted
        // names are compared ignoring case. A ClassCastException from another type is logged and
        // falls through to the identity check below.
        try {
            if (this.getPicName_encry() != null){
                PhotoItem bean = (PhotoItem) obj;
                return this.getPicName_encry().equalsIgnoreCase(bean.picName_encry);
            }
        }catch (ClassCastException e){
            Log.e(TAG, "equals: "+ Log.getStackTraceString(e) );
        }
        // This is reached when picName_encry is null or the cast failed, and it compares by
        // identity.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Must agree with equals: case-insensitive on picName_encry, otherwise identity.
        if (picName_encry == null) {
            return super.hashCode();
        }
        // Each character is folded the way equalsIgnoreCase folds it, with upper case then lower
        // case, and combined with the usual factor 31. For example, "Ab" and "AB" both give
        // 31*97+98 = 3105. Long names wrap around in int, but equal names still wrap the same way.
        int h = 0;
        for (int i = 0; i < picName_encry.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(picName_encry.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // duration and the two edit flags are left out of this text. selected is printed as "true"
        // or "false".
        return "PhotoItemBean{" +
                "album_name='" + album_name + '\'' +
                ", picName_encry='" + picName_encry + '\'' +
                ", path_encry='" + path_encry + '\'' +
                ", picName_true='" + picName_true + '\'' +
                ", path_true='" + path_true + '\'' +
                ", mime_type='" + mime_type + '\'' +
                ", importDate='" + importDate + '\'' +
                ", selected='" + (selected ? "true" : "false") + '\'' +
                ", mediaId='" + mediaId + '}';
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImportDate() {
        return importDate;
    }

    public void setImportDate(String importDate) {
        this.importDate = importDate;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Changing picName_encry on an item already stored in a hash-based collection changes its
     * hashCode and equality.
     */
    public String getPicName_encry() {
        return picName_encry;
    }

    public void setPicName_encry(String picName_encry) {
        this.picName_encry = picName_encry;
    }

    public String getPath_encry() {
        return path_encry;
    }

    public void setPath_encry(String path_encry) {
        this.path_encry = path_encry;
    }

    public String getPicName_true() {
        return picName_true;
    }

    public void setPicName_true(String picName_true) {
        this.picName_true = picName_true;
    }

    public String getPath_true() {
        return path_true;
    }

    public void setPath_true(String path_true) {
        this.path_true = path_true;
    }
}
