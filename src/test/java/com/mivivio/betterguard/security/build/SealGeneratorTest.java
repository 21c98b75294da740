/*
 * Runs SealGenerator.main on the compiled classes and reads its output back to check the seal's
 * format and contents. The first test parses every entry and compares each stored hash with
 * SHA-256 over the class file. The second test gives the tool a classes folder that lacks one
 * protected class and expects it to fail.
 */
package com.mivivio.betterguard.security.build;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The build's seal tool over the compiled classes. */
class SealGeneratorTest {
    /**
     * The path is relative to the working directory, so the classes must be compiled before these
     * tests run.
     */
    private static final Path CLASSES = Path.of("target/classes");
    /**
     * Order matters: the seal's entry names, kept in the order they are read, must equal this
     * list.
     */
    private static final List<String> PROTECTED = List.of(
            "com/mivivio/betterguard/security/AccessGate.class",
            "com/mivivio/betterguard/security/IntegrityVerifier.class",
            "com/mivivio/betterguard/security/SecurityContext.class",
            "com/mivivio/betterguard/security/ProtectedBootstrap.class",
            "com/mivivio/betterguard/internal/core/EngineCore.class",
            "com/mivivio/betterguard/anticheat/AntiCheatEngine.class");

    @Test
    void sealHoldsTheHashesOfTheSixProtectedClasses(@TempDir Path dir) throws Exception {
        // The out folder does not exist yet, so the tool has to create it.
        Path seal = dir.resolve("out/betterguard.seal");
        SealGenerator.main(new String[] {CLASSES.toString(), seal.toString()});

        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (DataInputStream in = new DataInputStream(Files.newInputStream(seal))) {
            // Layout: an int marker, a version byte of 1 and a short count. Each entry then holds
            // a short length, a UTF-8 name and a 32-byte digest.
            assertEquals(0x42475331, in.readInt());
            assertEquals(1, in.readByte());
            int count = in.readShort();
            for (int i = 0; i < count; i++) {
                String name = new String(in.readNBytes(in.readShort()), StandardCharsets.UTF_8);
                entries.put(name, in.readNBytes(32));
            }
            // Nothing may follow the last entry.
            assertEquals(-1, in.read());
        }
        assertEquals(PROTECTED, List.copyOf(entries.keySet()));
        for (String name : PROTECTED) {
            byte[] expected = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(CLASSES.resolve(name)));
            assertArrayEquals(expected, entries.get(name), name);
        }
    }

    @Test
    void missingProtectedClassFailsTheTool(@TempDir Path dir) throws Exception {
        // Only the first five are copied, so AntiCheatEngine.class is missing.
        for (String name : PROTECTED.subList(0, 5)) {
            Path copy = dir.resolve("classes").resolve(name);
            Files.createDirectories(copy.getParent());
            Files.copy(CLASSES.resolve(name), copy);
        }
        assertThrows(IllegalStateException.class, () -> SealGenerator.main(
                new String[] {dir.resolve("classes").toString(), dir.resolve("seal").toString()}));
    }
}
