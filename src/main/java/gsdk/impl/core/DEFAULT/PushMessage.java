package gsdk.impl.core.DEFAULT;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.core.applog.ITeaAgent;

import gsdk.library.wrapper_applog.AppLogParamsHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ITeaAgent CoreModuleIniter installs: appends the app log's common parameters to a url,
 * leaving any parameter the url already has.
 */
public class PushMessage implements ITeaAgent {

    @Override
    public String addCommonParams(String url, boolean isApi) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>();
        AppLogParamsHelper.fill(params, isApi);
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (uri.getQueryParameter(e.getKey()) != null) {
                continue;
            }
            sb.append(hasQuery ? '&' : '?').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            hasQuery = true;
        }
        return sb.toString();
    }
}
