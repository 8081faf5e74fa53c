package org.wcc.crypt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import stubs.crypt.KeyFileCipher;

/**
 * Stand-in for the WCC crypto library's Crypter (not available from any registry): only the
 * members this project calls. The root key is the file {@code root.key} under the directory named
 * by the system property {@code beetle.application.home.path} (read on each call); a business key
 * is decrypted with the root key, and data with a given key, both by {@link KeyFileCipher}.
 */
public class Crypter {
    private static final String HOME_PATH = "beetle.application.home.path";

    private static final String ROOT_KEY = "root.key";

    Crypter() {
    }

    public String decryptByRootKey(String cipherText) {
        try {
            File rootKey = new File(System.getProperty(HOME_PATH, ""), ROOT_KEY);
            return KeyFileCipher.decrypt(cipherText, Files.readAllBytes(rootKey.toPath()));
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("decrypt by root key failed", e);
        }
    }

    public char[] decrypt(char[] cipherText, char[] key) {
        try {
            byte[] keyBytes = new String(key).getBytes(StandardCharsets.UTF_8);
            return KeyFileCipher.decrypt(new String(cipherText), keyBytes).toCharArray();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}
