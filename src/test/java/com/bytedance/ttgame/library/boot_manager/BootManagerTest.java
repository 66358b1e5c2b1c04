/*
 * Checks that BootManager runs registered BootTask classes in dependency order once all of their
 * trigger bits have arrived. Each task records its simple name in a shared list when it runs.
 * setUp resets the singleton and makes every executor run inline, so the list is complete as soon
 * as each call returns. The tests cover the call order addTask, then loadBootTasks, then onTrigger
 * or waitTasks, and they also cover an unloadable dependency, a cycle and an init that fails once.
 */
package com.bytedance.ttgame.library.boot_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.core.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {

    /**
     * Static so that tasks built by the manager can reach it; it is synchronized for tasks run on
     * other executors, and setUp clears it.
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    /** Records its class's simple name when it runs. */
    public abstract static class RecordingTask extends BootTask {
        private final int trigger;
        private final String[] dependOns;

        RecordingTask(SubModuleContext context, int trigger, Class<?>... dependOns) {
            super(context);
            this.trigger = trigger;
            // Dependencies are given by class name, the form dependOns returns.
            this.dependOns = Arrays.stream(dependOns).map(Class::getName).toArray(String[]::new);
            // The inherited triggerOnAllFlag is set to the same mask that triggerOn returns.
            triggerOnAllFlag = trigger;
        }

        @Override
        public void init() {
            ran.add(getClass().getSimpleName());
        }

        @Override
        public int triggerOn() {
            return trigger;
        }

        @Override
        public List<String> dependOns() {
            return Arrays.asList(dependOns);
        }
    }

    public static class Dependent extends RecordingTask {
        public Dependent(SubModuleContext context) {
            super(context, 1, Root.class);
        }
    }

    public static class Root extends RecordingTask {
        public Root(SubModuleContext context) {
            super(context, 1);
        }
    }

    /** Runs on the serial executor once both the SDK-init (1) and did (2) triggers came. */
    public static class AfterDid extends RecordingTask {
        public AfterDid(SubModuleContext context) {
            // The mask 1 | 2 = 3 needs both triggers before this task runs.
            super(context, 1 | 2, Dependent.class);
        }

        @Override
        public int runOn() {
            return 1;
        }
    }

    /** Lists a class that is not there before its real dependency. */
    public static class AfterMissing extends RecordingTask {
        public AfterMissing(SubModuleContext context) {
            super(context, 1);
        }

        @Override
        public List<String> dependOns() {
            // The first name cannot be loaded, yet the task is expected to run after Dependent.
            return Arrays.asList("com.example.NotThere", Dependent.class.getName());
        }
    }

    public static class CycleA extends RecordingTask {
        public CycleA(SubModuleContext context) {
            super(context, 1, CycleB.class);
        }
    }

    public static class CycleB extends RecordingTask {
        public CycleB(SubModuleContext context) {
            super(context, 1, CycleA.class);
        }
    }

    /** Its first init fails, as one whose service is not ready yet. */
    public static class FailsOnce extends RecordingTask {
        static int tries;

        public FailsOnce(SubModuleContext context) {
            super(context, 1);
        }

        @Override
        public void init() {
            // The first call sees 0, throws and leaves tries at 1; the second call passes and
            // records the name.
            if (tries++ == 0) {
                throw new IllegalStateException("not ready yet");
            }
            super.init();
        }
    }

    /** A service whose first API call waits for FailsOnce. */
    @BootTaskType(FailsOnce.class)
    static class NeedsFailsOnce {
    }

    private BootManager manager;

    @Before
    public void setUp() {
        ran.clear();
        // Clearing the singleton makes getInstance build a new manager for each test.
        BootManager.sInstance = null;
        manager = BootManager.getInstance();
        Executor direct = Runnable::run;
        manager.config(new BootConfig.Builder().mainExecutor(direct).serialExecutor(direct).idleExecutor(direct)
                .context(RuntimeEnvironment.getApplication()).sdkConfig(new SdkConfig()).build());
    }

    @Test
    public void tasksRunInDependencyOrderOnTheirTriggers() {
        // The tasks are added out of order, so only the sort can put Root before Dependent.
        manager.addTask(AfterDid.class);
        manager.addTask(Dependent.class);
        manager.addTask(Root.class);
        manager.loadBootTasks();

        // Trigger 1 runs Root and then Dependent; AfterDid still lacks bit 2.
        manager.onTrigger(1);
        assertEquals(Arrays.asList("Root", "Dependent"), ran);

        // A repeated trigger 1 runs nothing again, and trigger 2 completes AfterDid's mask.
        manager.onTrigger(1);
        manager.onTrigger(2);
        assertEquals(Arrays.asList("Root", "Dependent", "AfterDid"), ran);
    }

    @Test
    public void aDependencyThatCannotBeLoadedLeavesTheOthersInForce() {
        manager.addTask(AfterMissing.class);
        manager.addTask(Dependent.class);
        manager.addTask(Root.class);
        manager.loadBootTasks();

        manager.onTrigger(1);
        assertEquals(Arrays.asList("Root", "Dependent", "AfterMissing"), ran);
    }

    @Test
    public void waitingForATaskWhoseInitFailedRunsItAgain() {
        FailsOnce.tries = 0;
        manager.addTask(FailsOnce.class);
        manager.loadBootTasks();

        // The annotation on NeedsFailsOnce names FailsOnce, and waiting on it runs the failed init
        // again, which now succeeds.
        manager.waitTasks(NeedsFailsOnce.class.getAnnotation(BootTaskType.class));
        assertEquals(Arrays.asList("FailsOnce"), ran);
        assertTrue(manager.getTask(FailsOnce.class).isFinished());
    }

    @Test
    public void cycleIsRefused() {
        manager.addTask(CycleA.class);
        manager.addTask(CycleB.class);
        manager.loadBootTasks();

        // Loading a cycle leaves the sorted list empty, so no trigger runs either task.
        assertTrue(manager.sortedTasks.isEmpty());
        manager.onTrigger(1);
        assertTrue(ran.isEmpty());
    }
}
