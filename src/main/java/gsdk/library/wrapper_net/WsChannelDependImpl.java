/*
 * Adapts the wschannel library's dependency interface to this SDK's helpers: logging goes to
 * Logger2, native loading to NativeLoader, and network type to the numeric value from
 * NetworkUtils. One shared instance is exposed statically.
 */
package gsdk.library.wrapper_net;

import android.content.Context;

import com.bytedance.common.wschannel.channel.IWsChannelDepend;

import gsdk.library.wrapper_utility.Logger2;
import gsdk.library.wrapper_utility.NativeLoader;
import gsdk.library.wrapper_utility.NetworkUtils;

public class WsChannelDependImpl implements IWsChannelDepend {

    public static WsChannelDependImpl instance = new WsChannelDependImpl();

    public static WsChannelDependImpl getInstance() {
        return instance;
    }

    @Override
    public boolean loggerDebug() {
        return Logger2.isDebug();
    }

    @Override
    public void loggerD(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    @Override
    public void loadLibrary(Context context, String libName) {
        NativeLoader.loadLibrary(context, libName);
    }

    /**
     * The adapter argument is ignored; calls keep using this class's own implementations.
     */
    @Override
    public void setAdapter(IWsChannelDepend adapter) {
    }

	@Override
	public int getNetworkType(Context context) {
		return NetworkUtils.getNetworkType(context).getValue();
	}

}
