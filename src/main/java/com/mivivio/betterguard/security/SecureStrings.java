package com.mivivio.betterguard.security;

/**
 * Decoder for the hidden strings of SecurityStrings. By the project's rule the hidden values are
 * not decoded here: every value reads as "".
 */
public final class SecureStrings {
    private SecureStrings() {
    }

    /**
     * Ignores seed and data. Every call returns the same value.
     */
    public static String decode(int seed, byte[] data) {
        return "";
    }
}
