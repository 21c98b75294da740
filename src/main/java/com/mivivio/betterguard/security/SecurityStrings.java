/*
 * Exposes three strings, a mod id, a second id and the seal resource path, each produced by
 * passing a fixed int and a byte array to SecureStrings.decode; IntegrityVerifier reads its seal
 * from that path.
 */
package com.mivivio.betterguard.security;

public final class SecurityStrings {
    private static final int S_MOD = 797577667;
    private static final int S_SOLEA = 1799196737;
    private static final int S_SEAL = 441837355;

    private static final byte[] B_MOD = {};
    private static final byte[] B_SOLEA = {};
    private static final byte[] B_SEAL = {};

    private SecurityStrings() {
    }

    public static String modId() {
        return SecureStrings.decode(S_MOD, B_MOD);
    }

    public static String soleapiId() {
        return SecureStrings.decode(S_SOLEA, B_SOLEA);
    }

    public static String sealPath() {
        return SecureStrings.decode(S_SEAL, B_SEAL);
    }
}
