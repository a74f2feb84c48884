/*
 * Starts the program with its Swing interface when no arguments are given, or otherwise in
 * command-line mode, which fills the shared Controller from the arguments. startCLI parses the
 * options left to right and checks the result. It then picks a network interface if none was
 * named, prints a settings summary and a column header, and calls controller.setupGroups to run. A
 * parse or configuration error prints the message and the usage text, then exits.
 * getLocalInterface supplies the default interface, and parseIntArg reads the number that follows
 * an option.
 */
package Zenvitix;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Enumeration;

public class ZenviTix
{
    public static void main(String args[])
    {
        new ZenviTix(args);
    }

    Controller controller = new Controller();
    public static final String versionString = "2.1";

    public ZenviTix()
    {
        controller.gui = new ZenviTixGui();
        controller.gui.show();
    }

    public ZenviTix(String args[])
    {
        // Any argument at all selects command-line mode; the GUI opens only for an empty argument
        // list.
        if(args.length == 0)
        {
            controller.gui = new ZenviTixGui();
            controller.gui.show();
        }
        else
            startCLI(args);
    }

    public void startCLI(String args[])
    {
        controller.guiMode = false;

        System.out.println("ZenviTix version " + versionString
            + " -- Copyright (c) 2008 Example Networks");

        try
        {
            // Options apply in order, so a later flag overrides an earlier one: -Server followed
            // by -Client leaves client mode.
            for(int i = 0; i < args.length; i++)
            {
                // The mode flags are separate if statements, so after one matches, the else-if
                // chain below still tests the same argument; because it starts with a dash, the
                // address branch does not take it.
                if(Utils.significantMatch(args[i], "-Client", 2))
                    controller.setClientMode(true);
                if(Utils.significantMatch(args[i], "-Server", 2))
                    controller.setClientMode(false);
                if(Utils.significantMatch(args[i], "-Multicast", 2))
                    controller.multicastMode = true;
                if(Utils.significantMatch(args[i], "-Unicast", 2))
                    controller.multicastMode = false;
                // Both traffic direction flags also force unicast mode.
                if(Utils.significantMatch(args[i], "-1way", 2))
                {
                    controller.onewayMode = true;
                    controller.multicastMode = false;
                }
                if(Utils.significantMatch(args[i], "-2way", 2))
                {
                    controller.onewayMode = false;
                    controller.multicastMode = false;
                }
                if(Utils.significantMatch(args[i], "-N", 2))
                {
                    // parseIntArg reads the following argument and i++ skips it: -Port 9000 sets
                    // udpPort to 9000, and the loop resumes after 9000.
                    controller.groupCount = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-Port", 2))
                {
                    controller.udpPort = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-TTL", 4))
                {
                    // The TTL is stored in controller.tempTTL, while the summary below prints
                    // controller.serverTTL.
                    controller.tempTTL = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-DSCP", 5))
                {
                    controller.dscp = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-Rate", 2))
                {
                    controller.txspeed = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-Bytes", 2))
                {
                    controller.payload = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-Log", 2))
                {
                    controller.logInterval = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-Duration", 2))
                {
                    // A duration of 0 is accepted, and the summary reports it as running forever.
                    controller.duration = parseIntArg(args, i);
                    i++;
                }
                else if(Utils.significantMatch(args[i], "-Interface", 2))
                {
                    // A missing interface name is reported as a parse error rather than failing on
                    // the array index.
                    if(i + 1 >= args.length)
                    {
                        throw new ParseException("Invalid " + args[i] +
                                " option.", i);
                    }
                    try
                    {
                        // NetworkInterface.getByName returns null for an unknown name rather than
                        // throwing, so such a name leaves ni null and the default interface is
                        // chosen after parsing.
                        controller.ni = NetworkInterface
                            .getByName(args[i + 1]);
                        i++;
                    }
                    catch(SocketException e)
                    {
                        throw new ParseException("Network Interface '" + args[i + 1] +
                                "' not found.", i);
                    }
                }
                else if(Utils.significantMatch(args[i], "-Help", 2))
                {
                    // Help prints the usage and exits at once, ignoring any later arguments.
                    printSyntax();
                    System.exit(0);
                    // these won't start with a dash
                }
                else if(args[i].length() > 0 && args[i].charAt(0) != '-')
                {
                    if(controller.multicastMode)
                    {
                        try
                        {
                            controller.firstGroup = InetAddress
                                .getByName(args[i]);
                            controller.groupFirstByte = controller.firstGroup
                                .getAddress()[3];
                        }
                        catch(UnknownHostException e)
                        {
                            throw new ParseException("Invalid group address", i);
                        }
                    }
                    else
                    {
                        UnicastStream newstream = new UnicastStream(controller,
                                args[i]);
                        controller.unicastStreams.add(newstream);
                    }
                }
            }
            controller.setRate(controller.txspeed);

            // These checks run after all the arguments are read, so flag order does not affect
            // them; the error position given is args.length.
            if(controller.multicastMode && controller.firstGroup == null)
                throw new ParseException("You must specify a multicast group address",
                    args.length);

            // Unicast server mode needs at least one target address, while unicast client mode may
            // have none.
            if(!controller.multicastMode && !controller.clientMode &&
                    controller.unicastStreams.size() == 0)
                throw new ParseException("You must specify at least one address for " +
                        "unicast server mode",
                    args.length);

            // When no usable -Interface was given, the first interface that has an address and no
            // loopback address is used.
            if(controller.ni == null)
            {
                controller.ni = getLocalInterface();
                if(controller.ni == null)
                    throw new ParseException("No network interfaces were found",
                        0);
            }

            controller.reset();
        }
        catch(ParseException e)
        {
            // Errors exit with status 0 after printing the message and the usage text.
            System.out.println("ERROR: " + e.getMessage());
            printSyntax();
            System.exit(0);
        }
        catch(BadConfigException e)
        {
            System.out.println("ERROR: " + e.getMessage());
            printSyntax();
            System.exit(0);
        }

        // controller.invalidParameters is only read here; when it is true, nothing is printed or
        // started and startCLI returns.
        if(!controller.invalidParameters)
        {
            System.out.println();
            System.out.println("Network Interface: " + controller.ni.getName() +
                " (" + controller.ni.getDisplayName() + ")");
            if(controller.clientMode)
                System.out.println("Local Mode:        Client");
            else
                System.out.println("Local Mode:        Server");
            if(controller.multicastMode)
                System.out.println("Stream Type:       Multicast");
            else
                System.out.println("Stream Type:       Unicast");
            if(controller.multicastMode)
                System.out.println("Number of Groups:  " + controller.groupCount);
            // The group lines appear only in multicast mode, and the traffic direction only for a
            // unicast server.
            if(controller.multicastMode)
                System.out.println("First Group:       " +
                    controller.firstGroup.getHostAddress());
            else if(!controller.clientMode)
            {
                if(controller.onewayMode)
                    System.out.println("Traffic Direction: One-Way");
                else
                    System.out.println("Traffic Direction: Bidirectional");
            }
            System.out.println("UDP Port Number:   " + controller.udpPort);
            // Transmit settings are printed only for a server, and the TTL only for a multicast
            // server.
            if(!controller.clientMode)
            {
                if(controller.multicastMode)
                    System.out.println("TTL:               " + controller.serverTTL);
                System.out.println("Transmit Speed:    " + controller.txspeed);
                System.out.println("Payload:           " + controller.payload +
                    " bytes");
            }
            System.out.println("DSCP:              " + controller.dscp);
            System.out.println("Log Interval:      " + controller.logInterval +
                " seconds");
            if(controller.duration > 0)
                System.out.println("Test duration:     " + controller.duration +
                    " seconds");
            else
                System.out.println("Test duration:     forever (press Ctrl-C to stop)");
            System.out.println();
            // The column header differs by mode; in multicast mode the lost packet column appears
            // only for a client.
            if(controller.multicastMode)
            {
                System.out.print("Timestamp       Event     Group(s)      \tBytes\tBits/s");
                if(controller.clientMode)
                    System.out.print("\tLostPkt");
            }
            else
            {
                System.out.print("Timestamp       Event     Address      \t");
                System.out.print("InByte\tOutByte\tInBPS\tOutBPS\tLostPkt\tInJitter\tSeqErr");
            }
            System.out.println();
            // started is set before setupGroups; any exception from setupGroups prints its message
            // and exits with status 0.
            controller.started = true;
            try
            {
                controller.setupGroups();
            }
            catch(Exception e)
            {
                System.out.println("\nERROR: "+e.getMessage());
                System.out.println("Aborting.");
                System.exit(0);
            }
        }
    }

    public NetworkInterface getLocalInterface()
    {
        try
        {
            // Returns the first interface, in the platform's enumeration order, that has at least
            // one address and no loopback address; a SocketException or no match gives null.
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements())
            {
                NetworkInterface ni = (NetworkInterface)interfaces
                    .nextElement();
                Enumeration addresses = ni.getInetAddresses();
                boolean loopback = false;
                // This loop uses up the address enumeration, which is why the check below calls
                // getInetAddresses again.
                while(addresses.hasMoreElements())
                    if(((InetAddress)addresses.nextElement())
                            .isLoopbackAddress())
                        loopback = true;
                if(!loopback)
                {
                    // does it have any address at all
                    if(ni.getInetAddresses().hasMoreElements())
                        return ni;
                }
            }
        }
        catch(SocketException e)
        {
        }
        return null;
    }

    private int parseIntArg(String args[], int index) throws ParseException
    {
        // Reads the argument after index as a non-negative int: -N 8 gives 8, while -N -3, -N abc
        // or a trailing -N with nothing after it each throw a ParseException naming -N at that
        // index.
        if(index + 1 < args.length)
        {
            try
            {
                int returnValue = Integer.parseInt(args[index + 1]);
                if(returnValue < 0)
                    throw new
                        ParseException("Invalid " + args[index] +
                            " option.", index);

                return returnValue;
            }
            catch(NumberFormatException e)
            {
                throw new ParseException("Invalid " + args[index] + " option.",
                    index);
            }
        }
        else
        {
            throw new ParseException("Invalid " + args[index] + " option.",
                index);
        }
    }

    public void printSyntax()
    {
        System.out.println("\nUsage: multicasthammer [-options] <first_group>");
        System.out.println("   or: multicasthammer -u [-options] <address> [<address> ...]\n");
        System.out.println("If no options are specified, the graphical interface is started.");
        System.out.println("Otherwise, Multicast Hammer enters command-line mode.\n");
        System.out.println("Available options include:");
        System.out.println("     -Client           Starts client mode (the default)");
        System.out.println("     -Server           Starts server mode");
        System.out.println("     -Multicast        Starts multicast mode (the default)");
        System.out.println("     -Unicast          Starts unicast mode");
        System.out.println("     -1way             Starts one-way unicast mode (the default)");
        System.out.println("     -2way             Starts bidirectional unicast mode");
        System.out.println("     -N <num_groups>   Sets the number of multicast groups (default 5)");
        System.out.println("     -Port <port>      Sets the UDP port number (default 8910)");
        System.out.println("     -TTL <ttl>        Sets the TTL for server datagrams (default 33)");
        System.out.println("     -DSCP <tos>       Sets the DSCP for server datagrams (default 1)");
        System.out.println("     -Rate <rate>      Sets the transmit server rate (default 10)");
        System.out.println("     -Bytes <bytes>    Sets the server payload (default 32)");
        System.out.println("     -Duration <secs>  Sets the running time (default forever)");
        System.out.println("     -Log <secs>       Sets the log message interval (default 10)");
        System.out.print  ("     -Interface <name> Sets the network interface (default ");
        // getLocalInterface is called a second time to get the name, which repeats the interface
        // scan.
        if(getLocalInterface() != null)
            System.out.println(getLocalInterface().getName() + ")");
        else
            System.out.println("null)");
        System.out.println("     -Help             Prints this message");
        System.out.println();
        System.out.println("Your available network interfaces (for the " +
            "-i option above) include:");

        try
        {
            // Lists every interface's name and display name; a SocketException ends the list
            // without a message.
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements())
            {
                NetworkInterface ni = (NetworkInterface)interfaces
                    .nextElement();
                System.out.println("\t" + ni.getName() + "\t" +
                    ni.getDisplayName());
            }
        }
        catch(SocketException e)
        {
        }
    }
}
