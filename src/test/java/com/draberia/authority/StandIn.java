// Test harness over the stand-in server (stubs' standin package, not Bukkit's code) with the plugin as this build makes it.
package com.draberia.authority;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import standin.StandInServer;

/**
 * Starts the stand-in server in a folder (a JUnit @TempDir) with the plugin from target/classes, runs typed lines
 * (standin.Lines.USAGE lists them) and returns what they printed. The plugin's classes get their own class loader,
 * so each server starts with fresh static state: read state through {@link #server}, not the plugin's classes.
 * <pre>
 * StandIn mc = new StandIn(dir).file("config.yml", "freeze:\n  block-commands: false\n").start();
 * List&lt;String&gt; out = mc.run("join Alice op", "join Bob", "Alice: /freeze Bob");
 * assertTrue(out.contains("[Bob] You have been frozen!"));
 * assertTrue(mc.server.getPlayerExact("Bob").hasMetadata("authority_frozen"));
 * mc.close(); // in @AfterEach
 * </pre>
 */
public final class StandIn implements AutoCloseable {
    public final Path folder;
    public StandInServer server;
    /**
     * The list is synchronized because server threads may print while the test thread reads.
     */
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private boolean vault = true;

    public StandIn(Path folder) {
        this.folder = folder;
    }

    /** Before start(): no Vault (so no economy). */
    public StandIn withoutVault() {
        vault = false;
        return this;
    }

    /** Before start(): writes a file into plugins/DraberiaAuthority/ (e.g. config.yml). */
    public StandIn file(String name, String content) {
        try {
            Path file = folder.resolve("plugins/DraberiaAuthority").resolve(name);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server and enables the plugin. */
    public StandIn start() {
        // Every printed line is appended to output, in order.
        server = new StandInServer(folder.toFile(), vault, output::add);
        try {
            // The code source of the plugin's own class is target/classes, which is loaded in a
            // new class loader.
            server.loadPlugin(new File(DraberiaAuthority.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Runs the lines in order on this thread (the server thread); returns the lines they printed. */
    public List<String> run(String... lines) {
        // This is the index before the lines run, and only what comes after it is returned. Lines
        // printed by other threads in that time are included too.
        int from = output.size();
        for (String line : lines) {
            server.run(line);
        }
        // A subList view of a synchronized list must be copied while holding its lock.
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    /** Everything printed since the server was made. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    /** Disables the plugin and stops the server's threads. */
    @Override
    public void close() {
        // The server is null when start() never ran or threw before the server was made.
        if (server != null) {
            server.shutdown();
        }
    }
}
