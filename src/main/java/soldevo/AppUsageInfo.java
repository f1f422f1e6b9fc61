package soldevo;

/**
 * Storage use of one app, in bytes, as UsageServiceProxy reads it: startTime is the size of its
 * data, duration the size of the app itself (its package files) and endTime the size of its cache.
 */
public class AppUsageInfo {

    private long startTime;
    private long duration;
    private long endTime;

    public AppUsageInfo(long startTime, long duration, long endTime) {
        this.startTime = startTime;
        this.duration = duration;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }
}
