/*
 * Shows a two-button confirm dialog on LifecycleDialog. The constructor inflates the layout and
 * keeps the text view and both buttons. show sets the text, binds each button to close the dialog
 * and then call its own listener, and displays the dialog. The longer show only relabels the
 * buttons before delegating.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.bytedance.ttgame.gsdk_base_common_ui.R

class BaseDialogCancelable : LifecycleDialog {

    constructor(activity: Activity) : this(activity, R.style.gsdk_base_dialog_style)

    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        val rootView = LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog_cancelable, null)
        rootView?.run {
            tvContent = rootView.findViewById(R.id.tv_content)
            btnOk = rootView.findViewById(R.id.btn_ok)
            btnCancel = rootView.findViewById(R.id.btn_cancel)
            setContentView(rootView)
            setContextViewForAnimation(rootView)
        }
    }

    override fun getRootResId(): Int{
        return R.id.gsdk_base_dialog_background
    }
    lateinit var tvContent: TextView
    lateinit var btnOk: Button
    lateinit var btnCancel: Button

    fun show(content: String?, okListener: OnClickListener, cancelListener: OnClickListener) {
        tvContent.text = content
        //按钮
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing comes first, so the callback runs after the dialog has been told to
                // dismiss.
                dismissLifecycleDialog()
                okListener.onClicked()
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissLifecycleDialog()
                cancelListener.onClicked()
            }
        })
        showLifecycleDialog()
    }

    fun show(content: String?, okText: String?, cancelText: String?, okListener: OnClickListener, cancelListener: OnClickListener) {
        // A null text keeps the button's current label; labels set here stay on this instance for
        // later show calls, which never reset them.
        okText?.let {
            btnOk.text = okText
        }
        cancelText?.let {
            btnCancel.text = cancelText
        }
        show(content, okListener, cancelListener)
    }
}
