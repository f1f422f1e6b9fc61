package soldevo;

/** One statistics event (event_table): sequence number s, type, package/info, event name, extra, time. */
public class EventRecord {
    private int s;
    private int type;
    private String pkg;
    private String event;
    private String extra;
    private long time;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
