/*
 * Measures the screen cutout (notch) size in pixels and hands it to a GenericEventCallback as a
 * boxed int. On API 28 and above it reads the first cutout bounding rectangle from the decor
 * view's root insets, and the callback runs later from a posted task. Below API 28 it picks a
 * vendor check from Build.MANUFACTURER and calls back synchronously. Those checks use reflection
 * on vendor classes, system features or framework dimen resources, and some vendors get fixed
 * values. A missing cutout, unknown vendor or failed lookup gives 0.
 */
package com.peltetra.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class GetCutoutHeight {
    /**
     * On API 28 and above mContext must be an Activity because it is cast to one. The raw callback
     * receives an autoboxed Integer.
     */
    public void getCutoutHeight(Context mContext, GenericEventCallback callback){
        if (android.os.Build.VERSION.SDK_INT >= 28){
            Activity actibity = (Activity) mContext;
            View decorView = actibity.getWindow().getDecorView();
            if(decorView != null){
                // Posting defers the read until the decor view has processed its queued work, when
                // root window insets are available; an unattached view returns no insets.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        int safeInset = 0;
                        WindowInsets insets = decorView.getRootWindowInsets();
                        // getDisplayCutout is null when there is no cutout or the window does not
                        // extend into it, which gives 0.
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if(displayCutout !=  null){
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects != null && rects.size() > 0) {
                                int orientation = mContext.getResources().getConfiguration().orientation;
                                // Only the first rectangle counts. In landscape the width is used,
                                // so left 0 and right 88 give 88. In portrait the bottom edge is
                                // used, so top 0 and bottom 80 give 80. Any other orientation
                                // reports 0 but still calls back.
                                Rect rect = rects.get(0);
                                if(orientation == Configuration.ORIENTATION_LANDSCAPE ){
                                    safeInset = rect.right - rect.left;
                                }else if(orientation == Configuration.ORIENTATION_PORTRAIT ){
                                    safeInset = rect.bottom;
                                }
                                callback.doEvent(safeInset);
                            }else{
                                callback.doEvent(0);
                            }
                        }else{
                            callback.doEvent(0);
                        }
                    }
                });
            }else{
                callback.doEvent(0);
            }
        }else {
            // Lowercasing lets "HUAWEI" and "Huawei" match. Any other manufacturer keeps -1,
            // matches no case below and reports 0.
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            int oldNotchProductCode = -1;
            switch (manufacturer){
                case "huawei":
                    oldNotchProductCode = 0;
                    break;
                case "xiaomi":
                    oldNotchProductCode = 1;
                    break;
                case "vivo":
                    oldNotchProductCode = 2;
                    break;
                case "oppo":
                    oldNotchProductCode = 3;
                    break;
                case "smartisan":
                    oldNotchProductCode = 4;
                    break;
                case "oneplus":
                    oldNotchProductCode = 5;
                    break;
                case "meizu":
                    oldNotchProductCode = 6;
                    break;
                case "samsung":
                    oldNotchProductCode = 7;
                    break;
            }

            int safeInset = 0;
            // Each vendor case replaces 0 only when its check succeeds. The oneplus case sets 80
            // without any check.
            switch (oldNotchProductCode){
                case 0:
                    if(hasNotch_huawei(mContext)){
                        safeInset = getNotchHeight_huawei(mContext);
                    }
                    break;
                case 1:
                    if(hasNotch_xiaomi(mContext)){
                        safeInset = getNotchHeight_xiaomi(mContext);
                    }
                    break;
                case 2:
                    if(hasNotch_vivo(mContext)){
                        // Converts 27 dp to pixels, rounding by adding 0.5 before truncation.
                        // Density 3.0 gives 81.5, so 81; density 2.75 gives 74.75, so 74.
                        safeInset = (int)( 27 * mContext.getResources().getDisplayMetrics().density + 0.5f);
                    }
                    break;
                case 3:
                    if(hasNotch_oppo(mContext)){
                        // Fixed pixel values here and for smartisan are not scaled by density.
                        safeInset = 80;
                    }
                    break;
                case 4:
                    if(hasNotch_smartisan(mContext)){
                        safeInset = 82;
                    }
                    break;
                case 5:
                    safeInset = 80;
                    break;
                case 6:
                    if(hasNotch_meizu(mContext)){
                        safeInset = getNotchHeight_meizu(mContext);
                    }
                    break;
                case 7:
                    if(hasNotch_samsung(mContext)){
                        safeInset = getNotchHeight_samsung(mContext);
                    }
                    break;
            }
            callback.doEvent(safeInset);
        }
    }


    // huawei
    public static boolean hasNotch_huawei( Context context ) {
        boolean ret = false ;
        try {
            // Loads the vendor class through the app's class loader; on other devices this throws
            // ClassNotFoundException and false is returned.
            ClassLoader cl = context.getClassLoader() ;
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil") ;
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen") ;
            // The static method is invoked with the Class object as receiver, which reflection
            // ignores for static methods.
            ret = (boolean) get.invoke(HwNotchSizeUtil) ;
        } catch (ClassNotFoundException e) {
            Log.e("GetCutoutHeight", "hasNotchInScreen ClassNotFoundException" ) ;
        } catch (NoSuchMethodException e) {
            Log.e("GetCutoutHeight", "hasNotchInScreen NoSuchMethodException" ) ;
        } catch (Exception e) {
            Log.e("GetCutoutHeight", "hasNotchInScreen Exception" ) ;
        } finally {
            // Returning from finally means any throwable, caught or not, ends in a plain false.
            return ret ;
        }
    }


    public int getNotchHeight_huawei(Context context) {
        int notchHeight = 0 ;
        int[] ret = new int[]{ 0 , 0} ;
        try {
            ClassLoader cl = context.getClassLoader() ;
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil") ;
            Method get = HwNotchSizeUtil.getMethod("getNotchSize") ;
            // Only the second element of the returned array is used as the height. Any reflection
            // failure leaves notchHeight at 0.
            ret = ( int[]) get.invoke(HwNotchSizeUtil) ;
            notchHeight = ret[1] ;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } finally {
            return notchHeight ;
        }
    }

    //xiaomi
    public static boolean hasNotch_xiaomi(Context context) {
        boolean ret = false ;
        try {
            ClassLoader classLoader = context.getClassLoader() ;
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties") ;
            //参数类型
            Class[] paramTypes= new Class[2] ;
            paramTypes[0]= String.class ;
            paramTypes[1]= int.class ;
            // SystemProperties.getInt is reached by reflection and called with the property name
            // and a default of 0.
            Method getInt = SystemProperties.getMethod("getInt" , paramTypes) ;
            //参数
            Object[] params = new Object[2];
            params[0] = new String("ro.miui.notch") ;
            params[1] = new Integer(0) ;
            int hasNotch = (int) getInt.invoke(SystemProperties, params) ;
            // Only the value 1 counts as a notch; any other value, including the default 0, gives
            // false.
            if (hasNotch == 1) ret = true ;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret ;
        }
    }

    public int getNotchHeight_xiaomi(Context context){
        int resourceId = context.getResources().getIdentifier( "notch_height" , "dimen" , "android" ) ;
        // getIdentifier returns 0 when the resource does not exist, which gives 0 pixels.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0 ;
    }

    // vivo
    public static boolean hasNotch_vivo(Context context) {
        boolean ret = false ;
        try {
            ClassLoader cl = context.getClassLoader() ;
            Class ftFeature = cl.loadClass("android.util.FtFeature") ;
            Method get = ftFeature.getMethod("isFeatureSupport", int.class) ;
            // Passes the fixed flag value to the vendor feature query and returns its boolean
            // answer.
            ret = (boolean) get.invoke(ftFeature, 0x00000020) ;
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException" ) ;
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException" ) ;
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception" ) ;
        } finally {
            return ret ;
        }
    }

    // oppo
    public static boolean hasNotch_oppo(Context context) {
        // Plain system feature query without reflection or exception handling.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism") ;
    }

    //smartisan
    public static boolean hasNotch_smartisan(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader() ;
            Class displayUtilsSmt = classLoader.loadClass("smartisanos.api.DisplayUtilsSmt") ;
            //参数类型
            Class[] paramTypes= new Class[1] ;
            paramTypes[0]= int.class ;
            Method get = displayUtilsSmt.getMethod("isFeatureSupport" , paramTypes) ;
            // The vendor query takes an int flag, called here with 1.
            ret = (boolean) get.invoke(displayUtilsSmt , 1) ;
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException" ) ;
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException" ) ;
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception" ) ;
        } finally {
            return ret ;
        }
    }

    //meizu
    public static boolean hasNotch_meizu(Context context){
        try{
            ClassLoader classLoader = context.getClassLoader();
            Class FlymeFeature = classLoader.loadClass("flyme.config.FlymeFeature");
            // 通过public类直接获取
            Field IS_FRINGE_DEVICE = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            // The field is static, so get(null) reads it. Catching Throwable as well makes any
            // loading or access error end in false.
            return (boolean)(IS_FRINGE_DEVICE.get(null));
        }catch (ClassNotFoundException e){
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException" ) ;
        }catch (Exception e){
            Log.e("Notch", "hasNotchAtVivo Exception" ) ;
        }catch (Throwable e){
        }
        return false;
    }

    public int getNotchHeight_meizu(Context context){
        int resourceId = context.getResources().getIdentifier( "fringe_height" , "dimen" , "android" ) ;
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0 ;
    }

    //samsung
    public static boolean hasNotch_samsung(Context context){
        boolean ret = false;
        try{
            String cutout = null ;
            Resources resources = context.getResources() ;
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resourceId > 0){
                cutout = resources.getString(resourceId) ;
            }
            // Any non-empty cutout configuration string counts as a notch. A missing resource
            // leaves cutout null and ret false.
            if(cutout != null && !TextUtils.isEmpty(cutout)){
                ret = true;
            }

        }catch (Exception e){
            Log.e("Notch", "hasNotchAtVivo Exception" ) ;
        }finally {
            return ret;
        }
    }

    public int getNotchHeight_samsung(Context context){
        // The Samsung height is the framework status bar height, not a cutout measurement.
        int resourceId = context.getResources().getIdentifier( "status_bar_height" , "dimen" , "android" ) ;
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0 ;
    }
}
