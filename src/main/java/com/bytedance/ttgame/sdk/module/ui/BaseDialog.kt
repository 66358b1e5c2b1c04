/*
 * Shows a one-button message dialog on LifecycleDialog. The constructor inflates the layout once
 * and keeps the text view and OK button. Each show call fills the text, rebinds the button and
 * then displays the dialog. The second show turns part of the text into a link that opens a
 * BaseDialogWebview, and the overriding dismiss releases that link's listener.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.app.Activity
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.bytedance.ttgame.gsdk_base_common_ui.R

class BaseDialog : LifecycleDialog {

    constructor(activity: Activity) : this(activity, R.style.gsdk_base_dialog_style)

    constructor(activity: Activity, themeResId: Int) : super(activity, themeResId) {
        // Inflated with a null parent, so the view is attached only through setContentView below.
        val rootView = LayoutInflater.from(mActivity).inflate(R.layout.gsdk_base_dialog, null)
        rootView?.run {
            tvContent = rootView.findViewById(R.id.tv_content)
            btnOk = rootView.findViewById(R.id.btn_ok)
            setContentView(rootView)
            setContextViewForAnimation(rootView)
        }
    }

    override fun getRootResId(): Int{
        return R.id.gsdk_base_dialog_background
    }
    lateinit var tvContent: TextView
    lateinit var btnOk: Button
    var clickableSpan: HyperlinkClickableSpan? = null

    fun show(content: String?, listener: OnClickListener) {
        tvContent.text = content
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the caller's listener runs.
                dismiss()
                listener.onClicked()
            }
        })
        showLifecycleDialog()
    }

    fun show(content: String, spanContent: String, spanTitle: String, spanUrl: String, clickListener: OnClickListener, spanClickListener: OnClickListener) {
        val spannableString = Spannable.Factory.getInstance().newSpannable(content)
        //设置部分点击事件
        try {
            val listener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    spanClickListener.onClicked()
                    BaseDialogWebview(mActivity)
                            .show(spanTitle, spanUrl, true, false)
                }
            }
            clickableSpan = HyperlinkClickableSpan(listener, mActivity.resources.getColor(R.color.gsdk_base_color_515050))
            // Only the first occurrence is linked: for content "Read the terms now" and
            // spanContent "terms" the span covers 9 to 14; if spanContent is absent, indexOf gives
            // -1, setSpan throws, and the catch leaves the text without a link.
            spannableString.setSpan(clickableSpan,
                    content.indexOf(spanContent),
                    content.indexOf(spanContent) + spanContent.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } catch (e: Exception) {
        }
        tvContent.highlightColor = mActivity.resources.getColor(android.R.color.transparent) //设置点击后的颜色
        tvContent.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        //按钮
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                clickListener.onClicked()
            }
        })
        showLifecycleDialog()
    }

    override fun dismiss() {
        super.dismissLifecycleDialog()
        // Drops the span's listener, so later taps on the link do nothing.
        clickableSpan?.let {
            it.onRelease()
        }
    }
}
