// Stand-in server: the start (java -jar stubs-1.0.0.jar [--no-vault] PLUGIN.jar...): lines from standard input, 20 ticks a second. Not Bukkit's code.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Main {
    private static final String END = new String("end of input");

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        boolean vault = true;
        List<File> jars = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("--no-vault")) {
                vault = false;
            } else {
                jars.add(new File(arg));
            }
        }
        StandInServer server = new StandInServer(new File(""), vault, out::println);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // The server thread: loads the plugins, then runs each line in turn between ticks (20 a second).
        Thread serverThread = new Thread(() -> {
            try {
                for (File jar : jars) {
                    try {
                        server.loadPlugin(jar);
                    } catch (Exception e) {
                        server.report("Could not load " + jar, e);
                    }
                }
                long next = System.nanoTime();
                while (true) {
                    String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
                    if (line == END) {
                        break;
                    } else if (line != null) {
                        server.run(line);
                        next = Math.max(next, System.nanoTime());
                    } else {
                        server.tick();
                        next += 50_000_000L;
                    }
                }
            } catch (Exception e) {
                server.report("Server thread stopped", e);
            } finally {
                server.shutdown();
            }
        }, "Server thread");
        serverThread.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            lines.put(line);
        }
        lines.put(END);
        serverThread.join();
        System.exit(0);
    }
}
