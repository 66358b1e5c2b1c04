// Stand-in for the UG share SDK's AuthorInfo (relocated into gsdk.library.wrapper_share): a Gson bean of
// the share server's answer that this build reads nothing of.
package gsdk.library.wrapper_share;

import java.io.Serializable;

public class AuthorInfo implements Serializable {
}
