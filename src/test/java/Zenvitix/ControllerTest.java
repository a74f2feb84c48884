/*
 * Checks Controller settings directly, on Controllers built by multicast(), which fills in the
 * group fields that reset() reads. The tests cover the TTL reaching the server socket, a bind
 * failure, how a rate is split into pauses, cutting a group range at the last octet, and a
 * ClientThread's lost and reordered counts on the loopback interface.
 */
package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import org.junit.Test;

/**
 * The settings rules the jobs rest on, in-process.
 */
public class ControllerTest {

    /**
     * Builds a non-GUI Controller for count groups starting at group. getAddress()[3] is a signed
     * byte, so an octet such as 250 arrives as -6. The reset test expects 250 in the field after
     * reset().
     */
    static Controller multicast(String group, int count) throws Exception {
        Controller c = new Controller();
        c.guiMode = false;
        c.firstGroup = InetAddress.getByName(group);
        c.groupFirstByte = c.firstGroup.getAddress()[3];
        c.groupCount = count;
        return c;
    }

    @Test
    public void serverSendsWithTheCheckedTtl() throws Exception {
        Controller c = multicast("239.1.1.10", 1);
        c.setClientMode(false);
        c.ni = NetworkInterface.getByName("lo");
        // The TTL set here must be the one on the socket the ServerThread opens.
        c.tempTTL = 4;
        assertFalse(c.reset());
        ServerThread server = new ServerThread(c);
        assertEquals(4, server.sock.getTimeToLive());
        server.sock.close();

        // A ServerThread on a port another socket already holds must throw BindException rather
        // than start.
        c.udpPort = 8945;
        java.net.DatagramSocket holder = new java.net.DatagramSocket(c.udpPort);
        try {
            new ServerThread(c);
            org.junit.Assert.fail("a port held by another socket is reported");
        } catch (java.net.BindException e) {
        } finally {
            holder.close();
        }

        // On the command line a TTL of 300 is out of range. The child must print the error and
        // carry on with the value the message names, shown in its settings.
        String out = ChildRun.run("-Server", "-Interface", "lo", "-TTL", "300", "-N", "1", "-Duration", "1", "239.1.1.10");
        assertTrue(out, out.contains("ERROR: Time-to-live must be between 0 and 255.  Changed TTL to 33."));
        assertTrue(out, out.contains("TTL:               33"));
    }

    @Test
    public void setRateSplitsThePause() {
        Controller c = new Controller();
        // Pins how rate 9 splits into sleepMicros, sleepNanos, extraPacketInterval and
        // extraPackets, and that rate 999 leaves only a nanosecond pause.
        c.setRate(9);
        assertEquals(100, c.sleepMicros);
        assertEquals(0, c.sleepNanos);
        assertEquals(10, c.extraPacketInterval);
        assertEquals(50, c.extraPackets);
        c.setRate(999);
        assertEquals(0, c.sleepMicros);
        assertEquals(1, c.sleepNanos);
    }

    @Test
    public void resetCutsGroupsToTheLastOctetAndReportsANonMulticastGroupOnce() throws Exception {
        // Ten groups from .250 would run past .255, so reset() keeps six, .250 to .255, sets the
        // prefix and builds a model.
        Controller c = multicast("239.1.1.250", 10);
        assertTrue(c.reset());
        assertEquals(250, c.groupFirstByte);
        assertEquals(6, c.groupCount);
        assertEquals("239.1.1.", c.groupPrefix);
        assertNotNull(c.model);

        // A non-multicast group throws BadConfigException on the first reset(). The second reset()
        // returns false with invalidParameters set, instead of throwing again.
        c = multicast("10.201.0.9", 1);
        try {
            c.reset();
            org.junit.Assert.fail();
        } catch (BadConfigException e) {
            assertTrue(e.getMessage().endsWith("is not a multicast address."));
        }
        assertFalse(c.reset());
        assertTrue(c.invalidParameters);
    }

    /** The sequence numbers a ClientThread reads from datagrams sent to its group on lo. */
    @Test
    public void clientCountsLostAndReorderedPackets() throws Exception {
        Controller c = multicast("239.4.4.1", 1);
        c.ni = NetworkInterface.getByName("lo");
        c.udpPort = 8940;
        c.reset();
        c.setupGroups();
        java.net.MulticastSocket sender = new java.net.MulticastSocket();
        sender.setNetworkInterface(c.ni);
        // Five 32-byte datagrams carry sequence numbers 1, 2, 5, 4 and 6 in byte 1. Number 3 never
        // comes and counts once as lost, and 4 after 5 counts once as reordered. Column 2 totals 5
        // × 32 = 160 bytes.
        for (int seq : new int[] {1, 2, 5, 4, 6}) {
            byte[] data = new byte[32];
            data[1] = (byte) seq;
            sender.send(new java.net.DatagramPacket(data, 32, c.firstGroup, 8940));
        }
        sender.close();
        final Controller client = c;
        // The ClientThread counts on its own thread, so the test polls for up to 5 seconds until
        // all 160 bytes are in before reading the counters.
        Gui.waitFor(() -> ((Long) client.model.getValueAt(0, 2)).longValue() == 160, 5000);
        assertEquals(160L, c.model.getValueAt(0, 2));
        assertEquals("lost: 3 only", 1L, c.model.getValueAt(0, 4));
        assertEquals("reordered: 4 after 5", 1L, c.model.getValueAt(0, 5));
        // Stops the client and the rate timer that reset() and setupGroups() left running.
        c.stop();
        c.stopRateTimer();
    }
}
