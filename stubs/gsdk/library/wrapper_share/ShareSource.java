// Stand-in for the UG share SDK's share channel (relocated into gsdk.library.wrapper_share): the
// channel whose app answers a share of this build (TikTok, through BaseTikTokEntryActivity).
package gsdk.library.wrapper_share;

public enum ShareSource {
    TIKTOK
}
