package gsdk.impl.webview.DEFAULT

/** What a page may ask of the screen that shows it (LifecycleBridge). */
interface WebPageActions {
    fun handleBack(): Boolean
    fun openUrl(url: String?, title: String?)
    fun openUrlScheme(url: String?): String
    fun setBottomBarVisible(visible: Boolean)
    fun setTitleBarVisible(visible: Boolean)
    fun setOrientation(orientation: String?)
    fun openInBrowser(url: String?)
    fun showBottomBar()
    fun hideBottomBar()
    fun showWebEditor(url: String?)
}
