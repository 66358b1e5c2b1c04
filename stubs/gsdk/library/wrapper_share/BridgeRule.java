// Stand-in for the UG share SDK's recognised-token dialog click kinds (relocated into
// gsdk.library.wrapper_share): open the content, open the sharing user, close.
package gsdk.library.wrapper_share;

public enum BridgeRule {
    CLICK_TYPE_DETAIL, CLICK_TYPE_USER_DETAIL, CLICK_TYPE_CLOSE
}
