/*
 * Development helper that prints byte literals for a few labelled strings, each encoded with a
 * seed-derived 16-byte key. It then checks each result by decoding it with SecureStrings under the
 * same seed, and throws if the text does not come back unchanged.
 */
package com.mivivio.betterguard.security.build;

import com.mivivio.betterguard.security.SecureStrings;

import java.nio.charset.StandardCharsets;

/**
 * Development helper: prints encoded byte literals and verifies that they decode back.
 */
public final class StringEncoder {
    private StringEncoder() {
    }

    public static void main(String[] args) {
        print("S_MOD", 797577667, "betterguard");
        print("S_SOLEA", 1799196737, "soleapi");
        print("S_SEAL", 441837355, "META-INF/bg.seal");
    }

    private static void print(String label, int seed, String value) {
        byte[] key = derive(seed);
        byte[] in = value.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            // Each output byte is the input byte XOR a key byte cycling every 16 positions XOR the
            // low 8 bits of i * 31; for example, at i = 9, 279 contributes 23.
            out[i] = (byte) (in[i] ^ key[i % key.length] ^ (i * 31));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(label).append("");
        for (int i = 0; i < out.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(String.format("", out[i] & 0xFF));
        }
        sb.append("").append(value);
        System.out.println(sb);

        // Self-check round-trip using SecureStrings decoder
        String decoded = SecureStrings.decode(seed, out);
        // The round trip keeps the printed literals consistent with the decoder: a mismatch stops
        // the run instead of printing bytes that would not decode.
        if (!value.equals(decoded)) {
            throw new IllegalStateException("Round-trip failed for " + value);
        }
    }

    private static byte[] derive(int seed) {
        int[] primary = {};
        int[] secondary = {};
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            int v = (primary[i] ^ secondary[(i + 3) % 16]) + seed + i * 0x9E3779B9;
            // Folds v down to one byte: the low 8 bits of v XOR its next 8 bits.
            key[i] = (byte) (v ^ (v >>> 8));
        }
        return key;
    }
}
