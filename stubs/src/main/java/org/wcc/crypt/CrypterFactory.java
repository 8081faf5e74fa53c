package org.wcc.crypt;

/**
 * Stand-in for the WCC crypto library's CrypterFactory (not available from any registry): hands
 * out the stand-in {@link Crypter}; every algorithm name gets the same AES-GCM based one.
 */
public final class CrypterFactory {
    private CrypterFactory() {
    }

    public static Crypter getCrypter(String algorithm) {
        return new Crypter();
    }
}
