package com.huawei.fusionstage.middleware.dtm.sercurity;

import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.sercurity.bsp.BspCipherUtil;

/**
 * dtm使用bsp的对外鉴权和加密组件
 *
 */
@IModuleCondition(keyArr = "bsp-cipher-path", mode = IModuleCondition.ConditionMode.NOT_EMPTY)
public class BspDtmSecurity extends AbstractDtmSecurity {
    /**
     * 根据密钥id来解密
     *
     * @param cipherText ciphertext
     * @param keyId key id
     * @return 解密密钥
     */
    @Override
    public String decrypt(String cipherText, String keyId) {
        String plainText = BspCipherUtil.decrypt(cipherText, keyId);
        if (plainText == null) {
            return cipherText;
        }
        return plainText;
    }

    /**
     * 使用缺省密钥配置来解密
     *
     * @param cipherText ciphertext
     * @return 解密后密钥
     */
    @Override
    public String decrypt(String cipherText) {
        String plainText = BspCipherUtil.decrypt(cipherText);
        if (plainText == null) {
            return cipherText;
        }
        return plainText;
    }

    /**
     * 根据密钥id来加密
     *
     * @param plainText 明文
     * @param keyId key id
     * @return 密文
     */
    @Override
    public String encrypt(String plainText, String keyId) {
        String cipherText = BspCipherUtil.encrypt(plainText, keyId);
        if (cipherText == null) {
            return plainText;
        }
        return cipherText;
    }

    /**
     * 使用缺省密钥配置来加密
     *
     * @param plainText 明文
     * @return 密文
     */
    @Override
    public String encrypt(String plainText) {
        String cipherText = BspCipherUtil.encrypt(plainText);
        if (cipherText == null) {
            return plainText;
        }
        return cipherText;
    }

}
