package com.priralio.blocksmishing.util;

/** The AppUtils number and text helpers under the names MessageListActivity uses. */
public class NumberUtil extends AppUtils {
    public static String decodeUtf8Subject(String str) {
        return fixUtf8Encoding(str);
    }

    public static String decodeEucKrSubject(String str) {
        return fixEucKrEncoding(str);
    }

    public static boolean isSpecialNumber(String str) {
        return containsNonDigitOrHash(str);
    }

    /** Keys are "check`id`number". */
    public static String getNumberFromKey(String key) {
        return getThirdField(key);
    }

    public static String getIdFromKey(String key) {
        return getSecondField(key);
    }
}
