/*
 * Lazily created, process-wide holder for one ITeaAgent. getInstance creates it under the class
 * lock, init stores the agent, and fetchTeaAgent returns it, which is null until init is called.
 */
package com.bytedance.ttgame.core.applog;

public class BaseAppLogContextHolder {

    public static BaseAppLogContextHolder instance;

    public ITeaAgent iTeaAgent;

    public static BaseAppLogContextHolder getInstance() {
        if (instance == null) {
            synchronized (BaseAppLogContextHolder.class) {
                if (instance == null) {
                    instance = new BaseAppLogContextHolder();
                }
            }
        }
        return instance;
    }

    public void init(ITeaAgent tea){
        this.iTeaAgent = tea;
    }

    public ITeaAgent fetchTeaAgent(){
        return this.iTeaAgent;
    }

}
