package gsdk.impl.webview.DEFAULT

/** How a pulled-down image leaves the screen. */
enum class TransitionStyle {
    TransitionAndScale
}
