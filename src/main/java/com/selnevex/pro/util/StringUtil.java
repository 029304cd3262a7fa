/*
 * String helpers: an MD5 hex digest, and a float parse that turns unparseable text into zero.
 */
package com.selnevex.pro.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null if MD5 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toString(0xFF & aMessageDigest, 16);
                // Pads single-digit bytes so each byte gives two characters: 0x0a gives "a", which
                // is padded to "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Text that is not a number, such as "abc", yields 0 instead of an exception.
     */
    public static float parseFloatOrZero(String string) {
        try {
            return Float.parseFloat(string);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
