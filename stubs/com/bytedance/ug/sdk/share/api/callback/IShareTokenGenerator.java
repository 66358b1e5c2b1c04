// Stand-in for the UG share SDK's token generator type (com.bytedance.ug.sdk.share.api.callback):
// ShareParams installs the default one (a_2) when none is given; the token itself is issued by the
// share server (ShareService asks it).
package com.bytedance.ug.sdk.share.api.callback;

public interface IShareTokenGenerator {
    class a_2 implements IShareTokenGenerator {
    }
}
