/*
 * Sends the test traffic until stopThread clears the volatile running flag. In multicast mode it
 * sends one datagram per group-and-client slot over a single multicast socket and counts each one
 * into the ResultTableModel. In unicast server mode it hands the packet to each UnicastStream's
 * send, which counts its own bytes. Every burst step writes a fresh sequence number into the first
 * two payload bytes, and after each burst the thread sleeps. In unicast client mode run only logs
 * a listening event per stream and returns.
 */
package Zenvitix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class ServerThread extends Thread{
	MulticastSocket sock;
	InetAddress[][] group;
	volatile boolean running = true;
	int seq=250;
	String messageString = "xx";
	/**
	 * One buffer shared by all packets and rewritten in place before each burst step.
	 */
	byte[] message; 
	int extraInterval = 0;
	Controller controller;
	ResultTableModel model;
	
		public ServerThread (Controller controller) throws IOException {
			this.controller = controller;
		    model = controller.model;

			if(controller.multicastMode) {
				try {
					sock = new MulticastSocket (controller.udpPort);
					sock.setSendBufferSize(16*1024);
					sock.setTimeToLive(controller.serverTTL);
					sock.setNetworkInterface(controller.ni);
					sock.setTrafficClass(controller.dscp);
				} catch (IOException e) {
					// Closes a half-configured socket before rethrowing, so a failed setup leaves
					// no socket open.
					if (sock != null) sock.close();
					throw e;
				}
				// Every client slot of a group resolves to the same group address; clientsPerGroup
				// only multiplies the number of packets sent to each group.
				group = new InetAddress[controller.groupCount][controller.clientsPerGroup];
				for (int i=0;i<controller.groupCount;i++) {
					for (int j=0;j<controller.clientsPerGroup;j++) {
						try {
							group[i][j] = InetAddress.getByName(controller.groupPrefix + (i+controller.groupFirstByte)); 
						} catch (UnknownHostException e) {
							sock.close();
							throw e;
						}
					}
				}
			}
		    // Pads the text to at least 1400 bytes; each packet carries only the first
		    // controller.payload bytes of it.
		    while(messageString.length() < 1400) {
		    	messageString = messageString + "MulticastHammerTest";
		    }
		    message = messageString.getBytes();
	}

	public void stopThread() { running = false; }

    public void run () {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        if(controller.multicastMode) {
    		if(controller.groupCount == 1) {
    			controller.addEvent(EventTableModel.SENDING,controller.groupPrefix + controller.groupFirstByte);
    		} else {
    			controller.addEvent(EventTableModel.SENDING,controller.groupPrefix + controller.groupFirstByte + "-" + (controller.groupFirstByte+controller.groupCount-1));
    		}
		    DatagramPacket[][] pkt = new DatagramPacket[controller.groupCount][controller.clientsPerGroup];
		    for (int i=0; i<controller.groupCount;i++) {
		    	for (int j=0; j<controller.clientsPerGroup;j++) {
		    		pkt[i][j] = new DatagramPacket(message, controller.payload, group[i][j], controller.udpPort);
				}
			}

			while (running) {
	    		for(int i=0; i < controller.burst; i++) {
	    			seq++;
	    			// The high and low bytes of seq; e.g. seq 251 gives 0 and 251, and the byte
	    			// cast keeps only the low 8 bits of seq/256, so the high byte wraps past
	    			// 65535.
	    			message[0]=(byte)(seq/256);
	    			message[1]=(byte)(seq%256);
					try {
				    	for (int i1=0;i1<controller.groupCount;i1++) {
				    		for (int j=0;j<controller.clientsPerGroup;j++) {
				    			pkt[i1][j].setData(message);
				    			pkt[i1][j].setLength(controller.payload);
								sock.send(pkt[i1][j]);
				    			model.addBytes(i1, j, pkt[i1][j].getLength());
							}
						}
					} catch (IOException e) {
					}
					yield();
			    }
			    try {
					sleep(controller.sleepMicros, controller.sleepNanos);
			    }
			    catch(InterruptedException e) { ; }
	    	}
			sock.close();
    	} else {	// unicast mode
			int streamCount=controller.unicastStreams.size();	// get a snapshot
			if(!controller.clientMode) {
				for(int i=0;i<streamCount;i++) {
					UnicastStream s = (UnicastStream)controller.unicastStreams.get(i); 
					if(s.called) {
						controller.addEvent(EventTableModel.SENDING, s.address);
					} else {
						controller.addEvent(EventTableModel.ERROR, s.address);
					}
				}
		    	// message[2] carries the flag byte, with BIDIRECTIONAL set unless oneway mode is
		    	// on.
		    	byte packetSettings = 0;		// create Packet-Flags byte
		    	if(!controller.onewayMode) packetSettings = (byte)(packetSettings | Controller.BIDIRECTIONAL);
		    	
				while(running) {
		    		for(int i=0; i < controller.burst; i++) {
		    			seq++;
		    			message[0]=(byte)(seq/256);
		    			message[1]=(byte)(seq%256);
			    		message[2]=packetSettings;
						// Re-read every round. send() passes over a stream whose call() failed
						// or was never made, so one added while running gets no packets.
						streamCount=controller.unicastStreams.size();	// get a snapshot
				    	for(int i1=0;i1<streamCount;i1++) {
				    		UnicastStream s = (UnicastStream)controller.unicastStreams.get(i1); 
				    		s.send(message, controller.payload);
				    	}
						yield();
				    }
				    try {
						sleep(controller.sleepMicros, controller.sleepNanos);
				    }
				    catch(InterruptedException e) { ; }
		    	}
			} else {
				// Streams are only announced here; nothing is sent in client mode.
				for(int i=0;i<streamCount;i++) {
					UnicastStream s = (UnicastStream)controller.unicastStreams.get(i); 
					controller.addEvent(EventTableModel.LISTENING,s.address);
				}
			}
		}
	}	
}
