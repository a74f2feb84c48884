package Zenvitix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The command-line jobs, each run as a child process in the test hosts.
 */
public class CommandLineTest {

    @Test
    public void helpPrintsUsageAndInterfaces() throws Exception {
        String out = ChildRun.run("-Help");
        assertTrue(out, out.contains("Usage: multicasthammer [-options] <first_group>"));
        assertTrue(out, out.contains("-Interface <name>"));
        assertTrue(out, out.contains("\tlo\t"));
    }
}
