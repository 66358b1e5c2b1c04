package gsdk.library.tt_sdk_account_impl

import android.app.Dialog
import android.content.Context

/**
 * The age gate's dialogs: a Dialog in the given theme; each subclass lays out its content in
 * create and setContentView.
 */
open class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId)
