/*
 * Helpers for the image upload path: guessing an image format from a file's first bytes, file size
 * and existence checks, an image's aspect ratio from its bounds, and MIME type or extension lookup
 * for a Uri. getImageExtension calls readFileHeader, which calls bytesToHex, then matches the hex
 * header against the signature table by prefix in either direction.
 */
package gsdk.impl.mediaupload.DEFAULT;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageUtils {

    /**
     * Keys are hex strings of leading file bytes mapped to extensions; several keys share a prefix
     * and map to the same extension. As a HashMap, its iteration order is not fixed.
     */
    public static HashMap<String, String> imageSignatures = new HashMap<>();

    static {
        imageSignatures.put("ffd8ffe000104a464946", "jpg");
        imageSignatures.put("89504e470d0a1a0a0000", "png");
        imageSignatures.put("52494646", "webp");
        imageSignatures.put("49492a00227105008037", "tif");
        imageSignatures.put("424d228c010000000000", "bmp");
        imageSignatures.put("424d8240090000000000", "bmp");
        imageSignatures.put("424d8e1b030000000000", "bmp");
        imageSignatures.put("424d", "bmp");
    }

    public static String getImageExtension(String filePath) {
        String extension = "";
        String header = readFileHeader(filePath);
        // The first key that starts with the header, or that the header starts with, wins; both
        // sides are lowercased because bytesToHex emits uppercase. A 6-character header thus
        // matches any longer key beginning with it, and a 4-character key matches any header
        // beginning with it.
        for (String key : imageSignatures.keySet()) {
            if (!TextUtils.isEmpty(header) && (key.toLowerCase().startsWith(header.toLowerCase()) || header.toLowerCase().startsWith(key.toLowerCase()))) {
                extension = imageSignatures.get(key);
                break;
            }
        }

        if (!TextUtils.isEmpty(extension)) {
            return extension;
        } else {
            return "";
        }
    }

    public static String readFileHeader(String filePath) {
        String fileHeaderStr = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // Only 3 bytes are read, giving a 6-digit hex header; in a shorter file the unread
            // bytes stay zero.
            byte[] b = new byte[3];
            fis.read(b, 0, b.length);
            fileHeaderStr = bytesToHex(b);
        } catch (Exception e) {
            // A missing or unreadable file gives an empty header, which getImageExtension treats
            // as no match and so returns "".
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return fileHeaderStr;
    }

    public static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns null, not an empty string, for a null or empty array.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a negative signed byte to 0..255, and the padding keeps two
            // digits per byte, e.g. 10 becomes "0A".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static long getFileSizeKb(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            // Integer division truncates: 2047 bytes gives 1, and any file under 1024 bytes gives
            // 0.
            return fis.getChannel().size()
                    / 1024L;
        } catch (Throwable throwable) {
            // Any failure, including a missing file, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static double getImageAspectRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the dimensions are read and no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int heightH = options.outHeight;
        int widthW = options.outWidth;

        // A file that cannot be decoded leaves the dimensions at 0 and yields Double.MAX_VALUE.
        if (heightH == 0 || widthW == 0) {
            return Double.MAX_VALUE;
        } else {
            // The longer side is always divided by the shorter, so the ratio is at least 1:
            // 1080x1920 and 1920x1080 both give about 1.78.
            if (heightH >= widthW) {
                return 1.0 * heightH / widthW;
            }
            return 1.0 * widthW / heightH;
        }
    }

    public static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            // A null uri gives a wildcard image type instead of null.
            return "image/*";
        }
        String mimeType;
        // content Uris ask the ContentResolver; others derive the type from the extension in the
        // Uri string, and either lookup can return null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static String getExtensionFromUri(Context context, Uri uri) {
        String type = getMimeType(context, uri);
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so the original throwable is thrown as is;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
