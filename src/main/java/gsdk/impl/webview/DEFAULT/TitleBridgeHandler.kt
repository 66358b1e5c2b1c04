package gsdk.impl.webview.DEFAULT

/** The page's title bridge: passes the titles the page sets to its handler. */
interface TitleBridgeHandler {
    fun setHandler(handler: TitleHandler?)
}
