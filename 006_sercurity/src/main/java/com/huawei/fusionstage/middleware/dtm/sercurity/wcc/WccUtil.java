package com.huawei.fusionstage.middleware.dtm.sercurity.wcc;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;

import org.wcc.crypt.Crypter;
import org.wcc.crypt.CrypterFactory;

/**
 * WccUtil
 *
 */
public class WccUtil {

    private static final Crypter CRYPTER;

    static {
        // Runs once at class load; if either step throws, the class fails with
        // ExceptionInInitializerError and stays unusable.
        CRYPTER = CrypterFactory.getCrypter("AES_CBC");
        System.setProperty("beetle.application.home.path",
                PropertiesUtils.getStringProperty("wcc-path"));

    }

    /**
     * decrypt
     *
     * @param cipherText  cipherText
     * @param businessKey businessKey
     * @return char[]
     */
    public static char[] decrypt(String cipherText, String businessKey) {
        // businessKey is first decrypted with the root key, and that result becomes the key used
        // to decrypt cipherText.
        String plainBusinessKey = CRYPTER.decryptByRootKey(businessKey);
        return CRYPTER.decrypt(cipherText.toCharArray(), plainBusinessKey.toCharArray());

    }

    /**
     * decryptByRootKey
     *
     * @param businessKey businessKey
     * @return String
     */
    public static String decryptByRootKey(String businessKey) {
        return CRYPTER.decryptByRootKey(businessKey);
    }

}
