/*
 * Shared thread pool that runs submitted tasks in the background, with sizes derived from the
 * processor count.
 */
package soldevo;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor instance = new TaskExecutor();
    private int corePoolSize;
    private int cpuCount;
    private long keepAliveTime = 0;
    private int maxPoolSize;
    private ThreadPoolExecutor threadPool;

    private TaskExecutor() {
        this.cpuCount = Runtime.getRuntime().availableProcessors();
        // Core size is the processor count minus one, clamped to the range 2 to 4: 8 processors
        // give 4, and 2 processors give 2.
        this.corePoolSize = Math.max(2, Math.min(this.cpuCount - 1, 4));
        this.maxPoolSize = this.cpuCount * 2;
        // Threads beyond the core size start only when the queue refuses a task, and this
        // LinkedBlockingQueue has Integer.MAX_VALUE capacity, so in practice the pool stays at the
        // core size and the zero keep-alive does not apply.
        this.threadPool = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (this.threadPool != null) {
            this.threadPool.execute(runnable);
        }
    }
}
