// Stand-in for the UG share SDK's token dialog kind (relocated into gsdk.library.wrapper_share).
package gsdk.library.wrapper_share;

public enum ImEnvironment {
    TOKEN_NORMAL, TOKEN_GUIDE
}
