/*
 * Keeps images by string key in one static concurrent map for the whole process. A null key or
 * image is ignored on put, and a null key reads as null, since ConcurrentHashMap rejects null keys
 * and values.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
    public static Map<String, GMIMImage> images = new ConcurrentHashMap<>();

    public static void put(String key, GMIMImage image) {
        if (key != null && image != null) {
            images.put(key, image);
        }
    }

    public static GMIMImage get(String key) {
        if (key == null) {
            return null;
        }
        return images.get(key);
    }

    public static void clear() {
        images.clear();
    }
}
