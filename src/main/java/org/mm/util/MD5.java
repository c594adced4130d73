/*
 * Computes MD5 digests as 32-digit lowercase hex, either of a string's UTF-8 bytes or of a file
 * read in 8 KB chunks. Both methods share one digest factory and one hex formatter.
 */
package org.mm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * 字符串(UTF-8)的MD5,32位小写十六进制
     */
    public static String getMd5(String text) {
        return toHex(newDigest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 文件内容的MD5,32位小写十六进制
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int readsize;
            while ((readsize = in.read(buffer)) > 0) {
                digest.update(buffer, 0, readsize);
            }
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is wrapped as
            // unchecked instead of being declared by callers.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 makes BigInteger read the digest as non-negative, and %032x pads with zeros, so
        // a digest starting with byte 0x00 still gives 32 digits.
        return String.format("%032x", new BigInteger(1, bytes));
    }
}
