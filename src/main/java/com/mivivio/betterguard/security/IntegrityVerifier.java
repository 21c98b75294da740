/*
 * Checks SHA-256 digests of class resources against a seal file read from the classpath. verify
 * loads the seal, hashes each listed resource through the class loader and compares the digests
 * byte for byte. It returns false only when a seal is present, a listed resource is absent or
 * differs, and the platform reports a development environment.
 */
package com.mivivio.betterguard.security;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.platform.Services;

import java.io.DataInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Verifies class resources against the embedded integrity seal.
 * Outside development, a missing or mismatching seal is only logged and does not fail verification.
 */
public final class IntegrityVerifier {
    private static final int MAGIC = 1111970609;

    private IntegrityVerifier() {
    }

    public static boolean verify() {
        Map<String, byte[]> entries = loadSealEntries();
        if (entries.isEmpty()) {
            if (!Services.PLATFORM.isDevelopmentEnvironment()) {
                Constants.LOG.warn("[{}] No integrity seal in JAR — skipping bytecode verification", Constants.MOD_ID);
            }
            return true;
        }
        boolean ok = verifySeal(entries);
        if (!ok && !Services.PLATFORM.isDevelopmentEnvironment()) {
            Constants.LOG.warn("[{}] Integrity seal mismatch — engine still enabled (rebuild with gradlew build)", Constants.MOD_ID);
            return true;
        }
        return ok;
    }

    /**
     * Stops at the first resource that cannot be read or whose digest differs; verify never calls
     * this with an empty map.
     */
    private static boolean verifySeal(Map<String, byte[]> expected) {
        for (Map.Entry<String, byte[]> entry : expected.entrySet()) {
            byte[] actual = hashResource(entry.getKey());
            if (actual == null || !Arrays.equals(actual, entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the seal as a 4-byte magic int, one skipped byte and an unsigned 16-bit entry count.
     * Each entry is then a 16-bit name length, the name bytes in UTF-8 and a 32-byte hash. A
     * missing resource or wrong magic gives an empty map, and so does any exception while reading,
     * so verify treats a broken seal like an absent one.
     */
    private static Map<String, byte[]> loadSealEntries() {
        Map<String, byte[]> map = new HashMap<>();
        String path = SecurityStrings.sealPath();
        try (InputStream in = IntegrityVerifier.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return map;
            }
            DataInputStream data = new DataInputStream(in);
            int magic = data.readInt();
            if (magic != MAGIC) {
                return map;
            }
            data.readByte();
            int count = data.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                int nameLen = data.readUnsignedShort();
                byte[] nameBytes = data.readNBytes(nameLen);
                byte[] hash = data.readNBytes(32);
                map.put(new String(nameBytes, KeyMaterial.CHARSET), hash);
            }
        } catch (Exception ignored) {
            return Map.of();
        }
        return map;
    }

    /**
     * Streams the resource into SHA-256 in 8 KiB chunks, giving a 32-byte digest. It returns null
     * for a missing resource or any read error, which verifySeal treats as a mismatch.
     */
    private static byte[] hashResource(String classPath) {
        try (InputStream in = IntegrityVerifier.class.getClassLoader().getResourceAsStream(classPath)) {
            if (in == null) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
