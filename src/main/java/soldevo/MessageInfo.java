package soldevo;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One saved message, a row of the timekey table of NotificationContentProvider. time is the
 * capture time in milliseconds, kept as text because it is also the key of updates and deletes.
 */
public class MessageInfo {

    private String packageName;
    private String name;
    private String content;
    private String time;
    private int star;
    private int selectState;

    public static MessageInfo fromCursor(Cursor cursor) {
        MessageInfo info = new MessageInfo();
        info.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        info.name = cursor.getString(cursor.getColumnIndex("name"));
        info.content = cursor.getString(cursor.getColumnIndex("content"));
        info.time = cursor.getString(cursor.getColumnIndex("time"));
        info.star = cursor.getInt(cursor.getColumnIndex("star"));
        return info;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getTimeText() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}
