package com.bytedance.ttgame.sdk.module.ui

/** A screen that shows a loading indicator while a request runs. */
interface IProgressDialog {
    fun showLoading()
    fun dismissLoadingDialog()
}
