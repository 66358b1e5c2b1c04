package gsdk.library.wrapper_jsbridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PendingRegistry {

    public static final List<String> pendingNames = new CopyOnWriteArrayList<>();

    public static final List<BridgeRule> pendingRules = new CopyOnWriteArrayList<>();


    /**
     * Returns the shared list itself, cleared and then refilled, so a later take also empties the
     * list an earlier caller holds.
     */
    public static List<String> takePendingNames() {
        pendingNames.clear();
        loadNames();
        return pendingNames;
    }

    public static List<BridgeRule> takePendingRules() {
        pendingRules.clear();
        loadRules();
        return pendingRules;
    }

    //空实现
    public static void loadNames() {

    }

    //空实现
    public static void loadRules() {

    }

}
