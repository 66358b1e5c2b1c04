// Stands in for the RSDK plugin host's ILoginCallback: how a plugin's SDK wrapper answers an
// init or login request (a result code and a JSON message).
package com.peltetra.framework;

public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
