/*
 * Initializes the Twitter SDK, with explicit consumer credentials when both are set, and then
 * registers a TwitterAuthenticator in ServiceRegistry.
 */
package gsdk.library.wrapper_account;

import android.content.Context;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class TwitterServiceProvider implements ServiceInitializer<TwitterAuthApi> {

    public String consumerKey;
    public String consumerSecret;

    public TwitterServiceProvider(){
    }

    public TwitterServiceProvider(String consumerKey,String consumerSecret){
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
    @Override
    public void init(Context context) {
        AuthEventMonitor.checkMonitorService();
        // If either value is null or empty, as with the no-argument constructor, the SDK is
        // initialized from the context alone.
        if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)){
            Twitter.initialize(new TwitterConfig.Builder(context)
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey,consumerSecret))
                    .build());
        }else {
            Twitter.initialize(context);
        }

        // Registration happens after the SDK is initialized, so the service can only be looked up
        // once Twitter is set up.
        ServiceRegistry.registerService(TwitterAuthApi.class, new TwitterAuthenticator());
    }
}
