/*
 * Process-wide access point to the scheduler. One shared instance builds the default, background
 * and serial pools, the main-thread and idle executors, and a scheduled executor, and exposes each
 * as an ExecutorService. getExecutor maps type codes 0 to 4 to these, matching the codes the
 * factories use. The scheduled executor only times tasks and passes each due task to the raw
 * default pool. Every executor is wrapped in DelegatedThreadPoolExecutorService, whose lifecycle
 * methods do nothing, so shutting down through these wrappers has no effect.
 */
package com.bytedance.ttgame.core.scheduler;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SchedulerService {
    public final ExecutorService backgroundExecutor;
    public final ExecutorService defaultExecutor;
    public final ExecutorService serialExecutor;
    public final ExecutorService mainExecutor;
    public final ExecutorService idleExecutor;
    public final ScheduledExecutorService scheduledExecutor;

    public static final SchedulerService INSTANCE = new SchedulerService();

    /**
     * Shared by every MainRunnable for long-task reports; each thread pool keeps its own
     * SchedulerMonitor instead.
     */
    public static final SchedulerMonitor monitor = new SchedulerMonitor();

    public SchedulerService() {
        // Kept unwrapped so the scheduled executor can hand due tasks straight to this pool, whose
        // rejection handler reruns them instead of throwing.
        CoreThreadPoolExecutor defaultExecutor = CoreThreadPoolExecutor.create(0);
        this.defaultExecutor = new DelegatedThreadPoolExecutorService(defaultExecutor);
        this.backgroundExecutor = new DelegatedThreadPoolExecutorService(CoreThreadPoolExecutor.create(1));
        this.serialExecutor = new DelegatedThreadPoolExecutorService(CoreThreadPoolExecutor.create(2));
        this.mainExecutor = new DelegatedThreadPoolExecutorService(CoreMainExecutor.create(3));
        this.idleExecutor = new DelegatedThreadPoolExecutorService(CoreMainExecutor.create(4));
        this.scheduledExecutor = new DelegatedScheduledExecutorService(CoreThreadPoolExecutor.CoreScheduledThreadPoolExecutor.create(defaultExecutor));
    }

    public static SchedulerService getInstance() {
        return SchedulerService.INSTANCE;
    }

    public ExecutorService getExecutor(int executorType) {
        switch (executorType) {
            case 0:
                return defaultExecutor;
            case 3:
                return mainExecutor;
            case 4:
                return idleExecutor;
            case 2:
                return serialExecutor;
            case 1:
                return backgroundExecutor;
            default:
                break;
        }
        // Unknown codes fall back to the default pool; for example, getExecutor(7) returns
        // defaultExecutor.
        return defaultExecutor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public static class DelegatedThreadPoolExecutorService extends AbstractExecutorService {

        /**
         * Receives every task; for the main and idle executors, that means posting or
         * idle-queueing on the main thread.
         */
        public final Executor executor;

        public DelegatedThreadPoolExecutorService(Executor executor) {
            this.executor = executor;
        }

        /**
         * Lifecycle calls never reach the wrapped executor: shutdown is a no-op, isShutdown and
         * isTerminated stay false, shutdownNow returns null, and awaitTermination returns false at
         * once.
         */
        @Override
        public void shutdown() {

        }

        @Override
        public List<Runnable> shutdownNow() {
            return null;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
            return false;
        }

        @Override
        public void execute(@NonNull Runnable command) {
            executor.execute(command);
        }

        @NonNull
        @Override
        public Future<?> submit(@NonNull Runnable task) {
            // Each submit and invoke variant uses AbstractExecutorService, which wraps the task in
            // a FutureTask and passes it to execute, so the Future completes on whatever thread
            // the wrapped executor uses.
            return super.submit(task);
        }

        @NonNull
        @Override
        public <T> Future<T> submit(@NonNull Callable<T> task) {
            return super.submit(task);
        }

        @NonNull
        @Override
        public <T> Future<T> submit(@NonNull Runnable task, T result) {
            return super.submit(task, result);
        }

        @NonNull
        @Override
        public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
            // Waits on the calling thread until every task has finished.
            return super.invokeAll(tasks);
        }

        @NonNull
        @Override
        public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks, long timeout,
                                             @NonNull TimeUnit unit) throws InterruptedException {
            return super.invokeAll(tasks, timeout, unit);
        }

        @NonNull
        @Override
        public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException,
                ExecutionException {
            // Waits for the first task to finish without throwing, then cancels the rest.
            return super.invokeAny(tasks);
        }

        @Override
        public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return super.invokeAny(tasks, timeout, unit);
        }
    }

    public static class DelegatedScheduledExecutorService extends DelegatedThreadPoolExecutorService implements ScheduledExecutorService {

        public final ScheduledExecutorService scheduledExecutor;

        public DelegatedScheduledExecutorService(ScheduledExecutorService executor) {
            // The scheduled executor also serves as the plain Executor, so execute and submit are
            // scheduled with zero delay and end up on the default pool too.
            super(executor);
            this.scheduledExecutor = executor;
        }

        @NonNull
        @Override
        public ScheduledFuture<?> schedule(@NonNull Runnable command, long delay, @NonNull TimeUnit unit) {
            // Scheduling calls pass straight through; the returned future is the TransferFuture
            // wrapper, whose get waits for the run on the default pool.
            return scheduledExecutor.schedule(command, delay, unit);
        }

        @NonNull
        @Override
        public <V> ScheduledFuture<V> schedule(@NonNull Callable<V> callable, long delay, @NonNull TimeUnit unit) {
            return scheduledExecutor.schedule(callable, delay, unit);
        }

        @NonNull
        @Override
        public ScheduledFuture<?> scheduleAtFixedRate(@NonNull Runnable command, long initialDelay, long period,
                                                      @NonNull TimeUnit unit) {
            return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
        }

        @NonNull
        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(@NonNull Runnable command, long initialDelay, long delay,
                                                         @NonNull TimeUnit unit) {
            return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
        }
    }
}
