package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

/** Lock record of one package, passed to VirtualLockManagerService. */
public class VirtualLockInfo implements Parcelable {
    public String packageName;

    public VirtualLockInfo(String packageName) {
        this.packageName = packageName;
    }

    protected VirtualLockInfo(Parcel in) {
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VirtualLockInfo> CREATOR = new Creator<VirtualLockInfo>() {
        @Override
        public VirtualLockInfo createFromParcel(Parcel in) {
            return new VirtualLockInfo(in);
        }

        @Override
        public VirtualLockInfo[] newArray(int size) {
            return new VirtualLockInfo[size];
        }
    };
}
