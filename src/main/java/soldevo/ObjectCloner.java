package soldevo;

import android.os.Parcel;
import android.os.Parcelable;

/** Deep copy of a Parcelable (such as AppInfo2) by writing it to a Parcel and reading it back. */
public class ObjectCloner {

    public static Object deepCopy(Object object) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable((Parcelable) object, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(object.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
