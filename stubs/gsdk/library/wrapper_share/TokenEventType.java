// Stand-in for the UG share SDK's token dialog event (relocated into gsdk.library.wrapper_share).
package gsdk.library.wrapper_share;

public enum TokenEventType {
    SHOW, CLICK, DISMISS
}
