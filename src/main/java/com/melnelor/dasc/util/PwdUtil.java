/*
 * Hashes passwords with SHA-256 over their UTF-8 bytes and compares the results as hex strings.
 */
package com.melnelor.dasc.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.springframework.stereotype.Component;

@Component
public class PwdUtil {

    public String encode(String rawPwd) {
        try {
            // The result is 64 lowercase hex characters, and the same input gives the same string,
            // which validate relies on.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(rawPwd.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean validate(String rawPwd, String encodedPwd) {
        // A null on either side gives false instead of an exception; otherwise the raw password is
        // hashed and compared as text, so stored values must be lowercase hex.
        return rawPwd != null && encodedPwd != null && encode(rawPwd).equals(encodedPwd);
    }
}
