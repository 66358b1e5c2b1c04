/*
 * Supplies a LineAuthenticator for the stored channel id, either returned by createService or
 * registered in ServiceRegistry by init.
 */
package gsdk.library.wrapper_account;

import android.content.Context;

public class LineServiceProvider implements ServiceCreator<LineAuthApi>,ServiceInitializer<LineAuthApi>{

    public String channelId;

    public LineServiceProvider(String channelId){
        this.channelId = channelId;
    }

    @Override
    public LineAuthApi createService(Context context) {
        return new LineAuthenticator(channelId);
    }

    @Override
    public void init(Context context) {
        // The context is unused because the authenticator needs only the channel id.
        ServiceRegistry.registerService(LineAuthApi.class, new LineAuthenticator(channelId));
    }
}
