/*
 * Shows a full-screen, swipeable gallery of the image URIs passed in the launching intent (the
 * "data" list and the starting "index"), with one ImageFragment per page. The pager's adapter
 * builds each fragment from its URI and an opening-animation flag that only the page at the start
 * index receives. The adapter stores the pager's primary page in currentFragment, so a back press
 * plays that fragment's dismiss animation. Each fragment loads its image with Glide into a
 * zoomable tile view, and the view's scale callback fades the activity's root, title and
 * save-button backgrounds. Saving starts from the button or a long press and reaches the
 * activity's saveImage, which asks for storage permissions before saving the current page's URI.
 */
package com.bytedance.ttgame.module.webview.gallery.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.module.webview.R;
import com.ixigua.touchtileimageview.TouchTileImageView;

import gsdk.impl.webview.DEFAULT.LogSender;
import gsdk.impl.webview.DEFAULT.ImageActions;
import gsdk.impl.webview.DEFAULT.BaseActivity;
import gsdk.impl.webview.DEFAULT.AuthService2;
import gsdk.impl.webview.DEFAULT.GalleryPager;
import gsdk.impl.webview.DEFAULT.TransitionStyle;
import gsdk.impl.webview.DEFAULT.ZoomableImage;
import gsdk.impl.webview.DEFAULT.BaseImHandler;
import gsdk.impl.webview.DEFAULT.GalleryCallback;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 接收传递过来的图片uri列表和当前显示的position
 * 取到uri，可以加载可放大的图片，加载gif
 * 透明背景
 * 上下调动直接“上屏”/“下屏”退出（返回的时候带个短的动画）
 * 长按保存图片到本地
 */

public class GalleryViewPagerActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of the activity; onDestroy sets it back to null.
     */
    public static GalleryCallback pendingCallback = null;

    public GalleryPager viewPager;
    /**
     * Read from the intent's "data" extra and may be null, in which case the pager reports zero
     * pages and no title is shown.
     */
    public ArrayList<Uri> uris;
    /**
     * Zero-based start page from the "index" extra, defaulting to 0; the title shows it one-based,
     * so index 2 of five images reads "3/5".
     */
    public int index;
    public TextView pageTitle;
    /**
     * Set by the adapter's setPrimaryItem; while it is still null, onBackPressed falls back to the
     * default back behaviour.
     */
    public ImageFragment currentFragment;
    /**
     * True until the adapter builds the page at index once, so a fragment rebuilt later at that
     * position gets false.
     */
    public boolean isAnimateOpen = true;
    public TextView saveImageButton;
    public View rootView;

    /**
     * 单个图片的fragment
     */
    public static class ImageFragment extends Fragment {
        public Uri imageUri;
        public TouchTileImageView imageView;

        public CircularProgressBar loadingProgress;
        public ProgressBar progressBar;

        @Nullable
        @Override
        public View onCreateView(
                @NonNull LayoutInflater inflater,
                @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the page view to its container itself.
            return inflater.inflate(R.layout.viewpager_item, container, false);
        }

        /**
         * Wires the tile view and starts the image load once the fragment's view exists; if
         * getView() is null, nothing is set up and dismiss later returns early.
         */
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getView() == null) {
                return;
            }
            imageView = getView().findViewById(R.id.image_view);
            loadingProgress = getView().findViewById(R.id.loading_progress);
            progressBar = getView().findViewById(R.id.progress_bar);
            // The cast throws if the host is any other activity; the result may still be null when
            // the fragment is detached, so each use checks it.
            GalleryViewPagerActivity activity = ((GalleryViewPagerActivity) getActivity());

            imageView.setMultiThreadDecodeEnabled(true);
            imageView.setBounceEdgeEffect(true);
            imageView.setBounceScaleEffect(true);
            imageView.setBounceFlingEffect(true);
            imageView.setCallback(new BaseImHandler() {

                @Override
                public void onScale(float progress) {
                    // Maps scale progress to a 0..255 alpha, truncating: progress 1.0 gives 255
                    // (opaque), 0.5 gives 127.
                    int alpha = (int) (progress * 255.0f);
                    if (activity != null) {
                        // Fades the activity's backgrounds together with the image while the user
                        // drags or scales it away.
                        activity.applyOverlayAlpha(alpha);
                    }
                }

                @Override
                public void onDismiss() {
                    // A dismiss gesture from the view runs the same animated close as a back
                    // press.
                    dismiss();
                }

                @Override
                public void onLongPress() {
                    // save image
                    saveImage();
                }

                @Override
                public boolean onBackPressed() {
                    // Routes a back press seen by the view into the animated dismiss.
                    dismiss();
                    return true;
                }
            });

            // The arguments come from createInstance; without them the callbacks stay wired but no
            // image is loaded.
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            // The key "url" must match the one written in createInstance.
            imageUri = bundle.getParcelable("url");
            boolean isAnimateOpen = bundle.getBoolean("mAnimateOpen", false);
            bundle.putBoolean("mAnimateOpen", isAnimateOpen);

            // Both listener paths hide the spinner and return false, which lets Glide carry on to
            // the target below; overrideOf(300, 300) requests the resource at a fixed 300 by 300
            // pixel size instead of the target's measured size.
            Glide.with(this)
                    .load(imageUri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                com.bumptech.glide.request.target.Target<Drawable>
                                        target, DataSource dataSource,
                                boolean isFirstResource) {
                            return handleResourceReady(
                                    resource,
                                    model,
                                    target,
                                    dataSource,
                                    isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                            Object model,
                                            com.bumptech.glide.request.target.Target<Drawable>
                                                    target,
                                            boolean isFirstResource) {
                            // On failure the spinner is hidden and nothing is shown in the tile
                            // view.
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        // Called from onResourceReady only to hide the spinner; the drawable
                        // itself is delivered to the SimpleTarget.
                        public boolean handleResourceReady(Drawable resource,
                                            Object model,
                                            com.bumptech.glide.request.target.Target<Drawable> target,
                                            DataSource dataSource,
                                            boolean isFirstResource) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return false;
                        }

                    })
                    .apply(RequestOptions.overrideOf(300, 300))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                            showImage(resource, transition);
                        }

                        public void showImage(@NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> transition) {
                            // The view can be null if onActivityCreated returned before finding
                            // it.
                            if (imageView == null) {
                                return;
                            }
                            // Aspect ratio is width over height, for example 600 by 300 gives 2.0;
                            // the drawable is then set through the ZoomableImage cast.
                            imageView.setImageAspectRatio(
                                    (float) resource.getIntrinsicWidth()
                                            / (float) resource.getIntrinsicHeight());
                            ((ZoomableImage) imageView).setImageDrawable(resource);
                            // A GIF drawable does not animate until start is called.
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).start();
                            }
                            // Sets how the pull-down dismiss gesture animates.
                            imageView.setPullDownToDismissStyle(
                                    TransitionStyle.TransitionAndScale);
                            // Hands the loaded view and its URI to ImageActions.openImage with the
                            // host activity.
                            ImageActions.openImage(
                                    getActivity(),
                                    imageUri,
                                    imageView);
                        }

                    });

        }

        /**
         * Long-press save; a null imageUri means the arguments were missing, so nothing is done.
         */
        private void saveImage() {
            if (imageUri == null) {
                return;
            }
            try {
                // Its callback calls the activity's saveImage, which saves the pager's current
                // item rather than this fragment's imageUri directly.
                AuthService2.saveImage(getActivity(),
                        imageUri.toString(),
                        new AuthService2.Callback() {
                            @Override
                            public void onResult(String result) {
                                GalleryViewPagerActivity activity =
                                        (GalleryViewPagerActivity) getActivity();
                                if (activity != null) {
                                    activity.saveImage();
                                }
                            }
                    });
            } catch (Exception e) {
                // Any exception from the save request is only printed.
                e.printStackTrace();
            }
        }

        /**
         * 关闭当前Fragment，类似finish
         */
        public void dismiss() {
            // No view means there is nothing to animate, so the activity is not finished here
            // either.
            if (imageView == null) {
                return;
            }
            ((ZoomableImage) imageView).dismissWith(null, () -> {
                // finish activity
                finishActivity();
            });
        }

        /**
         * Finishes through defaultBackPressed, not onBackPressed, because the activity's override
         * would call dismiss again; overridePendingTransition(0, 0) suppresses the window
         * animation after the view's own dismiss animation.
         */
        private void finishActivity() {
            if (getActivity() instanceof GalleryViewPagerActivity) {
                ((GalleryViewPagerActivity) getActivity()).defaultBackPressed();
                getActivity().overridePendingTransition(0, 0);
            }
        }

        /**
         * 创建当前fragment的实例
         * @param imageToUri 当前图片的Uri地址
         * @param isAnimateOpen 是否执行进入动画
         * @return 返回当前fragment实例
         */
        public static ImageFragment newInstance(Uri imageToUri, boolean isAnimateOpen) {
            // Delegates to createInstance.
            return createInstance(imageToUri, isAnimateOpen);
        }

        /**
         * Packs the URI and animation flag into arguments so they are restored if the system
         * recreates the fragment.
         */
        public static ImageFragment createInstance(
                Uri imageToUri,
                boolean isAnimateOpen) {
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("url", imageToUri);
            bundle.putBoolean("mAnimateOpen", isAnimateOpen);
            fragment.setArguments(bundle);
            return fragment;
        }

    }

    /*
     * 初始化
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Binds the views, sets up the status bar, reads the intent extras, then attaches the
        // adapter and title listener before jumping to the start page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        rootView = findViewById(R.id.root);
        viewPager = findViewById(R.id.view_pager);
        pageTitle = findViewById(R.id.page_title);
        saveImageButton = findViewById(R.id.save_image);

        // The button and a long press both end in saveImage.
        saveImageButton.setOnClickListener(view -> onSaveClick(view));

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23; the layout extends under the status bar,
        // which is made fully transparent with colour 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    this.getWindow().getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(0);
        }
        uris = getIntent().getParcelableArrayListExtra("data");
        index = getIntent().getIntExtra("index", 0);
        // Starts fully opaque; the fragment's scale callback lowers it during a dismiss gesture.
        applyOverlayAlpha(255);
        // The counter is shown only for two or more images; index 0 of 3 gives "1/3".
        if (uris != null && uris.size() >= 2) {
            String title = String.format("%d/%d", index + 1, uris.size());
            pageTitle.setText(title);
        } else {
            pageTitle.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new LogSender(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the page at the start index animates, and only the first time it is built,
                // for example index 2 animates on first creation but not after being rebuilt.
                boolean animateOpen = isAnimateOpen && index == position;
                Fragment fragment = ImageFragment.newInstance(uris.get(position), animateOpen);
                if (animateOpen) {
                    isAnimateOpen = false;
                }
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Tracks the visible fragment so back presses reach its dismiss.
                super.setPrimaryItem(container, position, object);
                currentFragment = (ImageFragment) object;
            }

            @Override
            public int getCount() {
                // Null uris gives an empty pager instead of a NullPointerException.
                return uris == null ? 0 : uris.size();
            }
        });

        viewPager.addOnPageChangeListener(new GalleryPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position,
                    float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter one-based as the user swipes; with fewer than two images it is
                // updated while hidden.
                if (uris != null) {
                    String title = String.format("%d/%d", i + 1, uris.size());
                    pageTitle.setText(title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Jumps to the page chosen by the intent after the adapter exists.
        viewPager.setCurrentItem(index);
    }

    private void onSaveClick(View view) {
        saveImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference when this activity is destroyed.
        pendingCallback = null;
    }

    private void defaultBackPressed() {
        // Plain back behaviour used once the dismiss animation ends, bypassing the override below.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Plays the current page's dismiss animation, which then finishes the activity through
        // defaultBackPressed.
        if (currentFragment != null) {
            currentFragment.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * set overlay alpha.
     * @param alpha a int value
     */
    private void applyOverlayAlpha(int alpha) {
        // Without a root view or its background the method returns before touching the button and
        // title, so they only fade when the root does.
        if (rootView == null) {
            return;
        }
        Drawable drawable = rootView.getBackground();
        if (drawable == null) {
            return;
        }
        drawable.setAlpha(alpha);

        if (saveImageButton != null) {
            if (saveImageButton.getBackground() != null) {
                saveImageButton.getBackground().setAlpha(alpha);
            }
        }
        if (pageTitle != null) {
            if (pageTitle.getBackground() != null) {
                pageTitle.getBackground().setAlpha(alpha);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Passes results to PermissionMediator so the request started in saveImage receives its
        // callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Save Image file.
     */
    private void saveImage() {
        try {
            // Guards the index before it is used, for example three URIs allow current items 0 to
            // 2.
            if (uris != null
                && viewPager != null
                && uris.size() > viewPager.getCurrentItem()) {
                Timber.tag("gsdk_gallery")
                        .d("urllist size " + uris.size()
                                + "current item is"
                                + viewPager.getCurrentItem());
                // Requests both storage permissions; the save runs only in the callback, after the
                // result is known.
                PermissionMediator.checkPermission(
                        this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionMediator.DefaultPermissionRequest() {
                            @Override
                            public void onPermissionRequest(
                                    boolean hasPermission,
                                    String permissionName) {
                                super.onPermissionRequest(hasPermission, permissionName);
                                // The current item is read at callback time, so the saved image is
                                // the page showing when permission is granted.
                                if (hasPermission && uris != null) {
                                    ImageActions.saveImage(
                                            GalleryViewPagerActivity.this,
                                            uris.get(viewPager.getCurrentItem()).toString(),
                                            true,
                                            null);
                                } else {
                                    // A denial only shows a short message; nothing is saved.
                                    Toast.makeText(GalleryViewPagerActivity.this,
                                            getString(R.string.gsdk_webview_upload_permission_file),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            /**
                             * Callback of requestPermissions{@link Activity#requestPermissions}
                             * @param hasPermission has permission
                             * @param permissionsName required permissions
                             * @param grantResults asked result
                             */
                            @Override
                            public void onPermissionRequest(
                                    boolean hasPermission,
                                    @NonNull String[] permissionsName,
                                    int[] grantResults) {
                                super.onPermissionRequest(
                                        hasPermission,
                                        permissionsName,
                                        grantResults);
                                // Same handling as the other overload: save the current page if
                                // permission was granted, otherwise show the denial message.
                                if (hasPermission && uris != null) {
                                    ImageActions.saveImage(
                                            GalleryViewPagerActivity.this,
                                            uris.get(viewPager.getCurrentItem()).toString(),
                                            true,
                                            null);
                                } else {
                                    Toast.makeText(GalleryViewPagerActivity.this,
                                            getString(R.string.gsdk_webview_upload_permission_file),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception from checking or saving is only printed, so a failed save does not
            // close the gallery.
            e.printStackTrace();
        }
    }
}
