/*
 * Thread pools for the scheduler's worker types, plus a scheduling front end. A pool built with a
 * larger maximum than core size starts fixed at the core size. From beforeExecute it then grows or
 * shrinks its core size one thread at a time between those two bounds, based on queue length,
 * saturation and memory level. Rejected tasks go to FallbackRejectHandler, which reruns them on
 * AsyncTask's pool and reports them. CoreScheduledThreadPoolExecutor only times tasks and, through
 * TransferFuture, runs each due task on another pool; CoreThreadFactory names threads and sets
 * their priority by pool type.
 */
package com.bytedance.ttgame.core.scheduler;

import android.os.AsyncTask;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.coredata.SdkCoreData;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class CoreThreadPoolExecutor extends ThreadPoolExecutor {
    public static final int CPU_SIZE = Runtime.getRuntime().availableProcessors();

    /**
     * True when the pool may grow, that is when the requested maximum differs from the core size;
     * for the serial pool (1, 1) it is false.
     */
    public final boolean elastic;

    public final int type;

    public final int defaultCoreSize;

    public final int maxCoreSize;

    public static final long DECREASE_INTERVAL = 5 * 1000L;

    public static final RejectedExecutionHandler defaultHandler = new FallbackRejectHandler();

    /**
     * Counts beforeExecute calls seen under busy conditions; it and notIntensiveCount are reset to
     * zero only after a resize, so the counted calls need not be consecutive.
     */
    public final AtomicInteger intensiveCount = new AtomicInteger(0);

    public final AtomicInteger notIntensiveCount = new AtomicInteger(0);

    public final SchedulerMonitor monitor = new SchedulerMonitor();
    /**
     * Guards increaseThread and decreaseThread with compareAndSet so only one worker resizes at a
     * time; a worker that loses the race skips the resize entirely.
     */
    public final AtomicBoolean threadAdjusting = new AtomicBoolean(false);
    /**
     * Uptime of the last growth, starting at construction; shrinking waits until DECREASE_INTERVAL
     * has passed since then.
     */
    public volatile long lastTimeIncrease = SystemClock.uptimeMillis();

    public CoreThreadPoolExecutor(int corePoolSize,
                                  int maximumPoolSize,
                                  long keepAliveTime,
                                  TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue,
                                  ThreadFactory threadFactory,
                                  RejectedExecutionHandler handler,
                                  int type) {
        // Core and maximum both start at corePoolSize, so the pool is fixed-size until
        // increaseThread raises them; maximumPoolSize is kept only as the growth ceiling
        // maxCoreSize.
        super(corePoolSize, corePoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.type = type;
        this.defaultCoreSize = corePoolSize;
        this.maxCoreSize = maximumPoolSize;
        this.elastic = this.defaultCoreSize != this.maxCoreSize;
        // Lets idle core threads end after keepAliveTime, so an unused pool drops to no threads
        // and starts new ones when tasks arrive.
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        // only pools whose core size can grow adjust their thread count
        if (!elastic) {
            return;
        }
        try {
            // Example for core size 2: queue 5 (more than 4) with 2 of 2 threads active gives
            // saturation (5 + 2) / 2 = 3.5, above 3.0. The busy branch counts it, and the third
            // such call makes intensiveCount 3, above 2, adding a thread provided getMemoryLevel()
            // was also below 15.
            if (getQueue().size() > getCorePoolSize() * 2 && getSaturation() > 3.0f && SdkCoreData.getInstance().getMemoryLevel() < 15) {
                // busy: add a thread once enough busy tasks have been seen
                if (intensiveCount.incrementAndGet() > getCorePoolSize()) {
                    increaseThread();
                    intensiveCount.set(0);
                    notIntensiveCount.set(0);
                }
            } else {
                // idle for a while after the last increase: remove a thread
                if (getCorePoolSize() > defaultCoreSize && SystemClock.uptimeMillis() - lastTimeIncrease > DECREASE_INTERVAL && getSaturation() < 1.0f) {
                    if (notIntensiveCount.incrementAndGet() > getCorePoolSize()) {
                        decreaseThread();
                        intensiveCount.set(0);
                        notIntensiveCount.set(0);
                    }
                }
            }
        } catch (Throwable e) {
            // Only the message is logged; catching here keeps a resize failure from stopping the
            // task that is about to run.
            Timber.tag(SchedulerConstants.TAG).e(e.getMessage());
        }
    }

    public SchedulerMonitor getMonitor() {
        return monitor;
    }

    /**
     * Queued plus active tasks per live thread; called only from beforeExecute on a worker, which
     * is itself counted in the pool size.
     */
    private float getSaturation() {
        return (float) (getQueue().size() + getActiveCount()) / getPoolSize();
    }

    private void increaseThread() {
        int coreSize = getCorePoolSize();
        if (coreSize < maxCoreSize && threadAdjusting.compareAndSet(false, true)) {
            lastTimeIncrease = SystemClock.uptimeMillis();
            // The maximum is raised before the core size because setCorePoolSize can throw when
            // the core would exceed the maximum; decreaseThread lowers them in the opposite order
            // for the same reason.
            setMaximumPoolSize(coreSize + 1);
            setCorePoolSize(coreSize + 1);
            threadAdjusting.set(false);
        }
    }

    private void decreaseThread() {
        int coreSize = getCorePoolSize();
        if (coreSize > defaultCoreSize && threadAdjusting.compareAndSet(false, true)) {
            setCorePoolSize(coreSize - 1);
            setMaximumPoolSize(coreSize - 1);
            threadAdjusting.set(false);
        }
    }

    public static CoreThreadPoolExecutor create(int type) {
        switch (type) {
            case 0:
                // Default pool: starts at 2 threads and may grow to 2 × CPUs + 1, for example 9 on
                // 4 CPUs; each pool here queues at most 256 waiting tasks before rejecting.
                return new CoreThreadPoolExecutor(2,
                        Math.max(2, CPU_SIZE * 2 + 1),
                        30L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new CoreThreadFactory(SchedulerConstants.DEFAULT_POOL_TAG, type),
                        defaultHandler,
                        type);
            case 1:
                // Background pool: the ceiling is the CPU count but at least 2, so with 2 or fewer
                // CPUs it is not elastic; its threads run at background priority.
                return new CoreThreadPoolExecutor(2,
                        Math.max(2, CPU_SIZE),
                        15L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new CoreThreadFactory(SchedulerConstants.BACKGROUND_POOL_TAG, type),
                        defaultHandler,
                        type);
            case 2:
                // Serial pool: one thread and a FIFO queue keep tasks in submission order; the
                // thread may end after 30 s idle, and a new one starts for the next task.
                return new CoreThreadPoolExecutor(1,
                        1,
                        30L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new CoreThreadFactory(SchedulerConstants.SERIAL_POOL_TAG, type),
                        defaultHandler,
                        type);
            case 3:
            case 4:
                // main thread types are served by CoreMainExecutor
                throw new UnsupportedOperationException("can not create ThreadPoolExecutor for type " + type);
            default:
                // Unknown types give null, unlike SchedulerService.getExecutor, which falls back
                // to the default pool.
                return null;
        }
    }

    /**
     * A task rejected by a CoreThreadPoolExecutor still runs, on AsyncTask's shared pool, and the
     * rejection is reported with the queue contents and pool type. Other executors, such as the
     * scheduled pool, get a RejectedExecutionException.
     */
    public static class FallbackRejectHandler implements RejectedExecutionHandler {
        /**
         * Private, so defaultHandler is the only instance.
         */
        private FallbackRejectHandler() {}

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Timber.tag(SchedulerConstants.TAG).e("Task " + r.toString() + " rejected from " + executor.toString());
            if (!(executor instanceof CoreThreadPoolExecutor)) {
                throw new RejectedExecutionException("Task " + r.toString() + " rejected from " + executor.toString());
            }
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            CoreThreadPoolExecutor coreExecutor = ((CoreThreadPoolExecutor) executor);
            // The report message is the whole queue's toString, which lists every task still
            // waiting.
            coreExecutor.getMonitor().commit(SchedulerMonitor.TYPE_TASK_REJECT, executor.getQueue().toString(), coreExecutor.type);
        }
    }

    public static class CoreScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

        public final ThreadPoolExecutor executor;

        // only keeps the schedule; the tasks themselves run on the given executor
        public CoreScheduledThreadPoolExecutor(int corePoolSize,
                                               ThreadFactory threadFactory,
                                               RejectedExecutionHandler handler,
                                               ThreadPoolExecutor executor) {
            super(corePoolSize, threadFactory, handler);
            this.executor = executor;
        }

        public static CoreScheduledThreadPoolExecutor create(ThreadPoolExecutor executor) {
            // One timing thread named GSCHEDULED-n at default priority; rejections go to
            // defaultHandler, which throws here because this is not a CoreThreadPoolExecutor.
            return new CoreScheduledThreadPoolExecutor(1,
                    new CoreThreadFactory(SchedulerConstants.SCHEDULED_POOL_TAG, 0),
                    CoreThreadPoolExecutor.defaultHandler,
                    executor);
        }

        @Override
        public <V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable, RunnableScheduledFuture<V> task) {
            // Every scheduled task, whether delayed, periodic or a plain execute, is wrapped here,
            // so the timing thread only hands it off.
            return new TransferFuture<>(task, executor);
        }

        @Override
        public <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
            return new TransferFuture<>(task, executor);
        }
    }

    public static class TransferFuture<V> implements RunnableScheduledFuture<V> {

        /**
         * The library's own scheduled task holds the delay, period and result, so every query
         * below delegates to it.
         */
        public final RunnableScheduledFuture<V> outerTask;

        /**
         * Weak, so the wrapper does not keep the target pool reachable; once that pool has been
         * collected, run does nothing.
         */
        public final WeakReference<ExecutorService> serviceWeakReference;

        public TransferFuture(RunnableScheduledFuture<V> outerTask,
                              ExecutorService service) {
            this.outerTask = outerTask;
            this.serviceWeakReference = new WeakReference<ExecutorService>(service);
        }

        @Override
        public boolean isPeriodic() {
            return outerTask.isPeriodic();
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return outerTask.getDelay(unit);
        }

        @Override
        public int compareTo(Delayed another) {
            // Delegating keeps the delay queue ordered by the inner task's trigger time.
            return outerTask.compareTo(another);
        }

        @Override
        public void run() {
            if (serviceWeakReference.get() != null) {
                // Runs the inner task on the target pool, where it sets the future's result; the
                // timing thread returns at once.
                serviceWeakReference.get().execute(() -> outerTask.run());
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return outerTask.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return outerTask.isCancelled();
        }

        @Override
        public boolean isDone() {
            return outerTask.isDone();
        }

        @Override
        public V get() throws ExecutionException, InterruptedException {
            return outerTask.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
            return outerTask.get(timeout, unit);
        }
    }

    public static class CoreThreadFactory implements ThreadFactory {
        public final AtomicInteger threadNumber = new AtomicInteger(0);

        public final String namePrefix;

        public final int type;

        public CoreThreadFactory(@NonNull String tag, int type) {
            // Thread names look like GDEFAULT-0, GDEFAULT-1, counting from 0 per factory.
            this.namePrefix = "G" + tag + "-";
            this.type = type;
        }

        @Override
        public Thread newThread(Runnable r) {
            String threadName = namePrefix + threadNumber.getAndIncrement();
            Thread t;
            if (type == 1) {
                t = new BackgroundThread(r, threadName);
            } else {
                t = new DefaultThread(r, threadName);
            }
            // A new Thread inherits daemon status from the thread creating it, so pool threads are
            // forced to non-daemon here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    public static class BackgroundThread extends Thread {
        public BackgroundThread(@Nullable Runnable target, @NonNull String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // Process.setThreadPriority(int) changes the calling thread, so the priority is set at
            // the start of run, inside the new thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    public static class DefaultThread extends Thread {
        public DefaultThread(@Nullable Runnable target, @NonNull String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // Resets to default priority inside the new thread itself.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            super.run();
        }
    }
}
