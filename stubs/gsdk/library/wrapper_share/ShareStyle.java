// Stand-in for the UG share SDK's share style (relocated into gsdk.library.wrapper_share): the
// look of a share; this build has the normal one.
package gsdk.library.wrapper_share;

public enum ShareStyle {
    NORMAL
}
