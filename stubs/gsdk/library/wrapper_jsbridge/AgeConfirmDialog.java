// Stand-in for the JS-bridge library's privilege store (shrunk name AgeConfirmDialog): the method
// rules that JsbAuthManager fetched, by group, and whether the bridge has a page (confirmed), which
// the auth request waits for. isPermitted tells whether a page at url may call method: a rule whose
// pattern is found in the url must include the method (or include all, with no list) and not
// exclude it.
package gsdk.library.wrapper_jsbridge;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class AgeConfirmDialog {
    private static final AgeConfirmDialog INSTANCE = new AgeConfirmDialog();

    private final Map<String, List<MethodRule>> rules = new ConcurrentHashMap<>();
    private volatile boolean confirmed;

    public static AgeConfirmDialog getInstance() {
        return INSTANCE;
    }

    public Map<String, List<MethodRule>> getRules() {
        return rules;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    void confirm() {
        confirmed = true;
    }

    public boolean isPermitted(String url, String method) {
        if (url == null) {
            return false;
        }
        for (List<MethodRule> group : rules.values()) {
            for (MethodRule rule : group) {
                String pattern = rule.getPattern();
                if (pattern == null || pattern.isEmpty() || !Pattern.compile(pattern).matcher(url).find()) {
                    continue;
                }
                List<String> excluded = rule.getExcludedMethods();
                List<String> included = rule.getIncludedMethods();
                if ((excluded == null || !excluded.contains(method)) && (included == null || included.contains(method))) {
                    return true;
                }
            }
        }
        return false;
    }
}
