// Stand-in for cn.wandersnail.commons.util.StringUtils (the maker's commons library, served by no registry):
// hex conversions and number text.
package cn.wandersnail.commons.util;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Bytes as upper-case hex pairs separated by a space, e.g. "0A 1B FF".
     */
    public static String toHex(byte[] bytes) {
        return toHex(bytes, " ");
    }

    /**
     * Bytes as upper-case hex pairs joined by separator ("" gives "0A1BFF"); null gives "".
     */
    public static String toHex(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        String sep = separator == null ? "" : separator;
        StringBuilder sb = new StringBuilder(bytes.length * (2 + sep.length()));
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(String.format(Locale.ENGLISH, "%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * An int as lower-case hex, padded with a leading 0 to whole bytes, e.g. 0x403 gives "0403".
     */
    public static String toHex(int value) {
        String s = Integer.toHexString(value);
        return s.length() % 2 == 0 ? s : "0" + s;
    }

    /**
     * Parses hex text into bytes. With an empty separator the text is read two digits per byte
     * (an odd count gets a leading 0); otherwise each separated token is one byte. Returns null
     * when the text is not hex.
     */
    public static byte[] toByteArray(String hex, String separator) {
        if (hex == null) {
            return null;
        }
        try {
            if (separator == null || separator.isEmpty()) {
                String s = hex.length() % 2 == 0 ? hex : "0" + hex;
                byte[] bytes = new byte[s.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
                }
                return bytes;
            }
            String[] tokens = hex.trim().split(Pattern.quote(separator));
            byte[] bytes = new byte[tokens.length];
            int n = 0;
            for (String token : tokens) {
                String t = token.trim();
                if (t.isEmpty()) {
                    continue;
                }
                int v = Integer.parseInt(t, 16);
                if (v > 0xff) {
                    return null;
                }
                bytes[n++] = (byte) v;
            }
            return Arrays.copyOf(bytes, n);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Drops trailing zeros after the decimal point, and the point itself when nothing is left:
     * "12.50" gives "12.5", "12.0" gives "12".
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
