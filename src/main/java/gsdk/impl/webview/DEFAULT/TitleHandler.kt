/*
 * Gets the page titles a TitleBridgeHandler passes on; title may be null.
 */
package gsdk.impl.webview.DEFAULT

interface TitleHandler {
    fun onTitleChanged(title: String?)
}
