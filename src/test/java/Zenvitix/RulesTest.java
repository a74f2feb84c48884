/*
 * Runs single rules in-process against the models: matching options by prefix, the light each
 * result row shows as rates are computed, listing new groups as ranges, when a unicast stream goes
 * idle, its jitter, the rows that table listeners are told about, and the fixed-width event names
 * printed to standard output.
 */
package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import org.junit.Test;

/**
 * The rules the jobs rest on, in-process: option matching, the lights and event lists of the
 * result table, unicast idle and jitter, and the event lines printed.
 */
public class RulesTest {

    @Test
    public void optionsMatchBySignificantPrefix() {
        // An argument matches when it is a case-insensitive prefix of the option at least 2
        // characters long. "-" is too short, and a longer word or a wrong letter fails.
        assertTrue(Utils.significantMatch("-sERV", "-Server", 2));
        assertFalse("too short", Utils.significantMatch("-", "-Server", 2));
        assertFalse("too long", Utils.significantMatch("-Servers", "-Server", 2));
        assertFalse("not a prefix", Utils.significantMatch("-Sx", "-Server", 2));
    }

    static int light(ResultTableModel model, int row) {
        // Column 0 of the result table holds the GroupLight whose colour code these tests compare.
        return ((GroupLight) model.getValueAt(row, 0)).color;
    }

    @Test
    public void multicastLightsGoNewActiveMaybeIdleAndNewIdle() throws Exception {
        Controller c = ControllerTest.multicast("239.1.1.10", 1);
        c.reset();
        ResultTableModel model = c.model;
        // Bytes on a fresh group make it new and flashing green (3), and the first calculateRates
        // lists it as newly active.
        model.addBytes(0, 0, 100);
        assertEquals("new: flashing green", 3, light(model, 0));
        model.calculateRates();
        assertEquals("239.1.1.10", model.getNewGroups(ResultTableModel.NEWACTIVE));
        // One silent tick is only "maybe idle" and stays green. After the second batch, one tick
        // counts it, the next silent tick is still green with nothing idle, the second silent tick
        // flashes red (1), and the tick after that reports the group newly idle.
        model.calculateRates();
        assertEquals("maybe idle still shows green", 2, light(model, 0));
        model.addBytes(0, 0, 100);
        model.calculateRates();
        model.calculateRates();
        assertEquals(2, light(model, 0));
        assertNull(model.getNewGroups(ResultTableModel.NEWIDLE));
        model.calculateRates();
        assertEquals("new idle: flashing red", 1, light(model, 0));
        model.calculateRates();
        assertEquals("239.1.1.10", model.getNewGroups(ResultTableModel.NEWIDLE));
    }

    @Test
    public void newGroupsCollapseIntoRanges() throws Exception {
        Controller c = ControllerTest.multicast("239.1.1.10", 5);
        c.reset();
        for (int group : new int[] {0, 1, 2, 4})
            c.model.addBytes(group, 0, 32);
        c.model.calculateRates();
        assertEquals("239.1.1.10-12,14", c.model.getNewGroups(ResultTableModel.NEWACTIVE));
    }

    @Test
    public void unicastStreamGoesIdleOnlyAfterASecondSilentTick() {
        // Bytes, then a silent tick: still receiving, but maybe idle. New bytes clear the maybe,
        // since the gap was only a jitter. Two silent ticks in a row then end receiving and flag
        // the change of state.
        UnicastStream s = new UnicastStream(new Controller(), "peer");
        s.addBytesIn(100);
        s.calculate();
        s.calculate();
        assertTrue("one silent tick is a maybe", s.receiving && s.maybeIdle);
        s.addBytesIn(100);
        s.calculate();
        assertTrue("a jitter, not idle", s.receiving && !s.maybeIdle);
        s.calculate();
        s.calculate();
        assertFalse(s.receiving);
        assertTrue(s.inStateChanged);
    }

    @Test
    public void jitterMovesASixteenthOfTheChangeInInterval() {
        UnicastStream s = new UnicastStream(new Controller(), "peer");
        // The last packet came 1010 ms ago and the interval before it was 10 ms, a change of 1000
        // ms. A sixteenth of that is 62.5, matched within 0.2 for clock slack.
        s.lastTime = new Date().getTime() - 1010;
        s.lastElapsed = 10;
        s.addBytesIn(32);
        assertEquals(62.5, s.jitter, 0.2);
        assertEquals(32, s.byteCountIn);
    }

    @Test
    public void anAddedEventIsAnnouncedAtItsOwnRow() {
        EventTableModel model = new EventTableModel();
        final int[] inserted = new int[2];
        // The listener stores each insert's last row plus one at the index of its first row, so
        // each event must be announced at its own row, 0 and then 1.
        model.addTableModelListener(e -> inserted[e.getFirstRow()] = e.getLastRow() + 1);
        model.addEvent(EventTableModel.JOINED, "239.1.1.1");
        model.addEvent(EventTableModel.RECEIVING, "239.1.1.1");
        assertEquals(1, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    @Test
    public void printedEventNamesArePaddedOrCutToTen() {
        EventTableModel model = new EventTableModel();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, even if printing throws.
        System.setOut(new PrintStream(out, true));
        try {
            // Names print padded to ten characters ("Idle" plus six spaces) or cut to their first
            // ten ("Failed to "), each after a space and before its argument.
            model.printEvent(new EventLog(EventTableModel.IDLE, "239.1.1.1"));
            model.printEvent(new EventLog(EventTableModel.BINDFAILED, "8910"));
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().contains(" Idle      239.1.1.1"));
        assertTrue(out.toString(), out.toString().contains(" Failed to 8910"));
    }
}
