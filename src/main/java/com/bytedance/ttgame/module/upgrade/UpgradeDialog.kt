/*
 * Builds an upgrade dialog through chained setters and keeps one instance per key in a shared
 * registry. getOrCreate returns the registered dialog for a key, or creates and registers a new
 * one. dismiss removes the dialog from the registry and clears its weak activity reference, so the
 * same key later yields a fresh dialog. show proceeds only while the activity is alive and not
 * finishing.
 */
package com.bytedance.ttgame.module.upgrade

import android.app.Activity
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.bytedance.ttgame.module.upgrade.impl.R
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog
import java.lang.ref.WeakReference

class UpgradeDialog @JvmOverloads constructor(activity: Activity, rootView: Int = R.style.gsdk_base_dialog_style) : LifecycleDialog(activity, rootView) {

    private var activityRef: WeakReference<Activity> = WeakReference(activity)

    override fun getRootResId(): Int {
        return R.id.gsdk_base_dialog_background
    }

    companion object {
        /**
         * Null is accepted as a key, so every null-keyed call shares one dialog.
         */
        private val dialogs = mutableMapOf<String?, UpgradeDialog>()

        fun getOrCreate(context: Activity, key: String?): UpgradeDialog {
            // A new dialog uses the default style. The context matters only on creation, because
            // an existing dialog keeps its original activity.
            return if (dialogs.contains(key) && dialogs[key] != null) dialogs.getValue(key) else UpgradeDialog(context).apply {
                dialogs[key] = this
            }
        }
    }

    /**
     * Does nothing once the activity has been collected, and still returns the dialog for
     * chaining.
     */
    fun inflateLayout(@LayoutRes layoutId: Int): UpgradeDialog {
        activityRef.get()?.let {
            setContentView(LayoutInflater.from(it).inflate(layoutId, null))
        }
        return this
    }

    /**
     * A missing view is skipped; the scrolling method lets long text scroll inside the view.
     */
    fun setText(@IdRes id: Int, content: String): UpgradeDialog {
        (findViewById<TextView>(id))?.apply {
            text = content
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        return this
    }

    fun <T : View> setOnClick(@IdRes id: Int, listener: (View, UpgradeDialog) -> Unit): UpgradeDialog {
        findViewById<T>(id)?.setOnClickListener {
            listener.invoke(it, this)
        }
        return this
    }

    /**
     * Applies one flag to both back-key cancelling and outside-touch cancelling.
     */
    fun setCancelable2(cancelable: Boolean): UpgradeDialog {
        setCanceledOnTouchOutside(cancelable)
        setCancelable(cancelable)
        return this
    }

    fun setDialogListener(listener: DialogListener): UpgradeDialog {
        setOnShowListener(listener)
        setOnDismissListener(listener)
        setOnCancelListener(listener)
        return this
    }

    override fun show() {
        // dismiss clears the reference, so this instance can never be shown again after it has
        // been dismissed.
        if (activityRef.get() != null && !activityRef.get()!!.isFinishing && !isShowing) {
            super.show()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // values.remove drops one entry that holds this dialog.
        if (dialogs.values.contains(this)) dialogs.values.remove(this)
        activityRef.clear()
    }

    interface DialogListener : DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {}

        override fun onDismiss(dialog: DialogInterface?) {}

        override fun onCancel(dialog: DialogInterface?) {}
    }
}
