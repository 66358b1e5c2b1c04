package gsdk.library.wrapper_jsbridge;

import java.util.List;

/**
 * One authorization rule parsed from the auth response. group defaults to "public". The method
 * lists stay null when the response had no such array, so readers must tell null apart from an
 * empty list.
 */
public class MethodRule {
    public String pattern;
    public String group = "public";
    public List<String> includedMethods = null;
    public List<String> excludedMethods = null;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<String> getIncludedMethods() {
        return includedMethods;
    }

    public void setIncludedMethods(List<String> includedMethods) {
        this.includedMethods = includedMethods;
    }

    public List<String> getExcludedMethods() {
        return excludedMethods;
    }

    public void setExcludedMethods(List<String> excludedMethods) {
        this.excludedMethods = excludedMethods;
    }
}
