/*
 * Loads one boot task per registered module, orders them so that each task comes after the tasks
 * it depends on, and starts them when the host reports trigger events. The expected order is
 * config() to build the shared SubModuleContext, then loadBootTasks() to instantiate and sort
 * tasks, then onTrigger calls. Outside the downgrade path each trigger type runs at most once per
 * instance, guarded by its own AtomicBoolean, and runTask hands every sorted task to the executor
 * its runOn() value names, passing the trigger type to clearFlagAndTryStart.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.ttgame.library.module_manager.Component;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * 初始化任务管理器
 * 1，由于需要定义初始化任务间的初始化依赖关系，初始化顺序会依赖拓扑排序的结果
 */
@Keep
public class BootManager {
    public static final String TAG = "BootManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile BootManager sInstance = null;
    // 初始化任务配置
    public BootConfig config = null;
    /**
     * Keyed by task class; a later put for the same class replaces the earlier task.
     */
    public final Map<Class<?>, BootTask> bootTasks = new ConcurrentHashMap<>();
    /**
     * Filled only by sort() during loadBootTasks; tasks added afterwards are absent, which is why
     * release and downgrade compare its size with bootTasks.
     */
    public final ArrayList<BootTask> sortedTasks = new ArrayList<>();
    // 每种触发仅需要一次
    public final AtomicBoolean sdkInitTrigger = new AtomicBoolean(false);
    public final AtomicBoolean afterMainTrigger = new AtomicBoolean(false);
    public final AtomicBoolean afterDidGetTrigger = new AtomicBoolean(false);
    public final AtomicBoolean attachBaseContextTrigger = new AtomicBoolean(false);
    public final AtomicBoolean afterDidAndIidGetTrigger = new AtomicBoolean(false);
    public final AtomicBoolean afterModuleInitTrigger = new AtomicBoolean(false);
    // build init task context.
    public SubModuleContext moduleContext = null;

    public static BootManager getInstance() {
        if (sInstance == null) {
            synchronized (BootManager.class) {
                if (sInstance == null) {
                    sInstance = new BootManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 核心内容是基于module信息加载需要初始化的task实例
     */
    public void loadBootTasks() {
        long start = SystemClock.uptimeMillis();
        List<Component> list = ModuleManager.INSTANCE.getAllComponents();
        if (list.size() == 0) {
            Log.e(TAG, "can not find any modules, please check !!");
        } else {
            for (Component component : list) {
                try {
                    // Task classes are found by convention: a component named impa maps to
                    // com.bytedance.ttgame.module.impa.Task. A module with no such class, or whose
                    // constructor fails, is logged and skipped without stopping the others.
                    String taskName =  "com.bytedance.ttgame.module." + component.getName() + ".Task";
                    Class<?> bootTaskImpl = Class.forName(taskName);
                    fillTasks(bootTaskImpl);
                } catch (Throwable e) {
                    Log.e(TAG, "load boot task failed " + component.getName());
                }
            }
        }
        sort();
        Log.d(TAG, "loadBootTasks finished and cost " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * Must run before tasks are created: fillTasks passes moduleContext to each task constructor,
     * and it is null until this call.
     */
    public void config(BootConfig config) {
        this.config = config;
        // 构造任务上下文
        moduleContext = new SubModuleContext(config.getContext(), config.getSdkConfig());
    }

    /**
     * Failures, including checked exceptions rethrown by fillTasks, are only logged. The new task
     * is not added to sortedTasks.
     */
    public void addTask(@NotNull Class<?> clz) {
        try {
            fillTasks(clz);
        } catch (Throwable e) {
            Log.e(TAG, "add boot task failed " + clz.getName());
        }
    }

    private BootConfig getConfig() {
        if (config == null) {
            throw new IllegalArgumentException("must set config before call getInstance");
        }
        return config;
    }

    public void addTask(Class<?> clz, BootTask task) {
        try {
            bootTasks.put(clz, task);
        } catch (Throwable e) {
            Log.e(TAG, "add task failed," + e.toString());
        }
    }

    public BootTask getTask(Class<?> clz) {
        return bootTasks.get(clz);
    }

    /**
     * Needs a public constructor taking SubModuleContext. Sub-tasks returned by subTasks() are
     * registered under their own runtime class, so each gets its own graph vertex.
     */
    private void fillTasks(Class<?> bootTasksClass) {
        try {
            BootTask instance = (BootTask) bootTasksClass.getConstructor(SubModuleContext.class)
                    .newInstance(moduleContext);
            addTask(bootTasksClass, instance);
            if (instance.subTasks() != null) {
                for (BootTask task : Objects.requireNonNull(instance.subTasks())) {
                    addTask(task.getClass(), task);
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original exception, checked or not, so callers see the real
            // cause.
            throw sneakyThrow(t);
        }
    }

    /**
     * A failure here, such as a dependency cycle, is logged and leaves sortedTasks unchanged;
     * runTask then dispatches nothing, while onRelease and the downgrade path fall back to
     * bootTasks.
     */
    private void sort() {
        if (bootTasks.size() > 0) {
            try {
                DirectedGraph graph = new DirectedGraph();
                graph.buildGraph(bootTasks);
                sortedTasks.addAll(graph.topologicalSort());
            } catch (Throwable e) {
                Log.e(TAG, "sorted tasks failed, " + e.toString());
            }
        }
    }

    /**
     * 降级模式下，SDK初始化触发时在当前线程初始化所有任务
     * @param triggerType 触发类型
     */
    public void onTrigger(@TriggerType int triggerType) {
        Log.e(TAG, "onTrigger " + triggerType);
        // Downgrade runs every task's doInit on the calling thread for trigger 1, with no
        // once-only flag, and returns before any other trigger handling. Sorted order is used only
        // when it covers every task.
        if (isDowngrade() && triggerType == 1) {
            Log.e(TAG, "enter downgrade mode and init all tasks");
            if (sortedTasks.size() == bootTasks.size()) {
                for (BootTask task : sortedTasks) {
                    task.doInit();
                }
            } else {
                for (BootTask task : bootTasks.values()) {
                    task.doInit();
                }
            }
            return;
        }
        // compareAndSet lets only the first call for each type through; repeats and unknown types
        // fall through doing nothing. Types 2 and 4 both feed tryTriggerMainActivityTasks, and the
        // tasks for type 4 wait until both have arrived.
        if (triggerType == 4 &&
                afterMainTrigger.compareAndSet(false, true)) {
            tryTriggerMainActivityTasks();
        } else if (triggerType == 1 &&
                sdkInitTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        } else if (triggerType == 2 &&
                afterDidGetTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
            tryTriggerMainActivityTasks();
        } else if (triggerType == 8 &&
                attachBaseContextTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        } else if (triggerType == 16 &&
                afterDidAndIidGetTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        } else if (triggerType == 32 &&
                afterModuleInitTrigger.compareAndSet(false, true)) {
            runTask(triggerType);
        }
    }

    public void onRelease() {
        Log.e(TAG, "onRelease");
        if (sortedTasks.size() == bootTasks.size()) {
            for (BootTask task : sortedTasks) {
                task.release();
            }
        } else {
            for (BootTask task : bootTasks.values()) {
                task.release();
            }
        }
    }

    private boolean isDowngrade() {
        if (config == null) {
            return false;
        } else {
            return config.isDowngrade();
        }
    }

    private void runTask(@TriggerType int triggerType) {
        final boolean isMainThread = Thread.currentThread() == (Looper.getMainLooper().getThread());
        for (BootTask task : sortedTasks) {
            int type = task.runOn();
            // runOn values other than 0, 1 and 3 are skipped, so such tasks are never started by a
            // trigger.
            switch (type) {
                case 0:
                    // 主线程任务
                    if (isMainThread) {
                        task.clearFlagAndTryStart(triggerType);
                    } else {
                        getConfig().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                task.clearFlagAndTryStart(triggerType);
                            }
                        });
                    }
                    break;
                case 1:
                    // 串行线程任务
                    getConfig().getSerialExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            task.clearFlagAndTryStart(triggerType);
                        }
                    });
                    break;
                case 3:
                    // 空闲线程任务
                    getConfig().getIdleExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            task.clearFlagAndTryStart(triggerType);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Example: trigger 4 first sets afterMainTrigger but runs nothing because afterDidGetTrigger
     * is false; a later trigger 2 runs its own tasks, then finds both flags set and runs tasks for
     * type 4.
     */
    private void tryTriggerMainActivityTasks() {
        // 主Activity的did和create都已经好了才触发
        if (afterDidGetTrigger.get() && afterMainTrigger.get()) {
            runTask(4);
        }
    }

    public IBootTaskMonitor getBootTaskMonitor() {
        if (config != null) {
            return config.getTaskMonitor();
        }
        return null;
    }

    /**
     * 对应服务方法waitTasks方法，对BootTaskType注解里面指定的task做waitInit
     * @param types BootTaskType注解
     */
    public void waitTasks(@NonNull BootTaskType types) {
        try {
            Class<?>[] tasks = types.value();
            if (tasks.length > 0) {
                for (Class<?> clz: tasks) {
                    // Waits on each listed class in the annotation's order. A class with no
                    // registered task yields null from getTask, and the resulting exception, like
                    // any from waitInit, is logged and stops the remaining waits.
                    getInstance().getTask(clz).waitInit();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "服务方法调用时，确保初始化任务完成出错 " + e.toString());
        }
    }

    // 不声明受检异常而直接重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the throwable leaves unwrapped; the
        // declared return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
