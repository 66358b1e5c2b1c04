// Stand-in for the device security SDK that ISecureService hands the game user and its reports
// to, a plain stand-in: nothing is checked or sent. It records the user it is given (user()) and
// each report asked for (reports()), naming that user.
package security;

import java.util.ArrayList;
import java.util.List;

public final class SecuritySdk {
    private static String user = "";
    private static final List<String> reports = new ArrayList<>();

    private SecuritySdk() {
    }

    /** The user the reports are about, as "userType:roleId@serverId". */
    public static synchronized void setUserInfo(int userType, String roleId, String serverId) {
        user = userType + ":" + roleId + "@" + serverId;
    }

    public static synchronized void reportNow(String scene) {
        reports.add(scene + " " + user);
    }

    public static synchronized String user() {
        return user;
    }

    /** The reports asked for so far: "scene user". */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }
}
