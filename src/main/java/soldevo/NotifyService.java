/*
 * Binder service that numbers usage and event records and stores them in local tables. Both report
 * methods share one sequence counter in preferences. Before each record they move any per-user
 * counter into it, then increment it, stamp the record and insert it, and store the counter back,
 * wrapping it to 0 once it passes 2^16. They hold the same monitor, so the counter is never read
 * and written by both at once.
 */
package soldevo;

import android.os.RemoteException;
import android.text.TextUtils;

public class NotifyService extends StatisticsManager.Stub {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NotifyService instance = new NotifyService();

    public static NotifyService getInstance() {
        return instance;
    }

    private NotifyService() {
        super();
    }

    @Override
    public void reportEvent(AppUsageRecord pr, String source) throws RemoteException {
        try {
            // Each call waits one second on the calling thread before numbering the record. An
            // interruption is only logged, and the work goes on.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            String userKey = String.valueOf(UserManager.getInstance().getCurrentUser().getId());
            int before = PrefsHelper.getIntValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, userKey, 0);
            // The migration happens only while the per-user value is above zero. Zeroing it
            // afterwards keeps the next call from overwriting the shared counter again.
            if (before > 0) {
                // carry the per-user counter over to the shared sequence number
                PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, PrefKeys.StatisticsKeys.numberKey, before);
                PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, userKey, 0);
            }

            int s = PrefsHelper.getIntValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, PrefKeys.StatisticsKeys.numberKey, 0);
            // With 41 stored, this record gets 42, and 42 is written back.
            s++;
            pr.setS(s);
            pr.setNick(0);
            pr.setPkg(source);
            reportRecord(pr);
            // the sequence number starts over once it passes 2^16
            s = s > Math.pow(2, 16) ? 0 : s;
            PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, PrefKeys.StatisticsKeys.numberKey, s);
        }
    }

    @Override
    public synchronized void recordEvent(String pkg, int event, String info, String extra) throws RemoteException {
        EventRecord er = new EventRecord();
        // The package argument goes into the event field, while info, when non-empty, goes into
        // the pkg field.
        er.setEvent(pkg);

        String userKey = String.valueOf(UserManager.getInstance().getCurrentUser().getId());
        int before = PrefsHelper.getIntValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, userKey, 0);
        if (before > 0) {
            // carry the per-user counter over to the shared sequence number
            PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, PrefKeys.StatisticsKeys.numberKey, before);
            PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, userKey, 0);
        }
        int s = PrefsHelper.getIntValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, PrefKeys.StatisticsKeys.numberKey, 0);
        // The timestamp is taken before the record is inserted.
        long ct = System.currentTimeMillis();

        er.setType(event);
        if (!TextUtils.isEmpty(info)) {
            er.setPkg(info);
        }
        er.setS(++s);
        er.setTime(ct);
        if (!TextUtils.isEmpty(extra)) {
            er.setExtra(extra);
        }

        reportEventRecord(er);
        s = s > Math.pow(2, 16) ? 0 : s;

        PrefsHelper.putValue(AppContext.get().getContext(), PrefKeys.StatisticsKeys.statisticsKey, PrefKeys.StatisticsKeys.numberKey, s);
    }

    /**
     * A null record inserts nothing and returns 0. Otherwise the result of PageTableDao.insert is
     * returned, which reportEvent does not use.
     */
    public long reportRecord(AppUsageRecord ur) {
        if (ur == null) {
            return 0L;
        }
        return PageTableDao.insert(ur);
    }

    public long reportEventRecord(EventRecord er) {
        if (er == null) {
            return 0L;
        }
        return EventTable.insert(er);
    }
}
