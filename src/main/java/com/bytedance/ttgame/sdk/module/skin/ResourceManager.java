/*
 * Looks up drawables, colors, dimensions and layouts by name in a given Resources object and
 * package. Every lookup except getOriginLayout first runs the name through appendSuffix, so one
 * set of names can resolve to suffixed variants. Each lookup logs the name it uses. On
 * Resources.NotFoundException it logs the message and returns null for object results or -1 for
 * numbers.
 */
package com.bytedance.ttgame.sdk.module.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

public class ResourceManager {

    public final Resources mResources;
    public final String mPackageName;
    public final String mSuffix;

    public Resources getResources() {return mResources;}

    public String getPackageName() {return mPackageName;}

    public static final String DEFTYPE_DRAWABLE = "drawable";
    public static final String DEFTYPE_COLOR = "color";
    public static final String DEFTYPE_DIMEN = "dimen";
    public static final String DEFTYPE_LAYOUT = "layout";

    public ResourceManager(Resources resources, String packageName, String suffix) {
        mResources = resources;
        mPackageName = packageName;
        // A null suffix becomes empty, so appendSuffix handles both cases with one emptiness
        // check.
        mSuffix = suffix == null ? "" : suffix;
    }

    public Drawable getDrawableByName(String resourceName) {
        try {
            resourceName = appendSuffix(resourceName);
            Log.w("{gsdk_skin}", "getDrawable " + resourceName);
            int resId = mResources.getIdentifier(resourceName, DEFTYPE_DRAWABLE, mPackageName);
            // getIdentifier returns 0 for an unknown name instead of throwing. getDrawable(0) then
            // throws NotFoundException, which is caught below and turned into null.
            return mResources.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
            return null;
        }
    }

    public int getLayout(String layoutName) {
        try {
            layoutName = appendSuffix(layoutName);
            Log.w("{gsdk_skin}", "getLayout " + layoutName);
            // Returns the identifier without fetching the resource. An unknown name therefore
            // comes back as 0 from getIdentifier, and the -1 in the catch is used only if the
            // lookup itself throws.
            return mResources.getIdentifier(layoutName, DEFTYPE_LAYOUT, mPackageName);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * Uses the name exactly as given, without the suffix. This lets callers reach the layout whose
     * name has no suffix even when a suffix is configured.
     */
    public int getOriginLayout(String layoutName) {
        try {
            Log.w("{gsdk_skin}", "getOriginLayout " + layoutName);
            return mResources.getIdentifier(layoutName, DEFTYPE_LAYOUT, mPackageName);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
            return -1;
        }
    }

    public int getColor(String colorName) {
        try {
            colorName = appendSuffix(colorName);
            Log.w("{gsdk_skin}", "getColor " + colorName);
            int colorId = mResources.getIdentifier(colorName, DEFTYPE_COLOR, mPackageName);
            // An unknown name gives id 0, and getColor(0) throws, so the result is -1.
            return mResources.getColor(colorId);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
            return -1;
        }
    }

    public int getDimension(String dimenName) {
        try {
            dimenName = appendSuffix(dimenName);
            Log.w("{gsdk_skin}", "getDimension " + dimenName);
            int resId = mResources.getIdentifier(dimenName, DEFTYPE_DIMEN, mPackageName);
            // getDimension returns a float in pixels. The cast drops the fraction, so 12.7 becomes
            // 12.
            return (int)mResources.getDimension(resId);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
            return -1;
        }
    }

    public ColorStateList getColorStateList(String colorName) {
        try {
            colorName = appendSuffix(colorName);
            Log.w("{gsdk_skin}", "getColorStateList " + colorName);
            int colorId = mResources.getIdentifier(colorName, DEFTYPE_COLOR, mPackageName);
            return mResources.getColorStateList(colorId);
        } catch (Resources.NotFoundException e) {
            Log.e("{gsdk_skin}", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Example: name "btn" with suffix "night" gives "btn_night". A null or empty suffix returns
     * the name unchanged.
     */
    private String appendSuffix(String resourceName) {
        if (TextUtils.isEmpty(mSuffix)) {
            return resourceName;
        }
        StringBuilder stringBuilder = new StringBuilder(resourceName);
        stringBuilder.append("_");
        stringBuilder.append(mSuffix);
        return stringBuilder.toString();
    }
}
