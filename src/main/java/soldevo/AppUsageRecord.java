package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

/** One page-usage statistics record (page_table): sequence number s, nick, package. */
public class AppUsageRecord implements Parcelable {
    private int s;
    private int nick;
    private String pkg;

    public AppUsageRecord() {
    }

    protected AppUsageRecord(Parcel in) {
        s = in.readInt();
        nick = in.readInt();
        pkg = in.readString();
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getNick() {
        return nick;
    }

    public void setNick(int nick) {
        this.nick = nick;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(s);
        dest.writeInt(nick);
        dest.writeString(pkg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUsageRecord> CREATOR = new Creator<AppUsageRecord>() {
        @Override
        public AppUsageRecord createFromParcel(Parcel in) {
            return new AppUsageRecord(in);
        }

        @Override
        public AppUsageRecord[] newArray(int size) {
            return new AppUsageRecord[size];
        }
    };
}
