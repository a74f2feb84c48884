/*
 * Drives a multicast or unicast traffic test from settings held in package-visible fields. reset()
 * checks those settings and builds a fresh result model. setupGroups() then stops any earlier run,
 * opens multicast sockets or places unicast calls, starts the client and server threads, and
 * starts the timers. A 10 ms rate timer feeds rates into the model and graph and turns state
 * changes into events, while stop() tears down the current run. Events go through addEvent either
 * to the GUI log or, without a GUI, to standard output.
 */
package Zenvitix;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Controller {
    /**
     * When false, setupGroups starts a ServerThread instead of joining groups in multicast mode,
     * and stop and the timers pick the server-side events and columns.
     */
    boolean clientMode = true;
    boolean started = false;
    boolean guiMode = true;
    ZenviTixGui gui = null;
    boolean invalidParameters = false;
    /**
     * Chooses between the multicast path and the unicast path built from unicastStreams in
     * setupGroups, stop and both timers.
     */
    boolean multicastMode = true;
    /**
     * Together with clientMode false, lets the unicast fast client thread start even when
     * unicastBound is false.
     */
    boolean onewayMode = true;
    java.net.NetworkInterface ni = null;
    String localInterfaceString;
    int groupCount = 5;
    java.net.InetAddress firstGroup;
    /**
     * groupPrefix and groupFirstByte are derived from firstGroup by reset(); group i is addressed
     * as groupPrefix + (groupFirstByte + i).
     */
    String groupPrefix;
    int groupFirstByte;
    int udpPort = 8910;
    int tempTTL = 33;
    /**
     * Set on each multicast client socket by setupGroups; serverTTL is filled from tempTTL by
     * reset().
     */
    int clientTTL = 1;
    int serverTTL = 33;
    int txspeed = 10;
    int payload = 32;
    int burst = 1;
    int logInterval = 10;
    int duration = 0;
    /**
     * Passed to setTrafficClass unchanged, so it is the raw traffic-class byte.
     */
    int dscp = 1;
    Vector unicastStreams = new Vector();
    /**
     * Indexed [group][client] and created by setupGroups in multicast client mode; lastSeq and
     * ready have the same shape and are filled by startClientThreads.
     */
    java.net.MulticastSocket[][] sock;
    int[][] lastSeq;
    boolean[][] ready;
    java.net.ServerSocket unicastServer;
    /**
     * sleepMicros, sleepNanos, extraPacketInterval and extraPackets are all recomputed together by
     * setRate.
     */
    int sleepMicros = 1000;
    int sleepNanos = 0;
    int extraPacketInterval = 500;
    int extraPackets = 0;
    ClientThread fastClientThread;
    ClientThread slowClientThread;
    ServerThread serverThread;
    Timer rateTimer;
    ResultTableModel model;
    EventTableModel eventModel = new EventTableModel();
    /**
     * Each group gets this many sockets, and graph and legend series are numbered group *
     * clientsPerGroup + client.
     */
    int clientsPerGroup = 1;

    private static final int CLIENT_MODE = 0;
    private static final int SERVER_MODE = 1;

    public static final byte BIDIRECTIONAL = 1;

    public void setClientMode(boolean b) {
        clientMode = b;
    }

    /**
     * Stores the event in eventModel first, then either refreshes the GUI log or prints that same
     * entry to standard output.
     */
    public void addEvent(int eventType, String groups) {
        EventLog log = eventModel.addEvent(eventType, groups);
        if (guiMode) {
            gui.refreshEventLog();
        } else {
            eventModel.printEvent(log);
        }
    }

    public void setRate(int value) {
        // Adding 1 keeps value 0 from dividing by zero; value -1 still gives a zero divisor and
        // throws ArithmeticException.
        int sliderValue = value + 1;
        int sleeptime = (1000000000 / sliderValue);
        // Splits sleeptime at 1,000,000: value 0 gives sleepMicros 1000 and sleepNanos 0, value
        // 1499 gives sleeptime 666,666, so 0 and 666,666; the remainder is always below 1,000,000.
        sleepMicros = sleeptime / 1000000;
        sleepNanos = sleeptime - (sleepMicros * 1000000);
        if (sleepNanos > 999999)
            sleepNanos = 999999;
        // Integer division: value 0 gives extraPacketInterval 100 and extraPackets 500; value 100
        // or more gives an interval of 0, and value 500 or more gives 0 extra packets.
        extraPacketInterval = 100 / sliderValue;
        extraPackets = 500 / sliderValue;
        // A whole part of 1 is dropped as well: value 999 gives sleeptime 1,000,000, so
        // sleepMicros 1 becomes 0 and sleepNanos is 0.
        if (sleepMicros <= 1)
            sleepMicros = 0;
        // Keeps a sleep of at least 1 ns, which the value 999 case above reaches.
        if ((sleepMicros == 0) && (sleepNanos == 0))
            sleepNanos = 1;
    }

    public void setupGroups() throws java.net.UnknownHostException, IOException, java.net.SocketException {

        // Ends the previous run before any sockets, threads or timers are created again.
        stop();

        // Without a GUI, a periodic console dump of the table replaces the on-screen view; a
        // positive duration also schedules the process to end.
        if (!guiMode)
            startLogTimer();
        if (duration > 0)
            startDurationTimer();

        if (!multicastMode) {
            // The new thread's unicastBound field is read right after construction: a one-way
            // server starts the thread regardless, otherwise false logs BINDFAILED with the UDP
            // port and marks the thread not running.
            fastClientThread = new ClientThread(ClientThread.FAST, this);
            if ((!clientMode && onewayMode) || (fastClientThread.unicastBound)) {
                fastClientThread.start();
            } else {
                addEvent(EventTableModel.BINDFAILED, "" + udpPort);
                fastClientThread.running = false;
            }

            // Each stream gets a graph series and legend colour at its own index, has lastSeq
            // reset to -1 and call() invoked, all before the server thread starts.
            for (int i = 0; i < unicastStreams.size(); i++) {
                if (guiMode) {
                    gui.graphPanel.addSeries(((UnicastStream) unicastStreams.get(i)).address, i, 0);
                    ((UnicastStream) unicastStreams.get(i)).graphLegend = new LegendLight(gui.graphPanel.getSeriesColor(i));
                }
                UnicastStream stream = (UnicastStream) unicastStreams.get(i);
                stream.lastSeq = -1;
                stream.call();
            }
            if (guiMode)
                gui.graphPanel.repaint();

            serverThread = new ServerThread(this);
            serverThread.start();
        } else {
            if (clientMode) {

                // One socket per group and per client, all bound to the same udpPort and each
                // joined to its own group.
                sock = new java.net.MulticastSocket[groupCount][clientsPerGroup];
                for (int i = 0; i < groupCount; i++) {
                    for (int j = 0; j < clientsPerGroup; j++) {
                        java.net.InetAddress group = java.net.InetAddress.getByName(groupPrefix + (i + groupFirstByte));
                        sock[i][j] = new java.net.MulticastSocket(udpPort);
                        // With a 1 ms timeout, a receive on this socket gives up with
                        // SocketTimeoutException after 1 ms.
                        sock[i][j].setSoTimeout(1);
                        sock[i][j].setTimeToLive(clientTTL);
                        sock[i][j].setTrafficClass(dscp);

                        try {
                            sock[i][j].setNetworkInterface(ni);
                        } catch (java.net.SocketException e) {
                            // This socket and the ones opened before it are closed first.
                            for (int k = 0; k <= i; k++)
                                for (int l = 0; l < clientsPerGroup && sock[k][l] != null; l++)
                                    sock[k][l].close();
                            // Rethrowing here ends setupGroups before any client thread or the
                            // rate timer starts.
                            throw new java.net.SocketException("Unable to bind to network interface '" + ni.getName() + "'.");
                        }

                        sock[i][j].joinGroup(group);
                        sock[i][j].setReceiveBufferSize(16384);
                    }
                }
                if (guiMode)
                    gui.graphPanel.repaint();

                if (groupCount == 1)
                    addEvent(EventTableModel.JOINED, groupPrefix + (groupFirstByte));
                else
                    addEvent(EventTableModel.JOINED, groupPrefix + (groupFirstByte) + "-" + (groupFirstByte + groupCount - 1));

                startClientThreads();
            } else {
                serverThread = new ServerThread(this);
                serverThread.start();
            }

            // Series index is i * clientsPerGroup + j, so with 2 clients per group, group 3 client
            // 1 uses index 7, the same slot as in model.graphLegend.
            if (guiMode)
                for (int i = 0; i < groupCount; i++)
                    for (int j = 0; j < clientsPerGroup; j++) {
                        if (guiMode) {
                            gui.graphPanel.addSeries(groupPrefix + (i + groupFirstByte), i * clientsPerGroup + j, 0);
                            model.graphLegend[i * clientsPerGroup + j] = new LegendLight(gui.graphPanel.getSeriesColor(i * clientsPerGroup + j));
                        }
                    }
        }

        // Reached on the unicast, multicast client and multicast server paths alike.
        startRateTimer();
    }

    public void stop() {
        // Does nothing until reset() has created a model.
        if (model != null) {
            if (!multicastMode) {
                if (fastClientThread != null)
                    fastClientThread.stopThread();
                if (slowClientThread != null)
                    slowClientThread.stopThread();
                // Hangup and the STOPPED event happen only while the server thread is still
                // running, and only for streams whose call() succeeded.
                if ((serverThread != null) && (serverThread.running)) {
                    for (int i = 0; i < unicastStreams.size(); i++) {
                        UnicastStream stream = (UnicastStream) unicastStreams.get(i);
                        if (!stream.called) continue;
                        stream.hangup();
                        addEvent(EventTableModel.STOPPED, stream.address);
                    }
                }
                if (serverThread != null)
                    serverThread.stopThread();

                // Every stream, called or not, is reset: flags are cleared, the lastByteCount
                // fields are set to the current byte counts, changed is set, and its socket is
                // closed with any error ignored.
                for (int i = 0; i < unicastStreams.size(); i++) {
                    UnicastStream stream = (UnicastStream) unicastStreams.get(i);
                    stream.sending = false;
                    stream.receiving = false;
                    stream.lastByteCountIn = stream.byteCountIn;
                    stream.lastByteCountOut = stream.byteCountOut;
                    stream.changed = true;
                    stream.inStateChanged = false;
                    stream.outStateChanged = false;
                    try {
                        stream.sock.close();
                    } catch (Exception e) {
                    }
                }

                // Refreshes the table once, after all streams are reset.
                model.refreshAll();
            } else { // multicastMode
                // Both events are logged from running flags read before any stopThread call below,
                // using the same range text as the JOINED event.
                if ((fastClientThread != null) && (fastClientThread.running)) {
                    if (groupCount == 1)
                        addEvent(EventTableModel.LEAVING, groupPrefix + (groupFirstByte));
                    else
                        addEvent(EventTableModel.LEAVING, groupPrefix + (groupFirstByte) + "-" + (groupFirstByte + groupCount - 1));
                }
                if ((serverThread != null) && (serverThread.running)) {
                    if (groupCount == 1)
                        addEvent(EventTableModel.STOPPED, groupPrefix + (groupFirstByte));
                    else
                        addEvent(EventTableModel.STOPPED, groupPrefix + (groupFirstByte) + "-" + (groupFirstByte + groupCount - 1));
                }
                // In multicast mode only the threads for the current role are stopped.
                if (clientMode) {
                    if (fastClientThread != null)
                        fastClientThread.stopThread();
                    if (slowClientThread != null)
                        slowClientThread.stopThread();
                } else {
                    if (serverThread != null)
                        serverThread.stopThread();
                }
            }
        }
    }

    /**
     * In multicast mode, fresh lastSeq and ready arrays shaped [groupCount][clientsPerGroup] are
     * filled with -1 and false before either thread starts. The FAST thread then starts before the
     * SLOW thread.
     */
    public void startClientThreads() {
        if (multicastMode) {
            lastSeq = new int[groupCount][clientsPerGroup];
            ready = new boolean[groupCount][clientsPerGroup];
            for (int i = 0; i < groupCount; i++) {
                for (int j = 0; j < clientsPerGroup; j++) {
                    lastSeq[i][j] = -1;
                    ready[i][j] = false;
                }
            }
        }
        fastClientThread = new ClientThread(ClientThread.FAST, this);
        fastClientThread.start();
        slowClientThread = new ClientThread(ClientThread.SLOW, this);
        slowClientThread.start();
    }

    public void startRateTimer() {
        // A java.util.Timer runs the task on its own background thread, every 10 ms at a fixed
        // rate.
        rateTimer = new Timer();
        TimerTask rateTask = new TimerTask() {
            int updates = 0;
            String grouplist;

            public void run() {
                updates++;
                // The tick count reaches 20, 40, 60, 80 and 100 before the reset below, so the GUI
                // refresh runs five times per cycle.
                if (updates % 20 == 0) { // every 200ms
                    if (guiMode) {
                        gui.lightRenderer.toggleFlash();
                        model.refreshAll();
                        gui.refreshTimestamp();
                    }
                }
                // Fires on tick 101, after which updates goes back to 0, so one cycle lasts 101
                // ticks, about 1.01 s.
                if (updates > 100) { // every 1000ms
                    model.calculateRates();

                    long now = new Date().getTime();

                    if (!multicastMode) {
                        for (int i = 0; i < unicastStreams.size(); i++) {
                            UnicastStream stream = (UnicastStream) unicastStreams.get(i);
                            if (guiMode) {
                                // Unicast graphs use model column 4 in client mode and column 5 in
                                // server mode, on series i.
                                if (clientMode)
                                    gui.graphPanel.addValue(i, 32, (Long) model.getValueAt(i, 4), now);
                                else
                                    gui.graphPanel.addValue(i, 32, (Long) model.getValueAt(i, 5), now);
                            }
                            // An event is logged only when inStateChanged is set and inStateTimer
                            // is exactly 4; going idle in client mode also clears stream.sending.
                            if ((stream.inStateChanged) && (stream.inStateTimer == 4)) {
                                if (stream.receiving) {
                                    addEvent(EventTableModel.RECEIVING, stream.address);
                                } else {
                                    if (clientMode)
                                        addEvent(EventTableModel.IDLE, stream.address);
                                    else
                                        addEvent(EventTableModel.RXIDLE, stream.address);
                                    if ((!multicastMode) && (clientMode)) {  // for unicast client send loops, we'll stop sending
                                        stream.sending = false;          // when receiving goes idle
                                    }
                                }
                            }
                        }
                        if (guiMode)
                            gui.graphPanel.trim();
                    } else { // multicastMode
                        if (guiMode) {
                            // Multicast graphs read column 3 of each row, with row index group *
                            // clientsPerGroup + client.
                            for (int i = 0; i < groupCount; i++)
                                for (int j = 0; j < clientsPerGroup; j++)
                                    gui.graphPanel.addValue(i * clientsPerGroup + j, 32, ((Long) model.getValueAt(i * clientsPerGroup + j, 3)).longValue(), now);
                            gui.graphPanel.trim();
                        }
                        // getNewGroups is asked with 3 and then with 1; a non-null result becomes
                        // a RECEIVING or IDLE event, and only in client mode.
                        grouplist = model.getNewGroups(3);
                        if ((grouplist != null) && (clientMode)) {
                            addEvent(EventTableModel.RECEIVING, grouplist);
                        }
                        grouplist = model.getNewGroups(1);
                        if ((grouplist != null) && (clientMode)) {
                            addEvent(EventTableModel.IDLE, grouplist);
                        }
                    }

                    updates = 0;
                }
            }
        };
        rateTimer.scheduleAtFixedRate(rateTask, 0, 10);
    }

    public void stopRateTimer() {
        // Cancelling stops further rate updates; zeroRates then clears the rates in the model when
        // one exists.
        if (rateTimer != null)
            rateTimer.cancel();
        if (model != null)
            model.zeroRates();
    }

    /**
     * Console-only dump: first after logInterval seconds and then every logInterval seconds, it
     * prints each table row with a timestamp, but only when at least one row or stream shows a
     * positive rate.
     */
    public void startLogTimer() {
        Timer logTimer = new Timer();
        TimerTask logTask = new TimerTask() {
            int cols;
            int rows;
            boolean active;

            public void run() {
                try {
                    // A NullPointerException anywhere in the round, e.g. while model is still
                    // null, is caught below and the round is skipped.
                    cols = model.getColumnCount();
                    rows = model.getRowCount();
                    active = false;
                    if (multicastMode) {
                        // Stops at the first row with a positive rate; the unicast branch checks
                        // rateIn and rateOut of each stream instead.
                        for (int i = 0; (i < rows) && (!active); i++)
                            if (model.rate[i] > 0)
                                active = true;
                    } else {
                        for (int i = 0; (i < unicastStreams.size()) && (!active); i++) {
                            UnicastStream stream = (UnicastStream) unicastStreams.get(i);
                            if ((stream.rateIn > 0) || (stream.rateOut > 0))
                                active = true;
                        }
                    }
                    if (active) {
                        Date now = new Date();
                        for (int i = 0; i < rows; i++) {
                            System.out.print(eventModel.df.format(now));
                            System.out.print("           ");
                            // Column 0 is skipped, the remaining columns are tab-separated, and
                            // null cells print nothing.
                            for (int j = 1; j < cols; j++) {
                                Object value = model.getValueAt(i, j);
                                if (value != null)
                                    System.out.print(value);
                                if (j < cols - 1)
                                    System.out.print("\t");
                            }
                            System.out.println();
                        }
                    }
                } catch (NullPointerException e) {
                } // skip this round if the model is not available
            }
        };
        // The long cast makes the multiplication long; logInterval 10 gives 10,000 ms for both the
        // first delay and the period.
        logTimer.schedule(logTask, (long) logInterval * 1000, (long) logInterval * 1000);
    }

    /**
     * One-shot timer: after duration seconds it stops the run, cancels the rate timer, prints the
     * duration and exits the JVM with status 0.
     */
    public void startDurationTimer() {
        Timer durationTimer = new Timer();
        TimerTask durationTask = new TimerTask() {
            public void run() {
                stop();
                stopRateTimer();
                System.out.println("Test stopped after " + duration + " seconds.");
                System.exit(0);
            }
        };
        durationTimer.schedule(durationTask, duration * 1000);
    }

    /**
     * Validates the settings and, on success, builds a new ResultTableModel and clears started;
     * returns true when groupCount or tempTTL had to be changed.
     */
    public boolean reset() throws BadConfigException {
        boolean changed = false;
        try {
            if (multicastMode) {
                if (firstGroup.isMulticastAddress()) {
                    groupPrefix = firstGroup.getHostAddress().substring(0, firstGroup.getHostAddress().lastIndexOf('.') + 1);
                    // Turns a signed byte value back into 0..255, e.g. -16 becomes 240.
                    if (groupFirstByte < 0)
                        groupFirstByte += 256;
                    // Clamps the count to the last octet: first byte 250 with 10 groups gives 260,
                    // so the count becomes 6 (250 to 255).
                    if (groupCount + groupFirstByte > 256) {
                        groupCount = 256 - groupFirstByte;
                        changed = true;
                        if (!guiMode)
                            System.out.println("ERROR: Too many groups to fit in last octet.  Changed group count to " + groupCount + ".");
                    }
                    // tempTTL is range-checked here and then handed on to the server as serverTTL.
                    if (tempTTL < 0 || tempTTL > 255) {
                        tempTTL = 33;
                        changed = true;
                        if (!guiMode)
                            System.out.println("ERROR: Time-to-live must be between 0 and 255.  Changed TTL to " + tempTTL + ".");
                    }
                    serverTTL = tempTTL;
                    invalidParameters = false;
                    model = new ResultTableModel(this);
                    started = false;
                } else if (!invalidParameters) {
                    invalidParameters = true;
                    throw new BadConfigException(firstGroup + " is not a multicast address.");
                }
            } else { // unicast
                invalidParameters = false;
                model = new ResultTableModel(this);
                started = false;
            }
        } catch (NumberFormatException e) {
            // NumberFormatException is handled the same way: it becomes a BadConfigException only
            // on the first failure in a row.
            if (!invalidParameters) {
                invalidParameters = true;
                throw new BadConfigException("Not a number");
            }
        }
        return changed;
    }
}
