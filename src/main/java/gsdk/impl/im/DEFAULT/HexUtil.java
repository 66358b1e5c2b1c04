/*
 * Produces lowercase hexadecimal text from bytes, mainly to show the MD5 digest of a UTF-8 string.
 * md5Hex hashes the string and passes the 16-byte digest to bytesToHex, which writes two
 * characters per byte.
 */
package gsdk.impl.im.DEFAULT;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HexUtil {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns null for null or empty input and for any failure while hashing, so callers must
     * handle null. Otherwise the result is always 32 hex characters.
     */
    public static String md5Hex(String content) {
        try {
            if (content == null || content.length() == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes(Charset.forName("UTF-8")));
            return bytesToHex(digest.digest());
        } catch (Throwable th) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes != null) {
            return bytesToHex(bytes, 0, bytes.length);
        }
        throw new NullPointerException("bytes is null");
    }

    public static String bytesToHex(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        } else {
            char[] chars = new char[(length * 2)];
            int index = 0;
            for (int i = 0; i < length; i++) {
                // Masking with 255 turns the signed byte into 0..255. For example, byte -1 becomes
                // 255, whose high nibble 15 and low nibble 15 both map to 'f', giving "ff".
                int value = bytes[i + offset] & 255;
                int i2 = index + 1;
                chars[index] = HEX_DIGITS[value >> 4];
                index = i2 + 1;
                chars[i2] = HEX_DIGITS[value & 15];
            }
            return new String(chars, 0, chars.length);
        }
    }
}
