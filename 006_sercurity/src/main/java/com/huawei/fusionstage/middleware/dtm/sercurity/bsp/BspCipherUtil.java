/*
 * Encrypts and decrypts strings with CipherManager, using a root key file and a shared key file
 * that both sit in the directory named by the "bsp-cipher-path" property. The single-argument
 * overloads pass the default shared key file name. Any exception is logged and turned into a null
 * return, so callers must check for null.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.bsp;

import com.huawei.bsp.encrypt.cbb.CipherManager;
import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.io.File;
import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;

/**
 * BspCipherUtil
 *
 */
public final class BspCipherUtil {

    private static final Logger LOGGER = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * File names, not key material; each is joined to the configured directory on every call.
     */
    private static final String ROOT_KEY = "root.key";

    private static final String SHARED_KEY = "common_shared.key";

    private BspCipherUtil() {

    }

    /**
     * encrypt
     *
     * @param val       val
     * @param sharedKey sharedKey
     * @return encrypt result
     */
    public static String encrypt(String val, String sharedKey) {
        try {
            // The directory is looked up on each call, so a changed property takes effect on the
            // next call.
            File dir = new File(PropertiesUtils.getStringProperty("bsp-cipher-path"));
            File rootFile = new File(dir, ROOT_KEY);
            // sharedKey names a file in the same directory as root.key.
            File shareFile = new File(dir, sharedKey);
            char[] cs = CipherManager.getInstance().encrypt(val.toCharArray(), rootFile, shareFile);
            return new String(cs);
        } catch (Exception e) {
            LOGGER.error("encrypt common_shared failed", e);
            return null;
        }
    }

    /**
     * encrypt
     *
     * @param val val
     * @return encrypt result
     */
    public static String encrypt(String val) {
        return BspCipherUtil.encrypt(val, SHARED_KEY);
    }

    /**
     * decrypt
     *
     * @param val       val
     * @param sharedKey sharedKey
     * @return decrypt result
     */
    public static String decrypt(String val, String sharedKey) {
        try {
            File dir = new File(PropertiesUtils.getStringProperty("bsp-cipher-path"));
            File rootFile = new File(dir, ROOT_KEY);
            File shareFile = new File(dir, sharedKey);

            char[] cs = CipherManager.getInstance().decrypt(val.toCharArray(), rootFile, shareFile);
            return new String(cs);
        } catch (Exception e) {
            // Only the message is logged here, while encrypt also logs the stack trace.
            LOGGER.error("decrypt common_shared failed: {}", e.getMessage());
            return null;
        }
    }

    /**
     * decrypt
     *
     * @param val val
     * @return decrypt result
     */
    public static String decrypt(String val) {
        return BspCipherUtil.decrypt(val, SHARED_KEY);
    }

}
