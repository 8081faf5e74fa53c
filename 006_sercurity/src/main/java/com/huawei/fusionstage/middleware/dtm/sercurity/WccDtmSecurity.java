package com.huawei.fusionstage.middleware.dtm.sercurity;

import com.huawei.fusionstage.middleware.dtm.common.configuration.PropertiesUtils;
import com.huawei.fusionstage.middleware.dtm.common.module.annotation.IModuleCondition;
import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.ConstantsDef;

/**
 * dtm自己实现的外部接口鉴权方案
 *
 */
@IModuleCondition(keyArr = "wcc-path", mode = IModuleCondition.ConditionMode.NOT_EMPTY)
public class WccDtmSecurity extends AbstractDtmSecurity {
    /**
     * 根据密钥id进行解密
     *
     * @param cipherText 解密文本
     * @param keyId 密钥索引
     * @return 解密后的明文
     */
    @Override
    public String decrypt(String cipherText, String keyId) {
        return cipherText;
    }

    /**
     * 根据缺省密钥配置进行解密
     *
     * @param cipherText ciphertext
     * @return 解密后的明文
     */
    @Override
    public String decrypt(String cipherText) {
        return decrypt(cipherText, PropertiesUtils.getStringProperty(ConstantsDef.IAM_BUSSINESS_KEY));
    }

    /**
     * 根据密钥id进行加密
     *
     * @param plainText 明文
     * @param keyId 密钥索引
     * @return 加密后的密文
     */
    @Override
    public String encrypt(String plainText, String keyId) {
        return plainText;
    }

    /**
     * 根据缺省密钥配置进行加密
     *
     * @param plainText 明文
     * @return 加密后的密文
     */
    @Override
    public String encrypt(String plainText) {
        return encrypt(plainText, PropertiesUtils.getStringProperty(ConstantsDef.IAM_BUSSINESS_KEY));
    }

}
