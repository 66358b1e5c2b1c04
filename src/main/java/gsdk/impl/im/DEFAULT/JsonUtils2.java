package gsdk.impl.im.DEFAULT;

import com.google.gson.Gson;

/**
 * The IM module's Gson.
 */
public class JsonUtils2 {
    public static final Gson json = new Gson();
}
