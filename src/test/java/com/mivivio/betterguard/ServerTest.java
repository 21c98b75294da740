package com.mivivio.betterguard;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** Base of the test classes that share one server, started through the launcher before them. */
public abstract class ServerTest {
    @TempDir
    protected static Path dir;
    protected static TestHost host;

    @BeforeAll
    static void startServer() {
        host = TestHost.start(dir);
    }
}
