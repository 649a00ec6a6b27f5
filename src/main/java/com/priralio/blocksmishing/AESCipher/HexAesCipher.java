package com.priralio.blocksmishing.AESCipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encoding of stored names: AES-256 with a fixed key, as upper-case hex. It is
 * deterministic (no random IV), because the provider's WHERE clauses compare cipher text.
 */
public class HexAesCipher
{
    private static final String KEY = "com.priralio.blocksmishing.applist";

    public static String encrypt(String plain)
    {
        try
        {
            return plain == null ? null : crypt(Cipher.ENCRYPT_MODE, plain, KEY);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String hex)
    {
        try
        {
            return hex == null ? null : crypt(Cipher.DECRYPT_MODE, hex, KEY);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB with the SHA-256 of the key text as the 32-byte key; text in, hex out (or back). */
    static String crypt(int mode, String text, String key) throws Exception
    {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        if (mode == Cipher.ENCRYPT_MODE)
        {
            StringBuilder out = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
            {
                out.append(String.format("%02X", b & 0xff));
            }
            return out.toString();
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
