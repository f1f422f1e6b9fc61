// Stand-in for the engine's parcelable record that the package service's codes 17, 18 and 25
// (getVirtualUser, getRunningUser, getVirtualUserByPackage) return. The engine's fields are not
// known from this project, and nothing here reads any, so it carries none. (The order record
// soldevo.TaskInfo is another class.)
package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfoParcel implements Parcelable {

    public static final Creator<TaskInfoParcel> CREATOR = new Creator<TaskInfoParcel>() {
        @Override
        public TaskInfoParcel createFromParcel(Parcel in) {
            return new TaskInfoParcel();
        }

        @Override
        public TaskInfoParcel[] newArray(int size) {
            return new TaskInfoParcel[size];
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
