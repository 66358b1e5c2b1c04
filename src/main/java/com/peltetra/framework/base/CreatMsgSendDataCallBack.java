/*
 * Callback delivering a built MsgSendData on success, or a failure string.
 */
package com.peltetra.framework.base;

import com.bytedance.ttgame.module.im.api.model.MsgSendData;

public interface CreatMsgSendDataCallBack {
    void onSuccess(MsgSendData data);

    void onFail(String string);
}
