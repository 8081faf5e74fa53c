package com.huawei.bsp.encrypt.cbb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import stubs.crypt.KeyFileCipher;

/**
 * Stand-in for the BSP crypto library's CipherManager (not available from any registry): only the
 * members this project calls. Text is encrypted with a key drawn from both the root key file and
 * the shared key file ({@link KeyFileCipher}); a missing file or another key fails.
 */
public final class CipherManager {
    private static final CipherManager INSTANCE = new CipherManager();

    private CipherManager() {
    }

    public static CipherManager getInstance() {
        return INSTANCE;
    }

    public char[] encrypt(char[] plainText, File rootKeyFile, File sharedKeyFile)
            throws IOException, GeneralSecurityException {
        return KeyFileCipher.encrypt(new String(plainText), Files.readAllBytes(rootKeyFile.toPath()),
                Files.readAllBytes(sharedKeyFile.toPath())).toCharArray();
    }

    public char[] decrypt(char[] cipherText, File rootKeyFile, File sharedKeyFile)
            throws IOException, GeneralSecurityException {
        return KeyFileCipher.decrypt(new String(cipherText), Files.readAllBytes(rootKeyFile.toPath()),
                Files.readAllBytes(sharedKeyFile.toPath())).toCharArray();
    }
}
