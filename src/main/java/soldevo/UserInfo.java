package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

/** A user of the virtual space (the engine's user record, passed through UserManager2). */
public class UserInfo implements Parcelable {
    private int id;
    private String name;
    private int flags;

    public UserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }

    protected UserInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        flags = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(this.flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
