package gsdk.library.wrapper_account;

import java.util.Set;

/** Where the token beat goes, and the hosts whose requests carry the passport token. */
public class TokenConfig {
    private final String beatHost;
    private final Set<String> hostList;

    public TokenConfig(String beatHost, Set<String> hostList) {
        this.beatHost = beatHost;
        this.hostList = hostList;
    }

    public String getBeatHost() {
        return beatHost;
    }

    public Set<String> getHostList() {
        return hostList;
    }
}
