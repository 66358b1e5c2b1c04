/*
 * Enumerates share content kinds; ShareParams defaults contentType to ALL and previewType to TEXT.
 */
package gsdk.library.wrapper_share;

public enum ShareContentType {
    H5,
    TEXT,
    IMAGE,
    TEXT_IMAGE,
    VIDEO,
    FILE,
    MINI_APP,
    AUDIO,
    ALL
}
