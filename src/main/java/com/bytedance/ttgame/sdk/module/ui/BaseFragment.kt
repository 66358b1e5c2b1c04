/*
 * Base for fragments that register the host activity and getRootResId with SkinManager once the
 * view exists, unregistering in onDestroyView, so registration follows the view's lifecycle.
 */
package com.bytedance.ttgame.sdk.module.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.bytedance.ttgame.sdk.module.skin.SkinManager

abstract class BaseFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SkinManager.register(activity, getRootResId())
        super.onViewCreated(view, savedInstanceState)
    }
    abstract fun getRootResId(): Int
    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.unregister(activity)
    }
}
