package com.priralio.blocksmishing.AESCipher;

import javax.crypto.Cipher;

/**
 * Encrypts the phone number (CTN) sent to the filter server, under a given key, as HexAesCipher
 * does: deterministic, upper-case hex.
 */
public class KeyedHexAesCipher
{
    /** The key the CTN is sent under. */
    public static String key = "com.priralio.blocksmishing.ctn";

    public static String encrypt(String plain, String key) throws Exception
    {
        return plain == null ? null : HexAesCipher.crypt(Cipher.ENCRYPT_MODE, plain, key);
    }
}
