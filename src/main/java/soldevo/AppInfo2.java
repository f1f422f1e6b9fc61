/*
 * Carries one app's real and replacement name and icon bytes plus three flags, and moves them
 * across processes through Parcel. The Parcel constructor and writeToParcel must keep the same
 * field order, and CREATOR is how Android rebuilds an instance from that stream. Equality and
 * hashing depend only on appName and packageName, so two entries that differ only in icons or
 * flags count as the same.
 */
package soldevo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.Objects;

public class AppInfo2 implements Parcelable {

    private String appName;                     //应用名称
    private String packageName;                 //包名
    private byte[] bytes;                       //应用图标
    private String fakeAppName;                 //修改后的应用名称
    private byte[] fakeBytes;                   //修改后的应用图标
    private boolean isFakeIcon;                 //是否有修改图标
    private boolean hasKJFS;                    //是否有快捷方式应用
    private boolean isFakeName;                 //是否有修改名称

    /**
     * Never written to or read from the Parcel, so a copy rebuilt through CREATOR always starts
     * unselected.
     */
    private boolean isSelected = false;         //是否选中


    public AppInfo2() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any change in order or count
     * shifts every later read.
     */
    protected AppInfo2(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        // The explicit length lets the array be sized before readByteArray fills it; writeToParcel
        // writes bytes.length just ahead of the array.
        int size = in.readInt();
        bytes = new byte[size];
        in.readByteArray(bytes);
        fakeAppName = in.readString();
        // A length of 0 means no replacement icon follows, so fakeBytes stays null and no array is
        // read.
        int fakeByteSize = in.readInt();
        fakeBytes = null;
        if(fakeByteSize > 0) {
            fakeBytes = new byte[fakeByteSize];
            in.readByteArray(fakeBytes);
        }
        // Each flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isFakeIcon = in.readByte() != 0;
        hasKJFS = in.readByte() != 0;
        isFakeName = in.readByte() != 0;
    }


    public static final Creator<AppInfo2> CREATOR = new Creator<AppInfo2>() {
        @Override
        public AppInfo2 createFromParcel(Parcel in) {
            return new AppInfo2(in);
        }

        @Override
        public AppInfo2[] newArray(int size) {
            return new AppInfo2[size];
        }
    };

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getFakeAppName() {
        return fakeAppName;
    }

    public void setFakeAppName(String fakeAppName) {
        this.fakeAppName = fakeAppName;
    }

    public byte[] getFakeBytes() {
        return fakeBytes;
    }

    public void setFakeBytes(byte[] fakeBytes) {
        this.fakeBytes = fakeBytes;
    }

    public boolean isFakeIcon() {
        return isFakeIcon;
    }

    public void setFakeIcon(boolean fakeIcon) {
        isFakeIcon = fakeIcon;
    }

    public boolean isHasKJFS() {
        return hasKJFS;
    }

    public void setHasKJFS(boolean hasKJFS) {
        this.hasKJFS = hasKJFS;
    }

    public boolean isFakeName() {
        return isFakeName;
    }

    public void setFakeName(boolean fakeName) {
        isFakeName = fakeName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);

        // 保存图标数据
        dest.writeInt(bytes.length);
        dest.writeByteArray(bytes);

        // 保存修改名字
        dest.writeString(fakeAppName);

        // 保存修改后的图标数据
        dest.writeInt(fakeBytes == null ? 0 : fakeBytes.length);
        // When fakeBytes is null or empty only the 0 length is written, which matches the
        // constructor skipping the read.
        if(fakeBytes != null && fakeBytes.length > 0) {
            dest.writeByteArray(this.fakeBytes);
        }
        dest.writeByte((byte) (isFakeIcon ? 1 : 0));
        dest.writeByte((byte) (hasKJFS ? 1 : 0));
        dest.writeByte((byte) (isFakeName ? 1 : 0));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects share a hash; two entries with the
        // same appName and packageName but different fakeAppName leave only one in a HashSet.
        return java.util.Objects.hash(appName, packageName);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AppInfo2 that = (AppInfo2) obj;
        return appName.equals(that.appName) && packageName.equals(that.packageName);
    }
}
