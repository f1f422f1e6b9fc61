package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

/** The config record passed through the UserManagerImpl binder. */
public class UserSettings implements Parcelable {

    public UserSettings() {
    }

    protected UserSettings(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSettings> CREATOR = new Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel in) {
            return new UserSettings(in);
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };
}
