// Stand-in for the UG share SDK's token dialog content (relocated into gsdk.library.wrapper_share).
package gsdk.library.wrapper_share;

public enum TokenContentType {
    TEXT, TEXT_SYS_OPT, VIDEO
}
