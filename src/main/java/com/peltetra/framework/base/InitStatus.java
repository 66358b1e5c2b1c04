/*
 * Integer codes for the SDK initialization state kept in InitApplication.byteDanceInitStatus.
 */
package com.peltetra.framework.base;

public interface InitStatus {
    //    未初始化
    int UNINITIALIZED = -2;
    //    初始化失败
    int INITIALIZEFAILED = -1;
    //    初始化成功
    int INITIALIZESUCCESSFUL = 0;
    //      初始化进行中
    int INITIALIZING = 1;
}
