package Zenvitix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

/**
 * The command line run as a user runs it: a child JVM, in this test host or, with a namespace, in
 * the peer one. Its output is collected as it comes.
 */
class ChildRun {
    static final String PEER = System.getenv("ZT_PEER_NS");
    Process process;
    StringBuffer out = new StringBuffer();
    Thread reader;

    ChildRun(String namespace, String... args) throws IOException {
        Vector cmd = new Vector();
        if (namespace != null)
            cmd.addAll(Arrays.asList("ip", "netns", "exec", namespace));
        cmd.addAll(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.net.preferIPv4Stack=true", "-cp", System.getProperty("java.class.path"),
                "Zenvitix.ZenviTix"));
        cmd.addAll(Arrays.asList(args));
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        reader = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = in.readLine()) != null;)
                        out.append(line).append('\n');
                } catch (IOException e) {
                }
            }
        };
        reader.start();
    }

    /** Polls the output for the text for at most the given time. */
    boolean waitFor(final String text, long millis) throws Exception {
        return Gui.waitFor(() -> out.indexOf(text) >= 0, millis);
    }

    /** Waits for the child to end by itself and for its last output; returns all it printed. */
    String finish(long millis) throws InterruptedException {
        if (!process.waitFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS))
            process.destroyForcibly();
        reader.join(millis);
        return out.toString();
    }

    static String run(String... args) throws Exception {
        ChildRun run = new ChildRun(null, args);
        String output = run.finish(20000);
        org.junit.Assert.assertEquals(output, 0, run.process.exitValue());
        return output;
    }
}
