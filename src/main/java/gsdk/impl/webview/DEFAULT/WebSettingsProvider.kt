package gsdk.impl.webview.DEFAULT

import android.webkit.WebSettings
import com.just.agentweb.IAgentWebSettings

/** The settings of the in-game pages: scripts and DOM storage on, files off. */
object WebSettingsProvider {
    fun getSettings(): IAgentWebSettings = object : IAgentWebSettings {
        override fun toSetting(webView: android.webkit.WebView) {
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = false
                cacheMode = WebSettings.LOAD_DEFAULT
            }
        }
    }
}
