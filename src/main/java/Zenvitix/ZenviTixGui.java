package Zenvitix;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * One frame per window. Each frame owns its own Controller, so two windows can run different
 * streams side by side.
 */
public class ZenviTixGui extends JFrame {
    /**
     * Shown on the Start button while a stream is marked started, when the button reads Stop. The
     * green icon is put back whenever it returns to Start.
     */
    ImageIcon red = new ImageIcon(getClass().getResource("/Zenvitix/stopbatch16.gif"));

    ImageIcon green = new ImageIcon(getClass().getResource("/Zenvitix/Play16.gif"));

    /**
     * Open frames. The no-argument constructor keeps this fresh vector, and the other constructor
     * replaces it with the vector of the window that opened it. exitForm checks its size to decide
     * whether to exit.
     */
    Vector windows = new Vector();

    /**
     * Created in setup and cancelled in exitForm. Its task only posts a label update to the event
     * thread.
     */
    Timer timestampTimer;

    /**
     * Used as the dialog parent inside the anonymous Runnable in startButtonActionPerformed, where
     * a bare this would mean the Runnable.
     */
    ZenviTixGui gui = this;

    /**
     * Built in initComponents as the lower component of graphSplitPane. Its graph is cleared on
     * every start, and its values are cleared by Clear.
     */
    GraphPanel graphPanel;

    /**
     * Stays -1 until the graph is first hidden, when it takes the divider position to restore
     * later. While it is -1, showing the graph puts the divider halfway.
     */
    int graphdividerloc = -1;

    /**
     * Used only inside Runnables posted with invokeLater, so this shared formatter is only touched
     * from the event thread.
     */
    private SimpleDateFormat df = new SimpleDateFormat("MMM dd HH:mm:ss");

    /**
     * Holds the mode flags, the field values, the stream lists and both table models. Both
     * constructors point its gui field at this frame before setup runs, so the controller can
     * reach the window from the start.
     */
    Controller controller = new Controller();

    /**
     * Installed by updateTableModel as the renderer for GroupLight cells in the result table. The
     * legend renderer below is installed the same way for LegendLight cells.
     */
    GroupLightRenderer lightRenderer = new GroupLightRenderer();

    LegendLightRenderer legendRenderer = new LegendLightRenderer();

    /**
     * Standalone window: it keeps its own new windows vector and leaves guiMode as the Controller
     * sets it.
     */
    public ZenviTixGui() {
        controller.gui = this;
        setup();
    }

    /**
     * Window opened from another one: it shares the opener's windows vector and sets guiMode
     * before setup runs.
     */
    public ZenviTixGui(Vector windows) {
        this.windows = windows;
        controller.guiMode = true;
        controller.gui = this;
        setup();
    }

    /**
     * The order of steps matters. initComponents must come first because everything below touches
     * the fields it creates. loadSettings runs before the interface list is filled, because that
     * is where the saved interface name is read. setMulticastMode comes last so the row layout
     * matches the loaded modes.
     */
    public void setup() {// following code is for using the OS L&F
        try {
            // A failure of any kind while setting the look and feel is swallowed, so the window
            // opens with the default look.
            LAFSetup.lafSetup();
        } catch (Throwable lafError) {
        }
        initComponents();
        // Overrides the three rows set in initComponents, so up to ten interfaces show without
        // scrolling.
        interfaceComboBox.setMaximumRowCount(10);
        resultScrollPane.getViewport().setBackground(Color.white);
        eventLogScrollPane.getViewport().setBackground(Color.white);
        setLocation(250, 200);
        setIconImage(new ImageIcon(getClass().getResource("/Zenvitix/icon32.gif")).getImage());
        // Builds a first result model from the default field texts. loadSettings below fills the
        // fields from saved values and calls updateClientOrServer, which rebuilds the model from
        // them.
        updateTableModel();
        eventLogTable.setModel(controller.eventModel);
        // Fixes the first two event-log columns at 100 and 75 pixels. The code takes two columns
        // without checking, so the event model must supply at least two.
        Enumeration cols = eventLogTable.getColumnModel().getColumns();
        TableColumn col = (TableColumn) cols.nextElement();
        col.setPreferredWidth(100);
        col.setMaxWidth(100);
        col = (TableColumn) cols.nextElement();
        col.setPreferredWidth(75);
        col.setMaxWidth(75);
        loadSettings();
        // Registered after the settings load; exitForm removes it again.
        windows.add(this);

        try {
            // Remembers the position of the first interface that has any address, for use when
            // nothing was saved. For example, if the list is A with no address, then B with one,
            // then C, B is reached when one item is already in the box, so defaultIndex becomes 1.
            int defaultIndex = -1;
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
                // The item count is read before B is added, so it equals the index that B is about
                // to get.
                if (defaultIndex == -1 && ni.getInetAddresses().hasMoreElements())
                    defaultIndex = interfaceComboBox.getItemCount();
                // The display name is preferred, falling back to the short name. setupGroups later
                // matches the selected text against either one.
                if (ni.getDisplayName() != null)
                    interfaceComboBox.addItem(ni.getDisplayName());
                else
                    interfaceComboBox.addItem(ni.getName());
            }
            // A saved name wins. If the name is not in the list, a non-editable JComboBox keeps
            // its current selection, which is the first item added.
            if (controller.localInterfaceString != null
                    && controller.localInterfaceString.length() > 0)
                interfaceComboBox.setSelectedItem(controller.localInterfaceString);
            else if (defaultIndex != -1)
                interfaceComboBox.setSelectedIndex(defaultIndex);
        } catch (SocketException e) {
        }

        // Ticks every 500 ms, starting at once, on the Timer's own thread; the label is set on the
        // event thread.
        timestampTimer = new Timer();
        TimerTask timestampTask = new TimerTask() {
            public void run() {
                refreshTimestamp();
            }
        };
        timestampTimer.scheduleAtFixedRate(timestampTask, 0, 500);
        // Re-applies the loaded stream type, so the direction, group and TTL rows match it.
        setMulticastMode(controller.multicastMode);
        // Del is enabled only while at least one result row is selected. getMinSelectionIndex
        // returns -1 when nothing is selected.
        resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = resultTable.getSelectionModel().getMinSelectionIndex();
                delButton.setEnabled(selectedRow != -1);
            }
        });
    }

    /**
     * Each optional row has its visible flag used as a marker of whether it is in the grids at the
     * moment. A row is added only when hidden and removed only when shown, so calling this twice
     * with the same value changes nothing. Multicast drops the direction row and brings in the
     * group count, the first group and, for a server, the TTL row. Unicast does the opposite, and
     * updateClientOrServer then applies the client and server rows.
     */
    public void setMulticastMode(boolean multicast) {
        controller.multicastMode = multicast;
        // Add and Del exist only for a unicast server, since only that mode has a hand-edited
        // destination list.
        setAddDelVisible(!multicast && !controller.clientMode);
        GridLayout layout1 = (GridLayout) setupLabels.getLayout();
        GridLayout layout2 = (GridLayout) setupControls.getLayout();
        if (multicast) {
            // Removing a row means removing its label and its panel and shrinking both grids by
            // one. Otherwise the grids would keep an empty row and drift out of line.
            if (directionPanel.isVisible()) {
                directionPanel.setVisible(false);
                setupLabels.remove(directionLabel);
                setupControls.remove(directionPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
            if (!numberOfGroupsPanel.isVisible()) {
                numberOfGroupsPanel.setVisible(true);
                // Goes right after the interface row. The index is looked up in setupControls
                // before either add, and setupLabels holds its rows in the same order, so both
                // inserts land at the same position.
                setupLabels.add(numberOfGroupsLabel, getPanelIndex(localInterfacePanel) + 1);
                setupControls.add(numberOfGroupsPanel, getPanelIndex(localInterfacePanel) + 1);
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }
            if (!firstGroupPanel.isVisible()) {
                firstGroupPanel.setVisible(true);
                // Placed after the group-count row, so the order is interface, number of groups,
                // first group.
                setupLabels.add(firstGroupLabel, getPanelIndex(numberOfGroupsPanel) + 1);
                setupControls.add(firstGroupPanel, getPanelIndex(numberOfGroupsPanel) + 1);
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }

            // The TTL row belongs to a multicast server only, just below the port row.
            if (!ttlPanel.isVisible() && !controller.clientMode) {
                ttlPanel.setVisible(true);
                setupLabels.add(ttlLabel, getPanelIndex(portPanel) + 1);
                setupControls.add(ttlPanel, getPanelIndex(portPanel) + 1);
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }
        } else {
            // The direction row returns under the stream-type row, but only for a server.
            if (!directionPanel.isVisible() && !controller.clientMode) {
                directionPanel.setVisible(true);
                setupLabels.add(directionLabel, getPanelIndex(typePanel) + 1);
                setupControls.add(directionPanel, getPanelIndex(typePanel) + 1);
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }
            if (numberOfGroupsPanel.isVisible()) {
                numberOfGroupsPanel.setVisible(false);
                setupLabels.remove(numberOfGroupsLabel);
                setupControls.remove(numberOfGroupsPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
            if (firstGroupPanel.isVisible()) {
                firstGroupPanel.setVisible(false);
                setupLabels.remove(firstGroupLabel);
                setupControls.remove(firstGroupPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
            if (ttlPanel.isVisible()) {
                ttlPanel.setVisible(false);
                setupLabels.remove(ttlLabel);
                setupControls.remove(ttlPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }

        }
        // Also rebuilds the result model and revalidates the setup panel, so a mode change always
        // ends with a fresh table.
        updateClientOrServer(null);
    }

    /**
     * Finds a panel by identity among the setupControls rows. It returns -1 when the panel is
     * absent, so an insert at -1 + 1 goes to the top row.
     */
    private int getPanelIndex(Component component) {
        int count = setupControls.getComponentCount();
        for (int i = 0; i < count; i++) {
            if (setupControls.getComponent(i) == component)
                return i;
        }
        return -1;
    }

    /**
     * Any running stream is stopped before the controller is rebuilt from the fields.
     * UnknownHostException, BadConfigException and a non-numeric groups, TTL or DSCP field show a
     * dialog and leave the table model as it was.
     */
    public void updateTableModel() {
        stopRunning();
        try {
            // getByName also accepts a host name, which may mean a DNS lookup on the event thread.
            // Text that cannot be resolved ends here with the UnknownHostException dialog.
            controller.firstGroup = InetAddress.getByName(firstGroupField.getText());
            // Counts below one are raised to one and written back. For example, "0" or "-3"
            // becomes 1 in both the controller and the field.
            controller.groupCount = Integer.parseInt(groupsField.getText().trim());
            if (controller.groupCount < 1) {
                controller.groupCount = 1;
                groupsField.setText("1");
            }
            controller.groupFirstByte = controller.firstGroup.getAddress()[3];
            // The TTL field goes into tempTTL here. setupGroups later reads the same field as
            // clientTTL.
            controller.tempTTL = Integer.parseInt(ttlField.getText().trim());
            controller.dscp = Integer.parseInt(dscpField.getText().trim());
            controller.setClientMode(clientButton.isSelected());
            // When reset returns true, the controller's group count and TTL are copied back into
            // the fields, so the user sees the values it settled on.
            if (controller.reset()) {
                groupsField.setText(controller.groupCount + "");
                ttlField.setText(controller.tempTTL + "");
            }
            // A null event does not toggle the started flag. If the stream was marked started,
            // this schedules it again with the new settings; otherwise it only puts the button in
            // its Start state.
            startButtonActionPerformed(null);

            // setModel rebuilds the column set, so the widths below have to be applied after it
            // every time.
            resultTable.setModel(controller.model);
            Enumeration cols = resultTable.getColumnModel().getColumns();
            // The first column is fixed at 12 pixels and uses the GroupLight renderer; the second
            // is fixed at 100 pixels.
            TableColumn col = (TableColumn) cols.nextElement();
            col.setPreferredWidth(12);
            col.setMaxWidth(12);
            col.setResizable(false);
            resultTable.setDefaultRenderer(GroupLight.class, lightRenderer);
            col = (TableColumn) cols.nextElement();
            col.setPreferredWidth(100);
            col.setMinWidth(100);
            col.setMaxWidth(100);
            col.setResizable(false);
            // Walks to the last column, which is then fixed at 9 pixels for the legend light.
            while (cols.hasMoreElements()) {
                col = (TableColumn) cols.nextElement();
            }
            col.setPreferredWidth(9);
            col.setMinWidth(9);
            col.setMaxWidth(9);
            col.setResizable(false);
            resultTable.setDefaultRenderer(LegendLight.class, legendRenderer);
        } catch (UnknownHostException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Configuration Error",
                    JOptionPane.ERROR_MESSAGE);
        } catch (BadConfigException | NumberFormatException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Configuration Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Keeps the status text in the button column and in the bottom bar the same.
     */
    public void setStatus(String status) {
        statusLabel.setText(status);
        bottomStatusLabel.setText(status);
    }

    /**
     * Runs on the Timer thread, so the label update is posted to the event thread.
     */
    public void refreshTimestamp() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                timestampLabel.setText(df.format(new Date()));
            }
        });
    }

    /**
     * Posted so it runs after the event model's pending change has been handled, then scrolls to
     * the last row. The full-height cell rectangle brings that row into view.
     */
    public void refreshEventLog() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                eventLogTable.scrollRectToVisible(eventLogTable.getCellRect(eventLogTable
                        .getRowCount() - 1, 0, true));
            }
        });
    }

    /**
     * Stops the streams and the rate timer and unlocks the setup controls. It does not clear
     * controller.started or reset the Start button; the callers that need that do it themselves.
     */
    public void stopRunning() {
        controller.stop();
        setStatus("Stopped");
        controller.stopRateTimer();
        setSetupControlsEnabled(true);
    }

    /**
     * Locks or unlocks the setup inputs as a group. The three sliders are not included, so rate,
     * payload and burst can still be changed while a stream runs, and their handlers write
     * straight to the controller.
     */
    public void setSetupControlsEnabled(boolean enabled) {
        multicastButton.setEnabled(enabled);
        unicastButton.setEnabled(enabled);
        oneWayButton.setEnabled(enabled);
        bidirectionalButton.setEnabled(enabled);
        clientButton.setEnabled(enabled);
        serverButton.setEnabled(enabled);
        groupsField.setEnabled(enabled);
        firstGroupField.setEnabled(enabled);
        portField.setEnabled(enabled);
        ttlField.setEnabled(enabled);
        dscpField.setEnabled(enabled);
        interfaceComboBox.setEnabled(enabled);
        // On unlock, Add and Del come back only for a unicast server; on lock they are always
        // hidden.
        if (enabled) {
            setAddDelVisible(!controller.multicastMode && !controller.clientMode);
        } else {
            setAddDelVisible(false);
        }
    }

    /**
     * The add/delete panel is a row of buttonPanel, whose grid has 5 rows with it and 4 without.
     * It goes back into its own slot, the fourth row, above the Graph button.
     */
    public void setAddDelVisible(boolean visible) {
        if (!visible && addDelPanel.isVisible()) {
            // The two menu items are hidden and shown together with the panel, so the menu never
            // offers an action that has no button.
            addMenuItem.setVisible(false);
            deleteMenuItem.setVisible(false);
            addDelPanel.setVisible(false);
            buttonPanel.remove(addDelPanel);
            ((GridLayout) buttonPanel.getLayout()).setRows(4);
            // revalidate makes the column lay out again after the grid's row count changed.
            buttonColumnPanel.revalidate();
        }
        if (visible && !addDelPanel.isVisible()) {
            addMenuItem.setVisible(true);
            deleteMenuItem.setVisible(true);
            addDelPanel.setVisible(true);
            buttonPanel.add(addDelPanel, 3);
            ((GridLayout) buttonPanel.getLayout()).setRows(5);
            buttonColumnPanel.revalidate();
        }
    }

    /**
     * Runs from a Runnable that startButtonActionPerformed posts. Every exception, including a
     * NumberFormatException from the fields, reaches that Runnable, which shows it in a dialog and
     * resets the window. The controls are locked before anything else, and they stay locked until
     * stopRunning unlocks them.
     */
    public void setupGroups() throws UnknownHostException, java.io.IOException {
        stopRunning();
        setSetupControlsEnabled(false);
        // Cleared first so that a selected name matching no current interface leaves ni null,
        // rather than keeping the last run's interface.
        controller.ni = null;
        Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
        // An empty combo box gives a null selection, and toString then throws, which ends up as
        // the start-failure dialog.
        String interfaceName = interfaceComboBox.getSelectedItem().toString();
        while (interfaces.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
            // Matches either the display name or the short name, mirroring how setup filled the
            // box. The first match wins.
            if (interfaceName.equals(ni.getDisplayName()) || ni.getName().equals(interfaceName)) {
                controller.ni = ni;
                break;
            }
        }
        if (controller.clientMode)
            setStatus("Joining");
        else
            setStatus("Initializing");
        // The port is parsed again at each start, so edits made since the last rebuild are used.
        controller.udpPort = Integer.parseInt(portField.getText().trim());
        // The TTL field is stored as clientTTL here; the server's TTL is the tempTTL that
        // updateTableModel stored and reset() checked.
        controller.clientTTL = Integer.parseInt(ttlField.getText().trim());
        // DSCP is re-read here because its field has no focus handler of its own.
        controller.dscp = Integer.parseInt(dscpField.getText().trim());
        // After the controller's setup returns, the status reads Running for unicast, Listening
        // for a multicast client and Transmitting for a multicast server.
        controller.setupGroups();
        if (!controller.multicastMode)
            setStatus("Running");
        else {
            if (controller.clientMode)
                setStatus("Listening");
            else
                setStatus("Transmitting");
        }
    }

    /**
     * Key names must match those in loadSettings. A renamed key reads back as its default on the
     * next start.
     */
    public void saveSettings() {
        Preferences prefs = Preferences.userNodeForPackage(getClass());
        prefs.putInt("windowx", getX());
        prefs.putInt("windowy", getY());
        prefs.putInt("windowwidth", getWidth());
        prefs.putInt("windowheight", getHeight());
        prefs.putInt("split_position", logSplitPane.getDividerLocation());
        if (controller.clientMode)
            prefs.put("mode", "client");
        else
            prefs.put("mode", "server");
        prefs.put("first_group", firstGroupField.getText());
        prefs.put("number_of_groups", groupsField.getText());
        prefs.put("port_number", portField.getText());
        // Both TTLs are taken from the controller rather than from ttlField.
        prefs.putInt("server_ttl", controller.serverTTL);
        prefs.putInt("client_ttl", controller.clientTTL);
        prefs.putInt("dscp", controller.dscp);
        prefs.putInt("transmit_speed", rateSlider.getValue());
        prefs.putInt("payload_bytes", payloadSlider.getValue());
        // If the combo box is empty, getSelectedItem returns null and this line throws.
        prefs.put("local_interface", interfaceComboBox.getSelectedItem().toString());
        if (controller.multicastMode)
            prefs.put("streamtype", "multicast");
        else
            prefs.put("streamtype", "unicast");
        if (controller.onewayMode)
            prefs.put("direction", "oneway");
        else
            prefs.put("direction", "bidirectional");
        prefs.putBoolean("showgraph", graphToggleButton.isSelected());

        // The whole unicasts subtree is deleted and rebuilt so that streams removed in this
        // session do not linger. The children are named unicast0, unicast1 and so on, in list
        // order.
        try {
            Preferences unicastNode = prefs.node("unicasts");
            unicastNode.removeNode();
            unicastNode = prefs.node("unicasts");
            for (int i = 0; i < controller.unicastStreams.size(); i++) {
                Preferences newnode = unicastNode.node("unicast" + i);
                newnode.put("address", ((UnicastStream) controller.unicastStreams.get(i)).address);
            }
        } catch (BackingStoreException e) {
        }
    }

    /**
     * A missing "windowx" key means no preferences were ever saved. Only in that case is
     * zenvitix.cfg in the working directory read instead. The window bounds are applied only when
     * width and height were saved and the top-left corner lies inside this screen. For example, x
     * = 1900 on a screen 1600 wide keeps the packed size and position.
     */
    public void loadSettings() {
        Preferences prefs = Preferences.userNodeForPackage(getClass());

        // -1 marks a key that is missing, which is how a first run is detected.
        int x = prefs.getInt("windowx", -1);
        if (x == -1 && new File("zenvitix.cfg").exists()) {
            loadSettingsFromFile();
        } else {
            // With no config file either, the window starts from x = 200 and the defaults below.
            if (x == -1)
                x = 200;
            int y = prefs.getInt("windowy", 200);
            // Width and height stay -1 unless saved, and then the bounds test below fails, so the
            // window keeps its packed size.
            int w = prefs.getInt("windowwidth", -1);
            int h = prefs.getInt("windowheight", -1);
            Rectangle bounds = getGraphicsConfiguration().getBounds();
            if (x != -1 && y != -1 && w != -1 && h != -1 && x < bounds.width && y < bounds.height)
                setBounds(x, y, w, h);

            // Divider location of the log split in pixels; 140 when unsaved.
            logSplitPane.setDividerLocation(prefs.getInt("split_position", 140));
            String mode = prefs.get("mode", "client");
            // Any saved text other than "client", compared without case, means server. The flag is
            // set directly here, and loadSettingsFromFile uses setClientMode instead.
            controller.clientMode = (mode.compareToIgnoreCase("client") == 0);
            clientButton.setSelected(controller.clientMode);
            serverButton.setSelected(!controller.clientMode);
            String streamtype = prefs.get("streamtype", "multicast");
            // Only the text "unicast" selects unicast; anything else, including a missing key, is
            // multicast.
            controller.multicastMode = (!streamtype.equalsIgnoreCase("unicast"));
            multicastButton.setSelected(controller.multicastMode);
            unicastButton.setSelected(!controller.multicastMode);
            String direction = prefs.get("direction", "oneway");
            // Only "oneway" selects one-way; any other text means bidirectional.
            controller.onewayMode = direction.equalsIgnoreCase("oneway");
            oneWayButton.setSelected(controller.onewayMode);
            bidirectionalButton.setSelected(!controller.onewayMode);
            // These defaults match the texts that initComponents puts into the same fields.
            firstGroupField.setText(prefs.get("first_group", "234.5.6.7"));
            groupsField.setText(prefs.get("number_of_groups", "5"));
            portField.setText(prefs.get("port_number", "8910"));
            // A port that does not parse leaves controller.udpPort as it was, while the field
            // still shows the saved text.
            try {
                controller.udpPort = Integer.parseInt(portField.getText());
            } catch (NumberFormatException nfe) {
            }
            // The TTLs go only into the controller; ttlField keeps the text set in initComponents.
            controller.serverTTL = prefs.getInt("server_ttl", 33);
            controller.clientTTL = prefs.getInt("client_ttl", 1);
            // Only stored here. setup applies it once the combo box has been filled.
            controller.localInterfaceString = prefs.get("local_interface", "");
            // Read as text because the field needs a string. Preferences keeps ints in string
            // form, so the value saved with putInt reads back this way.
            dscpField.setText(prefs.get("dscp", "1"));
            try {
                controller.dscp = Integer.parseInt(dscpField.getText());
            } catch (NumberFormatException nfe) {
            }
            // setValue does not call the mouse handlers, so each handler is called directly to
            // update its label and the controller.
            rateSlider.setValue(prefs.getInt("transmit_speed", 1));
            rateSliderMouseDragged(null);
            payloadSlider.setValue(prefs.getInt("payload_bytes", 32));
            payloadSliderMouseDragged(null);
            // The click handler is called by hand as well, so the split pane and graph panel match
            // the restored state.
            graphToggleButton.setSelected(prefs.getBoolean("showgraph", true));
            graphToggleButtonActionPerformed(null);

            try {
                // Each child node becomes a stream with its saved address, or an empty address if
                // the key is missing. The streams are appended to the controller's list, which
                // must already exist.
                Preferences unicastNode = prefs.node("unicasts");
                String unicasts[] = unicastNode.childrenNames();
                for (int i = 0; i < unicasts.length; i++) {
                    Preferences unicast = unicastNode.node(unicasts[i]);
                    UnicastStream newstream = new UnicastStream(controller, unicast.get("address",
                            ""));
                    controller.unicastStreams.add(newstream);
                }
            } catch (BackingStoreException e) {
            }
        }
        // Runs on both paths, laying out the rows for the loaded modes and rebuilding the result
        // model.
        updateClientOrServer(null);
    }

    /**
     * Each line is read as "Key: value". Only the first two space-separated tokens count, keys are
     * matched case-insensitively, and unknown keys are ignored. A read failure, or a non-numeric
     * value for a numeric key, ends the reading there; the file is closed either way.
     */
    public void loadSettingsFromFile() {
        try (BufferedReader file = new BufferedReader(new FileReader("zenvitix.cfg"))) {
            int x = -1;
            int y = -1;
            int w = -1;
            int h = -1;
            // Stops as soon as the reader reports that no input is ready, which for a local file
            // normally means the end.
            while (file.ready()) {
                String line = file.readLine();
                if (line != null) {
                    // Splits on spaces only. For example, "Mode: server" gives the attribute
                    // "Mode:" and the value "server"; a tab-separated line is read as one token
                    // and skipped.
                    StringTokenizer tok = new StringTokenizer(line, " ");
                    if (tok.hasMoreTokens()) {
                        String attribute = tok.nextToken();
                        if (tok.hasMoreTokens()) {
                            String value = tok.nextToken();

                            if (attribute.compareToIgnoreCase("Mode:") == 0) {
                                // Goes through setClientMode, unlike loadSettings, which sets the
                                // flag directly.
                                controller.setClientMode((value.compareToIgnoreCase("client") == 0));
                                clientButton.setSelected(controller.clientMode);
                                serverButton.setSelected(!controller.clientMode);
                            }
                            if (attribute.compareToIgnoreCase("FirstGroup:") == 0) {
                                firstGroupField.setText(value);
                            }
                            if (attribute.compareToIgnoreCase("NumberOfGroups:") == 0) {
                                groupsField.setText(value);
                            }
                            if (attribute.compareToIgnoreCase("PortNumber:") == 0) {
                                // The field is set before parsing, so a bad port stays visible in
                                // the field even though reading stops at this line.
                                portField.setText(value);
                                controller.udpPort = Integer.parseInt(value);
                            }

                            if (attribute.compareToIgnoreCase("TransmitSpeed:") == 0) {
                                // JSlider clamps the value to its range, so a TransmitSpeed of
                                // 5000 becomes 999. The handler then shows 1000.
                                rateSlider.setValue(Integer.parseInt(value));
                                rateSliderMouseDragged(null);
                            }
                            if (attribute.compareToIgnoreCase("PayloadBytes:") == 0) {
                                payloadSlider.setValue(Integer.parseInt(value));
                                payloadSliderMouseDragged(null);
                            }
                            if (attribute.compareToIgnoreCase("WindowX:") == 0) {
                                x = Integer.parseInt(value);
                            }
                            if (attribute.compareToIgnoreCase("WindowY:") == 0) {
                                y = Integer.parseInt(value);
                            }
                            if (attribute.compareToIgnoreCase("WindowWidth:") == 0) {
                                w = Integer.parseInt(value);
                            }
                            if (attribute.compareToIgnoreCase("WindowHeight:") == 0) {
                                h = Integer.parseInt(value);
                            }
                            if (attribute.compareToIgnoreCase("SplitPosition:") == 0) {
                                logSplitPane.setDividerLocation(Integer.parseInt(value));
                            }
                        }
                    }
                    // Checked after every line, so the bounds apply as soon as all four values
                    // have been seen. Any later line that changes one of them applies them again.
                    Rectangle bounds = getGraphicsConfiguration().getBounds();
                    if (x != -1 && y != -1 && w != -1 && h != -1 && x < bounds.width
                            && y < bounds.height) {
                        setBounds(x, y, w, h);
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Group 1 pairs Client and Server, group 2 pairs Multicast and Unicast, and group 3 pairs
        // the two directions. Each group keeps exactly one of its buttons selected.
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel8 = new JPanel();
        jPanel14 = new JPanel();
        jPanel5 = new JPanel();
        setupPanel = new JPanel();
        setupLabels = new JPanel();
        modeLabel = new JLabel();
        typeLabel = new JLabel();
        directionLabel = new JLabel();
        localInterfaceLabel = new JLabel();
        numberOfGroupsLabel = new JLabel();
        firstGroupLabel = new JLabel();
        udpPortLabel = new JLabel();
        ttlLabel = new JLabel();
        dscpLabel = new JLabel();
        txSpeedLabel = new JLabel();
        payloadBytesLabel = new JLabel();
        burstPacketsLabel = new JLabel();
        setupControls = new JPanel();
        modePanel = new JPanel();
        jPanel20 = new JPanel();
        clientButton = new JRadioButton();
        serverButton = new JRadioButton();
        typePanel = new JPanel();
        jPanel21 = new JPanel();
        multicastButton = new JRadioButton();
        unicastButton = new JRadioButton();
        directionPanel = new JPanel();
        jPanel201 = new JPanel();
        oneWayButton = new JRadioButton();
        bidirectionalButton = new JRadioButton();
        localInterfacePanel = new JPanel();
        interfaceComboBox = new JComboBox();
        numberOfGroupsPanel = new JPanel();
        groupsField = new JTextField();
        firstGroupPanel = new JPanel();
        firstGroupField = new JTextField();
        portPanel = new JPanel();
        portField = new JTextField();
        ttlPanel = new JPanel();
        ttlField = new JTextField();
        dscpPanel = new JPanel();
        dscpField = new JTextField();
        transmitSpeedPanel = new JPanel();
        jPanel18 = new JPanel();
        rateSlider = new JSlider();
        rateLabel = new JLabel();
        payloadBytesPanel = new JPanel();
        jPanel19 = new JPanel();
        payloadSlider = new JSlider();
        payloadLabel = new JLabel();
        burstPanel = new JPanel();
        jPanel191 = new JPanel();
        burstSlider = new JSlider();
        burstLabel = new JLabel();
        buttonColumnPanel = new JPanel();
        buttonPanel = new JPanel();
        statusLabel = new JLabel();
        jPanel2 = new JPanel();
        startButton = new JButton();
        jPanel3 = new JPanel();
        clearButton = new JButton();
        addDelPanel = new JPanel();
        addButton = new JButton();
        delButton = new JButton();
        jPanel1 = new JPanel();
        graphToggleButton = new JToggleButton();
        logSplitPane = new JSplitPane();
        graphSplitPane = new JSplitPane();
        resultScrollPane = new JScrollPane();
        resultTable = new JTable();
        eventLogScrollPane = new JScrollPane();
        eventLogTable = new JTable();
        jPanel7 = new JPanel();
        jPanel9 = new JPanel();
        timestampLabel = new JLabel();
        jPanel91 = new JPanel();
        bottomStatusLabel = new JLabel();
        jMenuBar1 = new JMenuBar();
        streamMenu = new JMenu();
        startMenuItem = new JMenuItem();
        clearMenuItem = new JMenuItem();
        addMenuItem = new JMenuItem();
        deleteMenuItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        newWindowMenuItem = new JMenuItem();
        jSeparator2 = new JSeparator();
        exitMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        helpMenuItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();

        // Disposes only this frame on close. The listener below routes closing through exitForm so
        // settings are saved and the window list is updated.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Multicast Hammer");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }

            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel8.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel8.setPreferredSize(new java.awt.Dimension(460, 500));
        jPanel8.setLayout(new java.awt.BorderLayout());

        jPanel14.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel14.setOpaque(false);
        jPanel14.setLayout(new java.awt.BorderLayout());

        jPanel5.setOpaque(false);
        jPanel5.setLayout(new java.awt.BorderLayout());

        setupPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Stream Setup"));
        setupPanel.setOpaque(false);
        setupPanel.setLayout(new java.awt.BorderLayout());

        setupLabels.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // Twelve rows, one for each label added below. setupControls must start with the same
        // twelve rows in the same order, because the mode methods then move rows in matching
        // pairs.
        setupLabels.setLayout(new java.awt.GridLayout(12, 0, 0, 2));

        modeLabel.setText("Local Mode:");
        setupLabels.add(modeLabel);

        typeLabel.setText("Stream Type:");
        setupLabels.add(typeLabel);

        directionLabel.setText("Traffic Direction:");
        setupLabels.add(directionLabel);

        localInterfaceLabel.setText("Network Interface:");
        setupLabels.add(localInterfaceLabel);

        numberOfGroupsLabel.setText("Multicast Groups:");
        setupLabels.add(numberOfGroupsLabel);

        firstGroupLabel.setText("First Group:");
        setupLabels.add(firstGroupLabel);

        udpPortLabel.setText("UDP Port Number:");
        setupLabels.add(udpPortLabel);

        ttlLabel.setText("Time to Live:");
        setupLabels.add(ttlLabel);

        dscpLabel.setText("TOS:");
        setupLabels.add(dscpLabel);

        txSpeedLabel.setText("Transmit Speed:");
        setupLabels.add(txSpeedLabel);

        payloadBytesLabel.setText("Payload Bytes:");
        setupLabels.add(payloadBytesLabel);

        burstPacketsLabel.setText("Burst Packets:");
        setupLabels.add(burstPacketsLabel);

        setupPanel.add(setupLabels, java.awt.BorderLayout.WEST);

        // Mirrors the setupLabels grid; its rows are added below in the same order as the labels.
        setupControls.setLayout(new GridLayout(12, 0, 0, 2));

        modePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        modePanel.setLayout(new java.awt.BorderLayout());

        jPanel20.setLayout(new java.awt.BorderLayout());

        // Client starts selected, but loadSettings or the config file overrides it.
        buttonGroup1.add(clientButton);
        clientButton.setSelected(true);
        clientButton.setText("Client");
        clientButton.setFocusPainted(false);
        clientButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        // Both mode buttons run updateClientOrServer, which stops any stream and rebuilds the
        // model as well as the rows.
        clientButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateClientOrServer(evt);
            }
        });

        jPanel20.add(clientButton, java.awt.BorderLayout.WEST);

        buttonGroup1.add(serverButton);
        serverButton.setText("Server");
        serverButton.setFocusPainted(false);
        serverButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        serverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateClientOrServer(evt);
            }
        });

        jPanel20.add(serverButton, java.awt.BorderLayout.CENTER);

        modePanel.add(jPanel20, java.awt.BorderLayout.CENTER);

        setupControls.add(modePanel);

        typePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        typePanel.setLayout(new java.awt.BorderLayout());

        jPanel21.setLayout(new java.awt.BorderLayout());

        buttonGroup2.add(multicastButton);
        multicastButton.setSelected(true);
        multicastButton.setText("Multicast");
        multicastButton.setFocusPainted(false);
        multicastButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        // Both type buttons go through setMulticastMode, which also ends by rebuilding the model.
        multicastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                typeButtonActionPerformed(evt);
            }
        });

        jPanel21.add(multicastButton, java.awt.BorderLayout.WEST);

        buttonGroup2.add(unicastButton);
        unicastButton.setText("Unicast");
        unicastButton.setFocusPainted(false);
        unicastButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        unicastButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                typeButtonActionPerformed(evt);
            }
        });

        jPanel21.add(unicastButton, java.awt.BorderLayout.CENTER);

        typePanel.add(jPanel21, java.awt.BorderLayout.CENTER);

        setupControls.add(typePanel);

        directionPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        directionPanel.setLayout(new java.awt.BorderLayout());

        jPanel201.setLayout(new java.awt.BorderLayout());

        buttonGroup3.add(oneWayButton);
        oneWayButton.setSelected(true);
        oneWayButton.setText("One-Way");
        oneWayButton.setFocusPainted(false);
        oneWayButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        oneWayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                directionButtonActionPerformed(evt);
            }
        });

        jPanel201.add(oneWayButton, java.awt.BorderLayout.WEST);

        buttonGroup3.add(bidirectionalButton);
        bidirectionalButton.setText("Bidirectional");
        bidirectionalButton.setFocusPainted(false);
        bidirectionalButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        bidirectionalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                directionButtonActionPerformed(evt);
            }
        });

        jPanel201.add(bidirectionalButton, java.awt.BorderLayout.CENTER);

        directionPanel.add(jPanel201, java.awt.BorderLayout.CENTER);

        setupControls.add(directionPanel);

        localInterfacePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        localInterfacePanel.setLayout(new java.awt.BorderLayout());

        // Raised to ten rows in setup once the combo box exists.
        interfaceComboBox.setMaximumRowCount(3);
        interfaceComboBox.setPreferredSize(new java.awt.Dimension(100, 20));
        interfaceComboBox.setRequestFocusEnabled(false);
        localInterfacePanel.add(interfaceComboBox, java.awt.BorderLayout.CENTER);

        setupControls.add(localInterfacePanel);

        numberOfGroupsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        numberOfGroupsPanel.setLayout(new java.awt.BorderLayout());

        groupsField.setText("5");
        groupsField.setPreferredSize(new java.awt.Dimension(100, 20));
        // Pressing Enter rebuilds through updateClientOrServer, and leaving the field rebuilds
        // through fieldFocusLost. Either way a typed value reaches the controller.
        groupsField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateClientOrServer(evt);
            }
        });
        groupsField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });

        numberOfGroupsPanel.add(groupsField, java.awt.BorderLayout.CENTER);

        setupControls.add(numberOfGroupsPanel);

        firstGroupPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        firstGroupPanel.setLayout(new java.awt.BorderLayout());

        firstGroupField.setText("234.5.6.7");
        firstGroupField.setPreferredSize(new java.awt.Dimension(100, 20));
        firstGroupField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateClientOrServer(evt);
            }
        });
        firstGroupField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });

        firstGroupPanel.add(firstGroupField, java.awt.BorderLayout.CENTER);

        setupControls.add(firstGroupPanel);

        portPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        portPanel.setLayout(new java.awt.BorderLayout());

        portField.setText("8910");
        portField.setPreferredSize(new java.awt.Dimension(100, 20));
        portField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateClientOrServer(evt);
            }
        });
        portField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });

        portPanel.add(portField, java.awt.BorderLayout.CENTER);

        setupControls.add(portPanel);

        ttlPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        ttlPanel.setLayout(new java.awt.BorderLayout());

        ttlField.setText("33");
        ttlField.setPreferredSize(new java.awt.Dimension(100, 20));
        // Enter in the TTL field runs an empty handler; only losing focus applies the value.
        ttlField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ttlFieldActionPerformed(evt);
            }
        });
        ttlField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                fieldFocusLost(evt);
            }
        });

        ttlPanel.add(ttlField, java.awt.BorderLayout.CENTER);

        setupControls.add(ttlPanel);

        dscpPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        dscpPanel.setLayout(new java.awt.BorderLayout());

        dscpField.setText("1");
        dscpField.setPreferredSize(new java.awt.Dimension(100, 20));
        // The DSCP field has only an empty Enter handler and no focus handler. Its value is read
        // at the next rebuild or the next start.
        dscpField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dscpFieldActionPerformed(evt);
            }
        });

        dscpPanel.add(dscpField, java.awt.BorderLayout.CENTER);

        setupControls.add(dscpPanel);

        transmitSpeedPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        transmitSpeedPanel.setLayout(new java.awt.BorderLayout());

        jPanel18.setLayout(new java.awt.BorderLayout());

        // Range 0 to 999. The label shows the value plus one, so the display runs from 1 to 1000.
        rateSlider.setMaximum(999);
        rateSlider.setValue(1);
        rateSlider.setPreferredSize(new java.awt.Dimension(80, 16));
        // Clicks and drags update the label and the controller. There is no change listener, so
        // keyboard moves on the slider change only the slider.
        rateSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rateSliderMouseDragged(evt);
            }
        });
        rateSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                rateSliderMouseDragged(evt);
            }
        });

        jPanel18.add(rateSlider, java.awt.BorderLayout.CENTER);

        rateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        rateLabel.setText("1");
        rateLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        rateLabel.setMaximumSize(new java.awt.Dimension(21, 16));
        rateLabel.setMinimumSize(new java.awt.Dimension(21, 16));
        rateLabel.setPreferredSize(new java.awt.Dimension(30, 16));
        jPanel18.add(rateLabel, java.awt.BorderLayout.EAST);

        transmitSpeedPanel.add(jPanel18, java.awt.BorderLayout.CENTER);

        setupControls.add(transmitSpeedPanel);

        payloadBytesPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        payloadBytesPanel.setLayout(new java.awt.BorderLayout());

        jPanel19.setLayout(new java.awt.BorderLayout());

        // Payload size from 32 to 1400, shown as is.
        payloadSlider.setMaximum(1400);
        payloadSlider.setMinimum(32);
        payloadSlider.setValue(32);
        payloadSlider.setPreferredSize(new java.awt.Dimension(80, 16));
        payloadSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                payloadSliderMouseDragged(evt);
            }
        });
        payloadSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                payloadSliderMouseDragged(evt);
            }
        });

        jPanel19.add(payloadSlider, java.awt.BorderLayout.CENTER);

        payloadLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        payloadLabel.setText("32");
        payloadLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        payloadLabel.setMaximumSize(new java.awt.Dimension(21, 16));
        payloadLabel.setMinimumSize(new java.awt.Dimension(21, 16));
        payloadLabel.setPreferredSize(new java.awt.Dimension(30, 16));
        jPanel19.add(payloadLabel, java.awt.BorderLayout.EAST);

        payloadBytesPanel.add(jPanel19, java.awt.BorderLayout.CENTER);

        setupControls.add(payloadBytesPanel);

        burstPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        burstPanel.setLayout(new java.awt.BorderLayout());

        jPanel191.setLayout(new java.awt.BorderLayout());

        // Burst count from 1 to 1000. It is not among the saved settings, so it starts at 1 in
        // every window.
        burstSlider.setMaximum(1000);
        burstSlider.setMinimum(1);
        burstSlider.setValue(1);
        burstSlider.setPreferredSize(new java.awt.Dimension(80, 16));
        burstSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                burstSliderMouseDragged(evt);
            }
        });
        burstSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                burstSliderMouseDragged(evt);
            }
        });

        jPanel191.add(burstSlider, java.awt.BorderLayout.CENTER);

        burstLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        burstLabel.setText("1");
        burstLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        burstLabel.setMaximumSize(new java.awt.Dimension(21, 16));
        burstLabel.setMinimumSize(new java.awt.Dimension(21, 16));
        burstLabel.setPreferredSize(new java.awt.Dimension(30, 16));
        jPanel191.add(burstLabel, java.awt.BorderLayout.EAST);

        burstPanel.add(jPanel191, java.awt.BorderLayout.CENTER);

        setupControls.add(burstPanel);

        setupPanel.add(setupControls, java.awt.BorderLayout.CENTER);

        jPanel5.add(setupPanel, java.awt.BorderLayout.NORTH);

        jPanel14.add(jPanel5, java.awt.BorderLayout.CENTER);

        buttonColumnPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        buttonColumnPanel.setOpaque(false);
        buttonColumnPanel.setLayout(new java.awt.BorderLayout());

        buttonPanel.setOpaque(false);
        // Five rows: status, Start, Clear, Add/Del and Graph. setAddDelVisible switches to four
        // rows while Add/Del is out.
        buttonPanel.setLayout(new java.awt.GridLayout(5, 0, 0, 2));

        statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        statusLabel.setText("Stopped");
        buttonPanel.add(statusLabel);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.BorderLayout());

        startButton.setIcon(new ImageIcon(getClass().getResource("/Zenvitix/Play16.gif")));
        startButton.setText("Start");
        startButton.setMaximumSize(new java.awt.Dimension(65, 27));
        startButton.setMinimumSize(new java.awt.Dimension(65, 27));
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        jPanel2.add(startButton, java.awt.BorderLayout.CENTER);

        buttonPanel.add(jPanel2);

        jPanel3.setOpaque(false);
        jPanel3.setLayout(new java.awt.BorderLayout());

        clearButton.setText("Clear");
        clearButton.setPreferredSize(new java.awt.Dimension(65, 26));
        clearButton.setRequestFocusEnabled(false);
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        jPanel3.add(clearButton, java.awt.BorderLayout.CENTER);

        buttonPanel.add(jPanel3);

        addDelPanel.setOpaque(false);
        addDelPanel.setLayout(new java.awt.GridLayout(1, 2));

        addButton.setText("Add");
        addButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        addButton.setRequestFocusEnabled(false);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        addDelPanel.add(addButton);

        delButton.setText("Del");
        delButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        delButton.setRequestFocusEnabled(false);
        delButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delButtonActionPerformed(evt);
            }
        });

        addDelPanel.add(delButton);

        buttonPanel.add(addDelPanel);

        jPanel1.setLayout(new java.awt.BorderLayout());

        graphToggleButton.setIcon(new ImageIcon(getClass().getResource("/Zenvitix/watchgraph.gif")));
        graphToggleButton.setSelected(true);
        graphToggleButton.setText("Graph");
        graphToggleButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        graphToggleButton.setRequestFocusEnabled(false);
        graphToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphToggleButtonActionPerformed(evt);
            }
        });

        jPanel1.add(graphToggleButton, java.awt.BorderLayout.CENTER);

        buttonPanel.add(jPanel1);

        buttonColumnPanel.add(buttonPanel, java.awt.BorderLayout.NORTH);

        jPanel14.add(buttonColumnPanel, java.awt.BorderLayout.EAST);

        jPanel8.add(jPanel14, java.awt.BorderLayout.NORTH);

        // Starting divider for the log split; loadSettings or the config file replaces it.
        logSplitPane.setDividerLocation(228);
        logSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        logSplitPane.setPreferredSize(new java.awt.Dimension(400, 300));
        graphSplitPane.setDividerLocation(75);
        graphSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        graphSplitPane.setPreferredSize(new java.awt.Dimension(400, 207));
        // The graph panel is created and stored in graphPanel at the same time it is placed as the
        // lower pane.
        graphSplitPane.setRightComponent(graphPanel = new GraphPanel());
        resultScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        resultScrollPane.setPreferredSize(new java.awt.Dimension(300, 200));
        resultScrollPane.setViewportView(resultTable);

        graphSplitPane.setLeftComponent(resultScrollPane);

        logSplitPane.setLeftComponent(graphSplitPane);

        eventLogScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        eventLogScrollPane.setPreferredSize(new java.awt.Dimension(50, 53));
        eventLogTable.setIntercellSpacing(new java.awt.Dimension(0, 1));
        eventLogTable.setShowHorizontalLines(false);
        eventLogTable.setShowVerticalLines(false);
        // The event log has no header row.
        eventLogTable.setTableHeader(null);
        eventLogScrollPane.setViewportView(eventLogTable);

        logSplitPane.setRightComponent(eventLogScrollPane);

        jPanel8.add(logSplitPane, java.awt.BorderLayout.CENTER);

        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 0));

        // Placeholder text that the first clock tick replaces, since the timer starts with no
        // delay.
        timestampLabel.setForeground(new java.awt.Color(1, 1, 1));
        timestampLabel.setText("09:10:31");
        jPanel9.add(timestampLabel);

        jPanel7.add(jPanel9, java.awt.BorderLayout.WEST);

        jPanel91.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 3, 0));

        bottomStatusLabel.setForeground(new java.awt.Color(1, 1, 1));
        bottomStatusLabel.setText("Not Running");
        jPanel91.add(bottomStatusLabel);

        jPanel7.add(jPanel91, java.awt.BorderLayout.EAST);

        jPanel8.add(jPanel7, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel8, java.awt.BorderLayout.CENTER);

        streamMenu.setMnemonic('s');
        streamMenu.setText("Stream");
        streamMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        startMenuItem.setMnemonic('s');
        startMenuItem.setText("Start");
        startMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        streamMenu.add(startMenuItem);

        clearMenuItem.setMnemonic('c');
        clearMenuItem.setText("Clear Logs");
        clearMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        streamMenu.add(clearMenuItem);

        addMenuItem.setMnemonic('a');
        addMenuItem.setText("Add Unicast Stream");
        // Hidden until setAddDelVisible shows them for a unicast server.
        addMenuItem.setVisible(false);
        addMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        streamMenu.add(addMenuItem);

        deleteMenuItem.setMnemonic('d');
        deleteMenuItem.setText("Delete Unicast Stream");
        deleteMenuItem.setVisible(false);
        deleteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delButtonActionPerformed(evt);
            }
        });

        streamMenu.add(deleteMenuItem);

        streamMenu.add(jSeparator1);

        newWindowMenuItem.setMnemonic('n');
        newWindowMenuItem.setText("New Window");
        newWindowMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        streamMenu.add(newWindowMenuItem);

        streamMenu.add(jSeparator2);

        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        streamMenu.add(exitMenuItem);

        jMenuBar1.add(streamMenu);

        helpMenu.setMnemonic('h');
        helpMenu.setText("Help");
        helpMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpMenuActionPerformed(evt);
            }
        });

        helpMenuItem.setMnemonic('h');
        helpMenuItem.setText("Multicast Hammer Help");
        helpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpMenuActionPerformed(evt);
            }
        });

        helpMenu.add(helpMenuItem);

        aboutMenuItem.setMnemonic('a');
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(aboutMenuItem);

        jMenuBar1.add(helpMenu);

        setJMenuBar(jMenuBar1);

        // Sizes the frame from the preferred sizes; saved bounds applied later replace this size.
        pack();
    }

    /**
     * Writes the burst straight into the controller, so it takes effect without a rebuild.
     */
    final void burstSliderMouseDragged(java.awt.event.MouseEvent evt) {
        burstLabel.setText(burstSlider.getValue() + "");
        controller.burst = burstSlider.getValue();
    }

    /**
     * When hiding, the divider is shrunk to nothing and its position saved before the graph panel
     * is hidden. When showing, the saved position comes back, or half the height if the graph was
     * never hidden.
     */
    private void graphToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (!graphToggleButton.isSelected()) {
            graphSplitPane.setDividerSize(0);
            graphdividerloc = graphSplitPane.getDividerLocation();
        } else {
            graphSplitPane.setDividerSize(5);
            if (graphdividerloc != -1)
                graphSplitPane.setDividerLocation(graphdividerloc);
            else
                graphSplitPane.setDividerLocation(.5);
        }
        graphPanel.setVisible(graphToggleButton.isSelected());
    }

    private void dscpFieldActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void helpMenuActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens a separate help frame that shows the bundled help page resource.
        new HelpFramePlain(this, "Multicast Hammer Help", "/Zenvitix/help.htm").show();
    }

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        AboutDialog about = new AboutDialog(this, false);
        // Builds the version line from the static version string on ZenviTix.
        about.setVersion("Version " + ZenviTix.versionString);
        about.show();
    }

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        exitForm(null);
    }

    /**
     * Stores the new direction, then re-runs setMulticastMode with the current type so the rows
     * and the model follow.
     */
    private void directionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        controller.onewayMode = oneWayButton.isSelected();
        setMulticastMode(controller.multicastMode);
    }

    /**
     * Finishing any edit first stops an unsaved cell value from being applied while rows are being
     * removed.
     */
    private void delButtonActionPerformed(java.awt.event.ActionEvent evt) {
        TableCellEditor editor = resultTable.getCellEditor();
        if (editor != null)
            editor.stopCellEditing();
        // Only the first unicastStreams.size() rows are tested. After a removal, i is stepped back
        // so that the row that moves up into slot i is tested next.
        for (int i = 0; i < controller.unicastStreams.size(); i++) {
            if (resultTable.isRowSelected(i)) {
                controller.model.removeUnicastStream(i);
                i--;
            }
        }
    }

    /**
     * Cancel returns null and blank text is ignored. The address is passed on untrimmed.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String newAddress = JOptionPane.showInputDialog(this,
                "Enter the destination address for a unicast stream.", "Add Destination",
                JOptionPane.QUESTION_MESSAGE);
        if (newAddress != null && newAddress.trim().length() > 0)
            controller.model.addUnicastStream(newAddress);
    }

    private void typeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setMulticastMode(multicastButton.isSelected());
    }

    final void formWindowOpened(java.awt.event.WindowEvent evt) {
    }

    private void ttlFieldActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Copies the payload size to the label and the controller with no offset.
     */
    final void payloadSliderMouseDragged(java.awt.event.MouseEvent evt) {
        payloadLabel.setText(payloadSlider.getValue() + "");
        controller.payload = payloadSlider.getValue();
    }

    /**
     * The label shows one more than the slider while the controller gets the raw value. For
     * example, the slider at 0 shows 1 and calls setRate(0).
     */
    final void rateSliderMouseDragged(java.awt.event.MouseEvent evt) {
        rateLabel.setText((rateSlider.getValue() + 1) + "");
        controller.setRate(rateSlider.getValue());
    }

    /**
     * The new window shares this window's list and opens 20 pixels down and to the right.
     */
    private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ZenviTixGui newhammer = new ZenviTixGui(windows);
        newhammer.setLocation(getX() + 20, getY() + 20);
        newhammer.show();
    }

    /**
     * Leaving the group, first-group, port or TTL field rebuilds the model, which also stops and,
     * if started, restarts the stream.
     */
    final void fieldFocusLost(java.awt.event.FocusEvent evt) {
        updateTableModel();
    }

    /**
     * A real event toggles the started flag, while a null event only brings the button in line
     * with it. The stream setup is posted with invokeLater, so this handler returns and the button
     * repaints as Stop before setupGroups runs. If the controller reports invalid parameters, the
     * flag is cleared and the button goes back to Start without trying to run.
     */
    private void startButtonActionPerformed(java.awt.event.ActionEvent evt) {
        TableCellEditor editor = resultTable.getCellEditor();
        if (editor != null)
            editor.stopCellEditing();
        if (evt != null) {
            controller.started = !controller.started;
        }
        if (controller.started) {
            if (!controller.invalidParameters) {
                startButton.setIcon(red);
                startButton.setText("Stop");
                startMenuItem.setText("Stop");
                graphPanel.clearGraph();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            setupGroups();
                        } catch (Exception e) {
                            JOptionPane.showMessageDialog(gui, e.getMessage(),
                                    "Multicast Hammer Error", JOptionPane.ERROR_MESSAGE);
                            e.printStackTrace();
                            controller.started = false;
                            startButton.setIcon(green);
                            startButton.setText("Start");
                            startMenuItem.setText("Start");
                            stopRunning();
                        }
                    }
                });
            } else {
                controller.started = false;
                startButton.setIcon(green);
                startButton.setText("Start");
                startMenuItem.setText("Start");
            }
        } else {
            startButton.setIcon(green);
            startButton.setText("Start");
            startMenuItem.setText("Start");
            stopRunning();
        }
    }

    /**
     * Clears the result rows, the event log and the graph's values together.
     */
    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt) {
        controller.model.clear();
        controller.eventModel.clear();
        graphPanel.clearGraphValues();
    }

    /**
     * The model is rebuilt first, and the rows are then fitted to the modes. A client loses TTL,
     * speed, payload and burst, while a server gets them back. A unicast client also loses the
     * direction row.
     */
    private void updateClientOrServer(java.awt.event.ActionEvent evt) {
        updateTableModel();
        setAddDelVisible(!controller.multicastMode && !controller.clientMode);
        GridLayout layout1 = (GridLayout) setupLabels.getLayout();
        GridLayout layout2 = (GridLayout) setupControls.getLayout();
        if (controller.multicastMode) {
            if (!ttlPanel.isVisible()) {
                if (!controller.clientMode) {
                    ttlPanel.setVisible(true);
                    // TTL goes directly under the port row, as in setMulticastMode.
                    setupLabels.add(ttlLabel, getPanelIndex(portPanel) + 1);
                    setupControls.add(ttlPanel, getPanelIndex(portPanel) + 1);
                    layout1.setRows(layout1.getRows() + 1);
                    layout2.setRows(layout2.getRows() + 1);
                }
            } else {
                if (controller.clientMode) {
                    ttlPanel.setVisible(false);
                    setupLabels.remove(ttlLabel);
                    setupControls.remove(ttlPanel);
                    layout1.setRows(layout1.getRows() - 1);
                    layout2.setRows(layout2.getRows() - 1);
                }
            }
        } else {
            if (ttlPanel.isVisible()) {
                ttlPanel.setVisible(false);
                setupLabels.remove(ttlLabel);
                setupControls.remove(ttlPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
        }
        if (controller.clientMode) {
            if (transmitSpeedPanel.isVisible()) {
                transmitSpeedPanel.setVisible(false);
                setupLabels.remove(txSpeedLabel);
                setupControls.remove(transmitSpeedPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
            if (payloadBytesPanel.isVisible()) {
                payloadBytesPanel.setVisible(false);
                setupLabels.remove(payloadBytesLabel);
                setupControls.remove(payloadBytesPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
            if (burstPanel.isVisible()) {
                burstPanel.setVisible(false);
                setupLabels.remove(burstPacketsLabel);
                setupControls.remove(burstPanel);
                layout1.setRows(layout1.getRows() - 1);
                layout2.setRows(layout2.getRows() - 1);
            }
        } else {
            if (!transmitSpeedPanel.isVisible()) {
                transmitSpeedPanel.setVisible(true);
                if (ttlPanel.isVisible()) {
                    // Speed goes right after the DSCP row. Payload and burst are then placed after
                    // it in that order, because each insert looks up the row added just before it.
                    setupLabels.add(txSpeedLabel, getPanelIndex(dscpPanel) + 1);
                    setupControls.add(transmitSpeedPanel, getPanelIndex(dscpPanel) + 1);
                } else {
                    setupLabels.add(txSpeedLabel, getPanelIndex(dscpPanel) + 1);
                    setupControls.add(transmitSpeedPanel, getPanelIndex(dscpPanel) + 1);
                }
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }
            if (!payloadBytesPanel.isVisible()) {
                payloadBytesPanel.setVisible(true);
                setupLabels.add(payloadBytesLabel, getPanelIndex(transmitSpeedPanel) + 1);
                setupControls.add(payloadBytesPanel, getPanelIndex(transmitSpeedPanel) + 1);
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }
            if (!burstPanel.isVisible()) {
                burstPanel.setVisible(true);
                setupLabels.add(burstPacketsLabel, getPanelIndex(payloadBytesPanel) + 1);
                setupControls.add(burstPanel, getPanelIndex(payloadBytesPanel) + 1);
                layout1.setRows(layout1.getRows() + 1);
                layout2.setRows(layout2.getRows() + 1);
            }
        }
        if (!controller.multicastMode) {
            if (controller.clientMode) {
                if (directionPanel.isVisible()) {
                    directionPanel.setVisible(false);
                    setupLabels.remove(directionLabel);
                    setupControls.remove(directionPanel);
                    layout1.setRows(layout1.getRows() - 1);
                    layout2.setRows(layout2.getRows() - 1);
                }
            } else {
                if (!directionPanel.isVisible() && !controller.clientMode) {
                    directionPanel.setVisible(true);
                    setupLabels.add(directionLabel, getPanelIndex(typePanel) + 1);
                    setupControls.add(directionPanel, getPanelIndex(typePanel) + 1);
                    layout1.setRows(layout1.getRows() + 1);
                    layout2.setRows(layout2.getRows() + 1);
                }
            }
        }
        // Needed so the setup panel lays out its changed grids.
        setupPanel.revalidate();
    }

    /** Closes this window and exits the application once no windows remain. */
    final void exitForm(java.awt.event.WindowEvent evt) {
        // Stops first so the stream ends before its settings are saved.
        stopRunning();
        saveSettings();
        // The Timer thread is not a daemon, so it is cancelled here to stop it.
        timestampTimer.cancel();
        // Removed from the shared list before the size check below, so closing the last window
        // sees zero.
        windows.remove(this);
        setVisible(false);
        dispose();
        // The last window ends the JVM.
        if (windows.size() == 0)
            System.exit(0);
    }

    // Variables declaration
    private JMenuItem aboutMenuItem;

    private JButton addButton;

    /**
     * The Add/Del row. It is part of buttonPanel only while visible, and setAddDelVisible moves it
     * in and out.
     */
    private JPanel addDelPanel;

    private JMenuItem addMenuItem;

    private JRadioButton bidirectionalButton;

    private JLabel bottomStatusLabel;

    private JLabel burstLabel;

    private JLabel burstPacketsLabel;

    private JPanel burstPanel;

    private JSlider burstSlider;

    private ButtonGroup buttonGroup1;

    private ButtonGroup buttonGroup2;

    private ButtonGroup buttonGroup3;

    private JButton clearButton;

    private JMenuItem clearMenuItem;

    private JRadioButton clientButton;

    private JButton delButton;

    private JMenuItem deleteMenuItem;

    private JLabel directionLabel;

    private JPanel directionPanel;

    private JTextField dscpField;

    private JLabel dscpLabel;

    private JPanel dscpPanel;

    private JTable eventLogTable;

    private JMenuItem exitMenuItem;

    private JTextField firstGroupField;

    private JLabel firstGroupLabel;

    private JPanel firstGroupPanel;

    /**
     * Its selected state decides whether the graph pane shows and is saved as showgraph.
     */
    private JToggleButton graphToggleButton;

    private JTextField groupsField;

    private JMenu helpMenu;

    private JMenuItem helpMenuItem;

    private JComboBox interfaceComboBox;

    private JLabel typeLabel;

    private JMenuBar jMenuBar1;

    private JPanel jPanel1;

    private JPanel jPanel14;

    private JPanel buttonPanel;

    private JPanel jPanel18;

    private JPanel jPanel19;

    private JPanel jPanel191;

    private JPanel jPanel2;

    private JPanel jPanel20;

    private JPanel jPanel201;

    private JPanel jPanel21;

    private JPanel jPanel3;

    private JPanel jPanel5;

    private JPanel buttonColumnPanel;

    private JPanel jPanel7;

    private JPanel jPanel8;

    private JPanel jPanel9;

    private JPanel jPanel91;

    private JScrollPane resultScrollPane;

    private JScrollPane eventLogScrollPane;

    private JSeparator jSeparator1;

    private JSeparator jSeparator2;

    private JSplitPane logSplitPane;

    private JSplitPane graphSplitPane;

    private JLabel localInterfaceLabel;

    private JPanel localInterfacePanel;

    private JLabel modeLabel;

    private JPanel modePanel;

    private JRadioButton multicastButton;

    private JMenuItem newWindowMenuItem;

    private JLabel numberOfGroupsLabel;

    private JPanel numberOfGroupsPanel;

    private JRadioButton oneWayButton;

    private JLabel payloadBytesLabel;

    private JPanel payloadBytesPanel;

    private JLabel payloadLabel;

    private JSlider payloadSlider;

    private JTextField portField;

    private JPanel portPanel;

    private JLabel rateLabel;

    private JSlider rateSlider;

    private JTable resultTable;

    private JRadioButton serverButton;

    /**
     * Rows here line up with the labels in setupLabels by index. Any row that is added or removed
     * must change both, along with both grid row counts.
     */
    private JPanel setupControls;

    private JPanel setupLabels;

    private JPanel setupPanel;

    private JButton startButton;

    private JMenuItem startMenuItem;

    private JLabel statusLabel;

    private JMenu streamMenu;

    private JLabel timestampLabel;

    /**
     * Like the other optional rows, this panel's visible flag tells whether its row is in the grid
     * at the moment.
     */
    private JPanel transmitSpeedPanel;

    private JTextField ttlField;

    private JLabel ttlLabel;

    private JPanel ttlPanel;

    private JLabel txSpeedLabel;

    private JPanel typePanel;

    private JLabel udpPortLabel;

    private JRadioButton unicastButton;

}
