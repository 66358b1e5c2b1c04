package com.bytedance.ttgame.sdk.module.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * A dialog tied to the Activity it was made for: it shows only while that Activity is alive and
 * is dismissed when the Activity is destroyed. Subclasses name the background view of their
 * content (getRootResId), which pops in when the dialog shows if the content was handed to
 * setContextViewForAnimation.
 */
public abstract class LifecycleDialog extends Dialog {

    /** A click on one of the dialog's buttons. */
    public interface OnClickListener {
        void onClicked();
    }

    private static final long ANIMATION_MS = 200L;

    /** The dialog a subclass's create() shows and reuses while it lives (one at a time). */
    protected static LifecycleDialog sDialog;

    protected Activity mActivity;
    private View animationRoot;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public LifecycleDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public LifecycleDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    /** Id of the view that carries the dialog's background. */
    public abstract int getRootResId();

    /** The content view whose background view is animated on show. */
    public void setContextViewForAnimation(View contentView) {
        animationRoot = contentView;
    }

    public boolean isDestroyed() {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /** Shows the dialog (on the UI thread) unless its Activity is gone or it already shows. */
    public void showLifecycleDialog() {
        if (isDestroyed()) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (isDestroyed() || isShowing()) {
                return;
            }
            watchActivity();
            show();
            startShowAnimation();
        });
    }

    /** Dismisses the dialog if it shows and its Activity is still there. */
    public void dismissLifecycleDialog() {
        unwatchActivity();
        if (isShowing() && mActivity != null && !mActivity.isDestroyed()) {
            super.dismiss();
        }
    }

    private void startShowAnimation() {
        if (animationRoot == null) {
            return;
        }
        View background = animationRoot.findViewById(getRootResId());
        if (background == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.addAnimation(new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(ANIMATION_MS);
        background.startAnimation(set);
    }

    private void watchActivity() {
        if (lifecycleCallbacks != null) {
            return;
        }
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mActivity) {
                    unwatchActivity();
                    if (isShowing()) {
                        LifecycleDialog.super.dismiss();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        mActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void unwatchActivity() {
        if (lifecycleCallbacks != null && mActivity != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = null;
    }
}
