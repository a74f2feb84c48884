package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import org.junit.Test;

/**
 * The settings rules the jobs rest on, in-process.
 */
public class ControllerTest {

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
        c.tempTTL = 4;
        assertFalse(c.reset());
        ServerThread server = new ServerThread(c);
        assertEquals(4, server.sock.getTimeToLive());
        server.sock.close();

        String out = ChildRun.run("-Server", "-Interface", "lo", "-TTL", "300", "-N", "1", "-Duration", "1", "239.1.1.10");
        assertTrue(out, out.contains("ERROR: Time-to-live must be between 0 and 255.  Changed TTL to 33."));
        assertTrue(out, out.contains("TTL:               33"));
    }
}
