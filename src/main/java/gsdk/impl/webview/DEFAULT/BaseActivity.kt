package gsdk.impl.webview.DEFAULT

import androidx.appcompat.app.AppCompatActivity

/** The base of the gallery screens. */
open class BaseActivity : AppCompatActivity()
