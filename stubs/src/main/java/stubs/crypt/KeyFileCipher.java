package stubs.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in part: the cipher shared by the stand-ins of the two vendor crypto libraries
 * ({@code org.wcc.crypt.Crypter}, {@code com.huawei.bsp.encrypt.cbb.CipherManager}).
 * AES-256-GCM; the key is SHA-256 over the given key material (e.g. key file contents);
 * the cipher text is Base64 of a 12-byte IV followed by the GCM output.
 */
public final class KeyFileCipher {
    private static final int IV_LENGTH = 12;

    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyFileCipher() {
    }

    public static String encrypt(String plainText, byte[]... keyMaterial) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, keyMaterial);
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String cipherText, byte[]... keyMaterial) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(cipherText);
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH), keyMaterial);
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv, byte[]... keyMaterial) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : keyMaterial) {
            digest.update(part);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(digest.digest(), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
