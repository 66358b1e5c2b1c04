package gsdk.impl.webview.DEFAULT

/** Hears the soft keyboard come up and go down (KeyboardLayoutListener). */
interface AgeGateLocalStore {
    fun onKeyboardUp()
    fun onKeyboardDown()

    fun onKeyboardShow() = onKeyboardUp()

    fun onKeyboardHide() = onKeyboardDown()
}
