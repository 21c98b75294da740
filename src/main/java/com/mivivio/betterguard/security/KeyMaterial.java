/*
 * Derives a 16-byte key from a seed by combining two fixed int fragments, the seed and a per-index
 * multiple, then folding each mixed int down to one byte; the index into FRAG_B is rotated by
 * three, modulo 16.
 */
package com.mivivio.betterguard.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class KeyMaterial {
    static final Charset CHARSET = StandardCharsets.UTF_8;

    private static final int[] FRAG_A = {};

    private static final int[] FRAG_B = {};

    private KeyMaterial() {
    }

    static byte[] derive(int seed) {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            int mixed = (FRAG_A[i] ^ FRAG_B[(i + 3) & 15]) + seed + i * -1640531527;
            key[i] = (byte) (mixed ^ (mixed >>> 8));
        }
        return key;
    }
}
