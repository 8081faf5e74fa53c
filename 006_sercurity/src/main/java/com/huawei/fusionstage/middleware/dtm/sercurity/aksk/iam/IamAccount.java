/*
 * Holds an IAM user name, domain name and a stored password string, and turns the password into
 * plain characters only when getPasswd is called. Decryption tries one scheme first and falls back
 * to a second that uses encryptKey. getPasswd returns a char array rather than a String, and the
 * callers in IamAuthcator clear that array with CipherUtil.clearArray once the login call returns.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.iam;

import com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils.StringUtils;
import com.huawei.fusionstage.middleware.dtm.sercurity.bsp.BspCipherUtil;
import com.huawei.fusionstage.middleware.dtm.sercurity.wcc.WccUtil;

public class IamAccount {
    private String userName;
    
    private String passwd;
    
    /**
     * Has no getter; it is read only by the fallback branch of getPasswd.
     */
    private String encryptKey;
    
    private String domainName;
    
    public IamAccount(String userName, String passwd, String encryptKey, String domainName) {
        this.userName = userName;
        this.passwd = passwd;
        this.encryptKey = encryptKey;
        this.domainName = domainName;
    }
    
    public String getUserName() {
        return this.userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    /**
     * 获取明文密码
     *
     * @return 明文密码
     */
    public char[] getPasswd() {
        // First attempt: BspCipherUtil.decrypt on the stored value, without encryptKey.
        String pwd = BspCipherUtil.decrypt(passwd);
        // Only when the first result is empty by StringUtils.isEmpty is the stored value decrypted
        // again with WccUtil using encryptKey, and that result is returned as is.
        if (StringUtils.isEmpty(pwd)) {
            return WccUtil.decrypt(passwd, encryptKey);
        }
        return pwd.toCharArray();
    }
    
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
    
    public String getDomainName() {
        return this.domainName;
    }
    
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
