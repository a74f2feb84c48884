/*
 * Runs the program's command-line jobs as child JVMs and checks the events they print and their
 * tab-separated result rows. Interface names, addresses and the peer namespace come from
 * environment variables, so the two hosts must be set up before the run. The multicast and unicast
 * tests start the client first, in the peer, and wait for its first output before launching the
 * server here. lastRow then picks out the final counters printed for one address.
 */
package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The command-line jobs, each run as a child process in the test hosts: this one and the peer.
 */
public class CommandLineTest {
    /**
     * Interface and address of this host and of the peer, read from the environment the tests run
     * in.
     */
    static final String IF = System.getenv("ZT_IF");
    static final String PEER_IF = System.getenv("ZT_PEER_IF");
    static final String ADDR = System.getenv("ZT_ADDR");
    static final String PEER_ADDR = System.getenv("ZT_PEER_ADDR");

    /** The fields of the last result row printed for the address. */
    static String[] lastRow(String out, String address) {
        String[] row = null;
        for (String line : out.split("\n"))
            if (line.contains(" " + address + "\t"))
                row = line.split("\t");
        // Fails with the whole output as the message when no line names the address.
        assertTrue(out, row != null);
        return row;
    }

    @Test
    public void helpPrintsUsageAndInterfaces() throws Exception {
        String out = ChildRun.run("-Help");
        assertTrue(out, out.contains("Usage: multicasthammer [-options] <first_group>"));
        assertTrue(out, out.contains("-Interface <name>"));
        assertTrue(out, out.contains("\tlo\t"));
    }

    @Test
    public void multicastClientCountsWhatTheServerSends() throws Exception {
        // The client runs for 8 seconds against the server's 3, so it outlasts the sending and
        // still prints its LEAVE and final rows.
        ChildRun client = new ChildRun(ChildRun.PEER, "-Interface", PEER_IF, "-N", "2", "-Port", "8930",
                "-Log", "1", "-Duration", "8", "239.3.3.1");
        // The server is started only after the client reports joining both groups.
        assertTrue(client.out.toString(), client.waitFor("JOIN      239.3.3.1-2", 10000));
        String server = new ChildRun(null, "-Server", "-Interface", IF, "-N", "2", "-Port", "8930",
                "-Log", "1", "-Duration", "3", "239.3.3.1").finish(20000);
        String out = client.finish(20000);
        assertTrue(server, server.contains("Sending   239.3.3.1-2"));
        assertTrue(server, server.contains("Test stopped after 3 seconds."));
        assertTrue(out, out.contains("Receiving 239.3.3.1-2"));
        assertTrue(out, out.contains("LEAVE     239.3.3.1-2"));
        assertTrue(out, out.contains("Test stopped after 8 seconds."));
        for (String group : new String[] {"239.3.3.1", "239.3.3.2"}) {
            String[] row = lastRow(out, group);
            assertTrue(out, Long.parseLong(row[1]) > 0);
            assertEquals(out, "0", row[3]);
        }
    }

    /** A unicast server in this host, a client in the peer; returns {server, client} output. */
    static String[] unicast(String... args) throws Exception {
        ChildRun client = new ChildRun(ChildRun.PEER, "-Unicast", "-Interface", PEER_IF, "-Log", "1",
                "-Duration", "7");
        // The server is launched only once the client has printed a line containing Timestamp.
        assertTrue(client.waitFor("Timestamp", 10000));
        Vector cmd = new Vector(Arrays.asList("-Server", "-Interface", IF, "-Log", "1", "-Duration", "3"));
        cmd.addAll(Arrays.asList(args));
        // The caller's arguments, a direction and destination addresses, follow the fixed server
        // options.
        String server = new ChildRun(null, (String[]) cmd.toArray(new String[0])).finish(20000);
        return new String[] {server, client.finish(20000)};
    }

    @Test
    public void unicastOneWayClientShowsTheSender() throws Exception {
        String[] out = unicast("-1way", PEER_ADDR);
        assertTrue(out[0], out[0].contains("Sending   " + PEER_ADDR));
        // In the client's output the row is keyed by this host's address, the sender's.
        String[] row = lastRow(out[1], ADDR);
        assertTrue(out[1], Long.parseLong(row[1]) > 0);
        assertEquals(out[1], "0", row[2]);
    }

    @Test
    public void unicastBidirectionalServerCountsTheEcho() throws Exception {
        String[] out = unicast("-2way", PEER_ADDR);
        // With -2way the server's own row for the peer must count in both field 1 and field 2.
        String[] row = lastRow(out[0], PEER_ADDR);
        assertTrue(out[0], Long.parseLong(row[1]) > 0);
        assertTrue(out[0], Long.parseLong(row[2]) > 0);
    }

    @Test
    public void unicastServerPassesOverAnAddressThatDoesNotResolve() throws Exception {
        // An unresolvable name listed first must only produce an ERROR event. The server still
        // runs its full 3 seconds, and traffic still passes in both directions with the peer
        // listed after it.
        String[] out = unicast("-2way", "nosuchhost.invalid", PEER_ADDR);
        assertTrue(out[0], out[0].contains("ERROR     nosuchhost.invalid"));
        assertTrue(out[0], out[0].contains("Test stopped after 3 seconds."));
        assertTrue(out[1], Long.parseLong(lastRow(out[1], ADDR)[1]) > 0);
        assertTrue(out[0], Long.parseLong(lastRow(out[0], PEER_ADDR)[1]) > 0);
    }

    @Test
    public void checkedErrorsPrintTheUsage() throws Exception {
        // Each run pairs with the error at the same index: a non-numeric -N, a unicast address
        // given as the group, a server with no group, and a unicast server with no addresses.
        // ChildRun.run also asserts that each child exits with status 0.
        String[][] runs = {{"-N", "x", "239.1.1.1"}, {PEER_ADDR}, {"-Server"}, {"-Server", "-Unicast"}};
        String[] errors = {"ERROR: Invalid -N option.", "ERROR: /" + PEER_ADDR + " is not a multicast address.",
                "ERROR: You must specify a multicast group address",
                "ERROR: You must specify at least one address for unicast server mode"};
        for (int i = 0; i < runs.length; i++) {
            String out = ChildRun.run(runs[i]);
            assertTrue(out, out.contains(errors[i]));
            assertTrue(out, out.contains("Usage:"));
        }
    }
}
