/*
 * Keeps process-wide lists of registered activities, dialog views and popup views, and reapplies
 * skin attributes to them. The register methods add a target and post an apply onto the child view
 * found by viewTag. The changeSkin methods walk the matching list and call apply, which gets
 * SkinView objects from SkinAttrSupport and calls apply on each. Layout inflation asks a
 * ResourceManager, built from the stored context, for a themed layout and falls back to the origin
 * layout. init must run with a non-null context before any inflation, since mContext is
 * force-unwrapped.
 */
package com.bytedance.ttgame.sdk.module.skin

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bytedance.ttgame.sdk.module.skin.attr.SkinAttrSupport
import com.bytedance.ttgame.sdk.module.skin.attr.SkinView
import com.bytedance.ttgame.sdk.module.skin.constants.SkinConfig

import java.util.LinkedList

object SkinManager {

    /**
     * Set only by init, to the application context; stays null until init receives a non-null
     * context.
     */
    @JvmField
    var mContext: Context? = null
    /**
     * Activities reached by changeSkin and removeAnySkin; a LinkedList keeps duplicates, so an
     * activity registered twice is skinned twice per change.
     */
    @JvmField
    val mActivities: MutableList<Activity> = LinkedList()
    @JvmField
    val mDialogViews: MutableList<View> = LinkedList()
    @JvmField
    val mPopupViews: MutableList<View> = LinkedList()

    fun init(context: Context?) {
        if (context != null) {
            mContext = context.applicationContext
        }
    }

    fun getResourceManager(): ResourceManager {
        // Builds a new ResourceManager on every call from the current SkinConfig.color, and throws
        // if init has not set mContext.
        return ResourceManager(mContext!!.resources, mContext!!.packageName, SkinConfig.color)
    }

    fun inflaterView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        tag: String?,
        activity: Activity?
    ): View? {
        // A null or finishing activity returns null without inflating anything.
        if (activity != null && activity.isFinishing == false) {
            // Inflates the themed layout for tag without attaching it, so viewGroup only supplies
            // layout params; the origin layout is tried only when this gives null.
            var view = inflater.inflate(
                getResourceManager().getLayout(tag), viewGroup, false
            )
            if (view == null) {
                view = inflater.inflate(
                    getResourceManager().getOriginLayout(tag), viewGroup, false
                )
            }
            return view
        }
        return null
    }

    fun inflaterView(tag: String?, activity: Activity?): View? {
        if (activity != null && activity.isFinishing == false) {
            // Same themed-then-origin lookup, but with no parent, so the root layout params of the
            // inflated layout are not applied.
            var view = LayoutInflater.from(activity)
                .inflate(getResourceManager().getLayout(tag), null)
            if (view == null) {
                view = LayoutInflater.from(activity)
                    .inflate(getResourceManager().getOriginLayout(tag), null)
            }
            return view
        }
        return null
    }

    fun changeSkin(activity: Activity?, viewTag: Int) {
        // 未配置主题包时主题包文件夹名为空 直接返回
        if (SkinConfig.color.isEmpty()) return
        if (activity != null && activity.isFinishing == false) {
            notifyChangedListeners(viewTag)
        }
    }

    fun changeSkinDialog(viewTag: Int) {
        // 未配置主题包时主题包文件夹名为空 直接返回
        if (SkinConfig.color.isEmpty()) return
        notifyChangedListenersForDialog(viewTag)
    }

    fun changeSkinPopupWindow(viewTag: Int) {
        // 未配置主题包时主题包文件夹名为空 直接返回
        if (SkinConfig.color.isEmpty()) return
        notifyChangedListenersForPopupWindow(viewTag)
    }

    /**
     * Unlike changeSkin, this skips the SkinConfig.color check and the activity check, so it
     * reapplies to every registered activity even when no skin is configured.
     */
    fun removeAnySkin(viewTag: Int) {
        notifyChangedListeners(viewTag)
    }

    fun apply(activity: Activity?, viewTag: Int) {
        // viewTag tells SkinAttrSupport which part of the activity to scan; each returned SkinView
        // applies its own attributes.
        val skinViews: List<SkinView> = SkinAttrSupport.getSkinViews(activity, viewTag)
        for (skinView in skinViews) {
            skinView.apply()
        }
    }

    fun applyDialogView(dialogView: View?, viewTag: Int) {

        val skinViews: List<SkinView> = SkinAttrSupport.getSkinViewsFromDialog(dialogView, viewTag)
        for (skinView in skinViews) {
            skinView.apply()
        }
    }

    fun applyPopupView(popupView: View?, viewTag: Int) {
        val skinViews: List<SkinView> =
            SkinAttrSupport.getSkinViewsFromPopupWindow(popupView, viewTag)
        for (skinView in skinViews) {
            skinView.apply()
        }
    }

    fun register(activity: Activity?, viewTag: Int) {
        // 未配置主题包时主题包文件夹名为空 直接返回
        if (SkinConfig.color.isEmpty()) {
            return
        }
        if (activity != null && activity.isFinishing == false) {
            Log.w("{gsdk_skin}", "register activity")
            // Stays registered until unregister or unregisterAll, so later changeSkin calls reach
            // it.
            mActivities.add(activity)
            val targetView = activity.findViewById<View>(viewTag)
            // Apply runs later from the tagged view's message queue; if no view has that id,
            // nothing is applied now, but the activity still stays registered.
            targetView?.post {
                apply(activity, viewTag)
            }
        }
    }

    fun registerDialogView(context: Context?, dialogView: View?, viewTag: Int) {
        if (SkinConfig.color.isEmpty()) {
            return
        }
        // The context must be a live Activity; an application context or a finishing activity
        // skips registration.
        if (dialogView != null && context is Activity && context.isFinishing == false) {
            Log.w("{gsdk_skin}", "register dialog view")
            mDialogViews.add(dialogView)
            val targetView = dialogView.findViewById<View>(viewTag)
            targetView?.post {
                applyDialogView(dialogView, viewTag)
            }
        }
    }

    /**
     * No activity or finishing check here, unlike the other register methods; only an empty
     * SkinConfig.color stops it.
     */
    fun registerPopupView(view: View, viewTag: Int) {
        if (SkinConfig.color.isEmpty()) {
            return
        }
        Log.w("{gsdk_skin}", "register popup view")
        mPopupViews.add(view)
        val targetView = view.findViewById<View>(viewTag)
        targetView?.post {
            applyPopupView(view, viewTag)
        }
    }

    fun unregisterAll() {
        // After this no target gets further skin changes until it is registered again.
        mActivities.clear()
        mDialogViews.clear()
        mPopupViews.clear()
    }

    fun unregister(activity: Activity?) {
        // Removing a null or unregistered activity leaves the list unchanged.
        mActivities.remove(activity)
    }

    fun unregisterDialogView(dialogView: View?) {
        mDialogViews.remove(dialogView)
    }

    fun unregisterPopupView(popupView: View?) {
        mPopupViews.remove(popupView)
    }

    fun notifyChangedListeners(viewTag: Int) {
        // Reapplies to each activity in registration order, using the same viewTag for all of
        // them.
        for (activity in mActivities) {
            apply(activity, viewTag)
        }
    }

    fun notifyChangedListenersForDialog(viewTag: Int) {
        for (dialogView in mDialogViews) {
            applyDialogView(dialogView, viewTag)
        }
    }

    fun notifyChangedListenersForPopupWindow(viewTag: Int) {
        for (popupView in mPopupViews) {
            applyPopupView(popupView, viewTag)
        }
    }

    // 兼容子view
    fun injectSkin(view: View?) {
        // Collects SkinViews under the given view and applies them at once, without registering
        // the view and without checking SkinConfig.color.
        val skinViews: MutableList<SkinView> =
            mutableListOf()
        SkinAttrSupport.addSkinViews(view, skinViews)
        for (skinView in skinViews) {
            skinView.apply()
        }
    }
}
