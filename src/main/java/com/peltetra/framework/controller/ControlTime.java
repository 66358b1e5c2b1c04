/*
 * Throttles repeated calls with two flags that a background thread clears after one second.
 * getCurrentState reports whether a call falls inside the one-second window opened by an earlier
 * call. setCode clears the callback flag either at once or after a second, depending on the code.
 * One shared instance is created lazily by getInstance under the class lock.
 */
package com.peltetra.framework.controller;

/**
 * 防止重复调用方法
 */

public class ControlTime {
    public boolean mCurrentStatus;
    /**
     * Volatile because the timer thread started in getCurrentState clears it while other threads
     * read it.
     */
    public volatile boolean mTimestamp;
    public static ControlTime mControlTime = null;

    public boolean mCallbackState;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ControlTime getInstance() {
        synchronized (ControlTime.class) {
            if (mControlTime == null) {
                synchronized (ControlTime.class) {
                    if (mControlTime == null) {
                        mControlTime = new ControlTime();
                    }
                }
            }
            return mControlTime;
        }
    }

    /**
     * 获取当前状态
     * @return boolean boolean
     */
    public synchronized boolean getCurrentState() {

        if (mControlTime == null){
            return  false;
        }

        // Example: a call at 0 ms finds the flag false, sets it and returns false. A call at 500
        // ms returns true. Once the thread clears the flag after about 1000 ms, the next call
        // returns false again. If the sleep is interrupted, the flag stays true.
        if (!mTimestamp){
            mTimestamp = true;
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        mTimestamp = false;
                    }catch (Exception e){

                    }
                }
            }.start();
            mCurrentStatus = false;
        }else{
            mCurrentStatus = true;
        }
        return mCurrentStatus;
    }

    public boolean getCallbackState(){
        return this.mCallbackState;
    }

    public void setCallbackState(boolean mCallbackState) {
        this.mCallbackState = mCallbackState;
    }

    /**
     * 判断接口回调过来的code
     * @param code
     */
    public void setCode(int code) {
        // Codes 2 and 15 leave mCallbackState as it is for about one second before clearing it;
        // any other code clears it at once.
        if (code == 2 || code == 15) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        mCallbackState = false;
                    } catch (Exception e) {

                    }
                }
            }.start();
        }else {
            mCallbackState = false;
        }
    }
}
