// Stand-in for the engine's parcelable install record of a package (code 26, getPackageInstallInfos
// of the package service). The engine's fields are not known from this project, and nothing here
// reads any, so it carries none.
package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageInstallInfo implements Parcelable {

    public static final Creator<PackageInstallInfo> CREATOR = new Creator<PackageInstallInfo>() {
        @Override
        public PackageInstallInfo createFromParcel(Parcel in) {
            return new PackageInstallInfo();
        }

        @Override
        public PackageInstallInfo[] newArray(int size) {
            return new PackageInstallInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
