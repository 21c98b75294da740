/*
 * Generates the build-time integrity seal: it hashes each listed protected class file under a
 * classes directory with SHA-256 and writes the name and digest pairs to a binary file. The layout
 * is a header (int magic, byte version, short entry count) followed by one record per class: a
 * short name length, the UTF-8 name bytes, and a 32-byte digest with no length prefix. A missing
 * class aborts the run before the output file is opened.
 */
package com.mivivio.betterguard.security.build;

import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Build-time generator for the integrity seal of the protected classes.
 */
public final class SealGenerator {
    private static final int MAGIC = 0x42475331; // BGS1
    private static final byte VERSION = 1;
    /**
     * Paths are relative to the classes directory with '/' separators, and they are also stored in
     * the seal as the entry names; their order here is the record order in the output.
     */
    private static final List<String> PROTECTED_CLASSES = List.of(
        "com/mivivio/betterguard/security/AccessGate.class",
        "com/mivivio/betterguard/security/IntegrityVerifier.class",
        "com/mivivio/betterguard/security/SecurityContext.class",
        "com/mivivio/betterguard/security/ProtectedBootstrap.class",
        "com/mivivio/betterguard/internal/core/EngineCore.class",
        "com/mivivio/betterguard/anticheat/AntiCheatEngine.class"
    );

    private SealGenerator() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: SealGenerator <classesDir> <outputSeal>");
            System.exit(1);
        }

        Path classesDir = Path.of(args[0]);
        Path output = Path.of(args[1]);

        // LinkedHashMap keeps the entries in list order, so the seal is byte-for-byte repeatable
        // for the same class files.
        Map<String, byte[]> hashes = new LinkedHashMap<>();
        // One digest instance is reused for every file, because digest(byte[]) resets it after
        // each hash.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        for (String entry : PROTECTED_CLASSES) {
            Path file = classesDir.resolve(entry);
            if (!Files.isRegularFile(file)) {
                throw new IllegalStateException("Missing protected class: " + file);
            }
            hashes.put(entry, digest.digest(Files.readAllBytes(file)));
        }

        // getParent() is null when the output is a bare file name, and then there is no directory
        // to create.
        Path parent = output.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(output))) {
            out.writeInt(MAGIC);
            out.writeByte(VERSION);
            // Example: six classes give a 7-byte header, and the AccessGate entry, with its
            // 49-byte name, takes 2 + 49 + 32 = 83 bytes.
            out.writeShort(hashes.size());
            for (Map.Entry<String, byte[]> e : hashes.entrySet()) {
                byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
                out.writeShort(name.length);
                out.write(name);
                out.write(e.getValue());
            }
        }

        System.out.println("Seal written: " + output + " (" + hashes.size() + " entries)");
    }
}
