/*
 * Drives ZenviTixGui as a user would, through Gui's event-thread helpers and reflection on private
 * fields: mode buttons, the interface box, typed fields, the add dialog, menus and saved settings.
 * Network jobs pair the window with the command line run by ChildRun, on lo in this host or in the
 * peer namespace, and check the counters on both sides. Each test opens its first window with the
 * saved preferences removed. After each test every window is stopped and disposed.
 */
package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileWriter;
import java.util.prefs.Preferences;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

/**
 * The window's jobs, driven through its own buttons, menus and fields under Xvfb; a peer, where a
 * job needs one, is the command line run as a child process.
 */
public class WindowTest {

    /**
     * Runs after each test, failed ones too, so no window or running job carries over into the
     * next test.
     */
    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Visibility of a named panel field, which the mode buttons switch on and off.
     */
    static boolean shown(ZenviTixGui gui, String panel) throws Exception {
        return ((JComponent) Gui.field(gui, panel)).isVisible();
    }

    /**
     * Asserts which rows the current mode shows: the TTL row, the direction row, and the three
     * sending rows that only a server has.
     */
    static void rows(ZenviTixGui gui, boolean ttl, boolean direction, boolean server) throws Exception {
        assertEquals(ttl, shown(gui, "ttlPanel"));
        assertEquals(direction, shown(gui, "directionPanel"));
        for (String panel : new String[] {"transmitSpeedPanel", "payloadBytesPanel", "burstPanel"})
            assertEquals(panel, server, shown(gui, panel));
    }

    /**
     * Selects the interface by its name, on the event thread.
     */
    static void select(ZenviTixGui gui, final String networkInterface) throws Exception {
        final JComboBox box = (JComboBox) Gui.field(gui, "interfaceComboBox");
        Gui.edt(() -> box.setSelectedItem(networkInterface));
    }

    static String events(ZenviTixGui gui) {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < gui.controller.eventModel.getRowCount(); i++)
            all.append(gui.controller.eventModel.getValueAt(i, 1)).append(' ')
                    .append(gui.controller.eventModel.getValueAt(i, 2)).append('\n');
        return all.toString();
    }

    /**
     * Counter cells hold Longs; this unboxes one.
     */
    static long cell(ZenviTixGui gui, int row, int col) {
        return ((Long) gui.controller.model.getValueAt(row, col)).longValue();
    }

    /**
     * Depth-first search for the first component of the type and, when text is given, with that
     * button text. The cast to AbstractButton means text may be given only when searching for
     * buttons.
     */
    static Component find(Container in, Class type, String text) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return c;
            Component found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Add, answering the dialog as a user would. */
    static void add(ZenviTixGui gui, final String address) throws Exception {
        // The Add button opens a modal dialog. It is clicked later from the event queue so the
        // test thread is free to wait for the dialog to appear.
        Gui.clickLater(gui, "addButton");
        final JDialog dialog = (JDialog) Gui.window(JDialog.class);
        assertEquals("Add Destination", dialog.getTitle());
        Gui.edt(() -> {
            ((JTextField) find(dialog, JTextField.class, null)).setText(address);
            ((AbstractButton) find(dialog, AbstractButton.class, "OK")).doClick();
        });
        // Waits for the dialog to close, so the address is applied before the caller goes on.
        Gui.waitFor(() -> !dialog.isVisible(), 5000);
    }

    @Test
    public void opensWithTheRowsEachModeNeeds() throws Exception {
        // A fresh window opens in multicast client mode with five result rows and no TTL,
        // direction or sending rows.
        ZenviTixGui gui = Gui.open(false);
        assertEquals("Multicast Hammer", gui.getTitle());
        assertNotNull(gui.getIconImage());
        assertTrue(((JComboBox) Gui.field(gui, "interfaceComboBox")).getItemCount() > 0);
        assertEquals(5, ((JTable) Gui.field(gui, "resultTable")).getRowCount());
        rows(gui, false, false, false);
        // Server adds the TTL and sending rows. Unicast server trades the TTL for the direction
        // row and the group count for add/delete. Client hides both, and multicast brings the
        // group count back.
        Gui.click(gui, "serverButton");
        rows(gui, true, false, true);
        Gui.click(gui, "unicastButton");
        rows(gui, false, true, true);
        assertFalse(shown(gui, "numberOfGroupsPanel"));
        assertTrue(shown(gui, "addDelPanel"));
        Gui.click(gui, "clientButton");
        rows(gui, false, false, false);
        assertFalse(shown(gui, "addDelPanel"));
        Gui.click(gui, "multicastButton");
        rows(gui, false, false, false);
        assertTrue(shown(gui, "numberOfGroupsPanel"));
    }

    @Test
    public void multicastClientReceivesStopsAndClears() throws Exception {
        final ZenviTixGui gui = Gui.open(false);
        select(gui, "lo");
        // Each value is applied by the focus-lost handler that Gui.type calls.
        Gui.type(gui, "firstGroupField", "239.5.5.1");
        Gui.type(gui, "groupsField", "2");
        Gui.type(gui, "portField", "8950");
        // The server child is launched only once the window lists the JOIN of both groups.
        Gui.click(gui, "startButton");
        assertTrue(events(gui), Gui.waitFor(() -> events(gui).contains("JOIN 239.5.5.1-2"), 5000));
        ChildRun server = new ChildRun(null, "-Server", "-Interface", "lo", "-N", "2", "-Port", "8950",
                "-Duration", "5", "239.5.5.1");
        assertTrue(events(gui), Gui.waitFor(() -> events(gui).contains("Receiving 239.5.5.1-2"), 10000));
        // Both groups must count bytes in column 2, row 0 must flash green (3) as a new group, row
        // 1 must carry a legend colour, and the graph must hold one series per group.
        assertTrue(cell(gui, 0, 2) > 0 && cell(gui, 1, 2) > 0);
        assertEquals(3, ((GroupLight) gui.controller.model.getValueAt(0, 0)).color);
        assertNotNull(((LegendLight) gui.controller.model.getValueAt(1, 7)).color);
        assertEquals(2, ((GraphModel) Gui.field(gui.graphPanel, "model")).getSeriesCount());
        // A second click on the same button stops the job, and LEAVE must be listed right away.
        Gui.click(gui, "startButton");
        assertTrue(events(gui), events(gui).contains("LEAVE 239.5.5.1-2"));
        // Clear empties the event list and sets row 0's counter back to 0. The server child is
        // waited for last.
        Gui.click(gui, "clearButton");
        assertEquals(0, gui.controller.eventModel.getRowCount());
        assertEquals(0, cell(gui, 0, 2));
        server.finish(10000);
    }

    @Test
    public void multicastServerSendsToACommandLineClient() throws Exception {
        // The command-line client joins first and runs 6 seconds, long enough for the window to be
        // set up and start sending.
        ChildRun client = new ChildRun(null, "-Interface", "lo", "-N", "1", "-Port", "8951", "-Log", "1",
                "-Duration", "6", "239.5.6.1");
        assertTrue(client.waitFor("JOIN", 10000));
        final ZenviTixGui gui = Gui.open(false);
        Gui.click(gui, "serverButton");
        select(gui, "lo");
        Gui.type(gui, "firstGroupField", "239.5.6.1");
        Gui.type(gui, "groupsField", "1");
        Gui.type(gui, "portField", "8951");
        Gui.type(gui, "ttlField", "4");
        // After setting the value, the test calls the drag handler as a drag would, which applies
        // the 100-byte payload.
        final JSlider payload = (JSlider) Gui.field(gui, "payloadSlider");
        Gui.edt(() -> {
            payload.setValue(100);
            gui.payloadSliderMouseDragged(null);
        });
        Gui.click(gui, "startButton");
        // serverThread appears only once sending starts, and its socket must carry the TTL typed
        // as 4.
        assertTrue(Gui.waitFor(() -> gui.controller.serverThread != null, 5000));
        assertEquals(4, gui.controller.serverThread.sock.getTimeToLive());
        String out = client.finish(15000);
        // The client's byte count must be a positive multiple of the 100-byte payload.
        long bytes = Long.parseLong(CommandLineTest.lastRow(out, "239.5.6.1")[1]);
        assertTrue(out, bytes > 0 && bytes % 100 == 0);
        assertTrue(events(gui), events(gui).contains("Sending 239.5.6.1"));
    }

    @Test
    public void unicastServerAddsDeletesAndSends() throws Exception {
        final ZenviTixGui gui = Gui.open(false);
        Gui.click(gui, "serverButton");
        Gui.click(gui, "unicastButton");
        // Three adds: a name that does not resolve, the peer, and a blank entry. The blank entry
        // must add no row, leaving two.
        add(gui, "deleted.invalid");
        add(gui, CommandLineTest.PEER_ADDR);
        add(gui, "  ");
        final JTable table = (JTable) Gui.field(gui, "resultTable");
        assertEquals(2, table.getRowCount());
        // Deleting the selected first row must leave only the peer's row.
        Gui.edt(() -> table.setRowSelectionInterval(0, 0));
        Gui.click(gui, "delButton");
        assertEquals(1, table.getRowCount());
        assertEquals(CommandLineTest.PEER_ADDR, gui.controller.model.getValueAt(0, 1));

        // Start is clicked only after the peer client prints Timestamp. Its row for this host must
        // then count bytes, and the window's column 3 for the peer must count too.
        ChildRun client = new ChildRun(ChildRun.PEER, "-Unicast", "-Interface", CommandLineTest.PEER_IF,
                "-Log", "1", "-Duration", "5");
        assertTrue(client.waitFor("Timestamp", 10000));
        Gui.click(gui, "startButton");
        String out = client.finish(15000);
        assertTrue(out, Long.parseLong(CommandLineTest.lastRow(out, CommandLineTest.ADDR)[1]) > 0);
        assertTrue(cell(gui, 0, 3) > 0);
    }

    @Test
    public void unicastClientShowsEachSender() throws Exception {
        final ZenviTixGui gui = Gui.open(false);
        // Unicast client on the test interface. The peer server is started only once the window's
        // client thread exists.
        Gui.click(gui, "unicastButton");
        select(gui, CommandLineTest.IF);
        Gui.click(gui, "startButton");
        assertTrue(Gui.waitFor(() -> gui.controller.fastClientThread != null, 5000));
        ChildRun server = new ChildRun(ChildRun.PEER, "-Server", "-Unicast", "-Interface",
                CommandLineTest.PEER_IF, "-Duration", "3", CommandLineTest.ADDR);
        // A row appears for each sender. The single row expected must be keyed by the peer's
        // address and count bytes in column 2.
        assertTrue(Gui.waitFor(() -> gui.controller.model.getRowCount() == 1 && cell(gui, 0, 2) > 0, 10000));
        assertEquals(CommandLineTest.PEER_ADDR, gui.controller.model.getValueAt(0, 1));
        server.finish(10000);
    }

    @Test
    public void graphButtonMenuAndCopyImage() throws Exception {
        final ZenviTixGui gui = Gui.open(false);
        // The toggle hides the graph, and a second click shows it again.
        Gui.click(gui, "graphToggleButton");
        assertFalse(gui.graphPanel.isVisible());
        Gui.click(gui, "graphToggleButton");
        assertTrue(gui.graphPanel.isVisible());
        // A series added directly is hidden and shown by the two menu items, and Copy Image must
        // leave an image on the system clipboard.
        Gui.edt(() -> gui.graphPanel.addSeries("239.1.1.1", 0, 0));
        GraphSeries series = ((GraphModel) Gui.field(gui.graphPanel, "model")).getSeries(0);
        Gui.click(gui.graphPanel, "hideAllMenuItem");
        assertFalse(series.enabled);
        Gui.click(gui.graphPanel, "showAllMenuItem");
        assertTrue(series.enabled);
        Gui.click(gui.graphPanel, "copyImageMenuItem");
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
    }

    @Test
    public void newWindowHasItsOwnController() throws Exception {
        ZenviTixGui gui = Gui.open(false);
        // New Window adds a second visible window to the shared windows list, with a Controller of
        // its own in GUI mode.
        Gui.click(gui, "newWindowMenuItem");
        assertEquals(2, gui.windows.size());
        ZenviTixGui second = (ZenviTixGui) gui.windows.get(1);
        assertTrue(second.isVisible());
        assertNotSame(gui.controller, second.controller);
        assertTrue(second.controller.guiMode);
    }

    @Test
    public void aboutShowsTheLicences() throws Exception {
        ZenviTixGui gui = Gui.open(false);
        // About opens a modal dialog, hence clickLater. Both licence panes load on threads of
        // their own, so their text is polled under the document lock.
        Gui.clickLater(gui, "aboutMenuItem");
        final AboutDialog about = (AboutDialog) Gui.window(AboutDialog.class);
        assertTrue(Gui.waitFor(() -> Gui.text(about, "legalEditorPane").contains("Copyright (c) 2008"), 5000));
        assertTrue(Gui.waitFor(() -> Gui.text(about, "thirdPartyLicense").contains("JGoodies Looks"), 5000));
        assertTrue(Gui.text(about, "thirdPartyLicense").contains("The BSD License"));
    }

    @Test
    public void helpMenuOpensTheHelpPage() throws Exception {
        ZenviTixGui gui = Gui.open(false);
        // The help page loads in the background, so its text is polled for an option the page
        // describes.
        Gui.click(gui, "helpMenuItem");
        final HelpFramePlain help = (HelpFramePlain) Gui.window(HelpFramePlain.class);
        assertEquals("Multicast Hammer Help", help.getTitle());
        assertTrue(Gui.waitFor(() -> Gui.text(help, "editorPane").contains("-Duration"), 5000));
    }

    @Test
    public void settingsComeBackOrComeFromTheConfigFile() throws Exception {
        final ZenviTixGui gui = Gui.open(false);
        // A group count of 0 is raised to 1 when the field is left.
        Gui.type(gui, "groupsField", "0");
        assertEquals("1", Gui.text(gui, "groupsField"));
        Gui.type(gui, "portField", "8999");
        Gui.click(gui, "serverButton");
        Gui.click(gui, "unicastButton");
        // Saves port 8999 and the server and unicast modes. A window opened with preferences kept
        // must show all three.
        Gui.edt(() -> gui.saveSettings());
        ZenviTixGui saved = Gui.open(true);
        assertEquals("8999", Gui.text(saved, "portField"));
        assertTrue(((AbstractButton) Gui.field(saved, "serverButton")).isSelected());
        assertTrue(((AbstractButton) Gui.field(saved, "unicastButton")).isSelected());

        // A zenvitix.cfg in the working directory sets the values of a window opened with
        // preferences cleared. It is deleted in finally, so later windows open without it.
        File cfg = new File("zenvitix.cfg");
        FileWriter out = new FileWriter(cfg);
        out.write("Mode: server\nNumberOfGroups: 3\nPortNumber: 8777\n");
        out.close();
        try {
            ZenviTixGui fromFile = Gui.open(false);
            assertEquals("8777", Gui.text(fromFile, "portField"));
            assertEquals("3", Gui.text(fromFile, "groupsField"));
            assertTrue(((AbstractButton) Gui.field(fromFile, "serverButton")).isSelected());
            out = new FileWriter(cfg);
            // A port that fails to parse stops the reading, but NumberOfGroups, read before it,
            // still takes effect.
            out.write("NumberOfGroups: 4\nPortNumber: 87x7\n");
            out.close();
            assertEquals("a bad number ends the reading", "4", Gui.text(Gui.open(false), "groupsField"));
        } finally {
            cfg.delete();
        }

        // A saved group count that is not a number makes the opening window show a Configuration
        // Error dialog. The window is built through invokeLater so that the modal dialog does not
        // block the test thread.
        Preferences.userRoot().node("/Zenvitix").removeNode();
        Preferences.userRoot().node("/Zenvitix").put("number_of_groups", "x");
        final ZenviTixGui[] opened = new ZenviTixGui[1];
        SwingUtilities.invokeLater(() -> {
            opened[0] = new ZenviTixGui();
            opened[0].show();
        });
        // Each pass waits half a second for the window. While it is not yet visible, one
        // Configuration Error dialog is answered with OK, and the loop goes on until the window
        // shows.
        while (!Gui.waitFor(() -> opened[0] != null && opened[0].isVisible(), 500)) {
            final JDialog dialog = (JDialog) Gui.window(JDialog.class);
            assertEquals("Configuration Error", dialog.getTitle());
            Gui.edt(() -> ((AbstractButton) find(dialog, AbstractButton.class, "OK")).doClick());
        }
    }
}
