/*
 * Receives UDP test traffic in a loop until stopThread clears running, either from the
 * controller's grid of multicast sockets or from one unicast socket. In multicast mode, a FAST
 * thread polls only sockets marked ready and a SLOW thread polls only the others. A packet sets a
 * socket to ready, and a receive that times out sets it to not ready, so the ready array hands
 * each socket between the two modes. The first two bytes of each packet are a 16-bit sequence
 * number used to count lost and misordered packets. In unicast mode, packets are matched to a
 * UnicastStream by sender address, and a flag bit in the third byte asks for an echo.
 */
package Zenvitix;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class ClientThread extends Thread {
  /**
   * Volatile so that a stopThread call from another thread is seen by the run loop.
   */
  public volatile boolean running=true;

  public static final int FAST=0;
  public static final int SLOW=1;
  private int mode=FAST;

  /**
   * One 1400-byte buffer is reused for every receive; longer datagrams are cut to 1400 bytes.
   */
  private byte[] buf;
  protected DatagramPacket pkt;

  Controller controller;

  DatagramSocket unicastSock=null;
  boolean unicastBound=false;

  public ClientThread(int mode, Controller controller) {
     this.mode=mode;
     this.controller=controller;
     buf=new byte[1400];
     pkt=new DatagramPacket(buf, buf.length);
     setPriority(Thread.MAX_PRIORITY);

     if (!controller.multicastMode) {
       setName("Unicast Client Thread");
       try {
         // Created unbound so that address reuse can be set before bind, which must happen in that
         // order.
         unicastSock = new DatagramSocket(null);
         unicastSock.setReuseAddress(true);
         // The one-second timeout makes receive return regularly, so run rechecks running even
         // when no traffic arrives.
         unicastSock.setSoTimeout(1000);
         unicastSock.setTrafficClass(controller.dscp);
         unicastBound=false;

         // The receiving side in one-way mode keeps the socket unbound and leaves the constructor
         // here.
         if (!controller.clientMode && controller.onewayMode) return; // Don't bind unicast sockets
         // Tries each non-loopback address of the controller's interface on udpPort and keeps the
         // first that binds; if none binds, unicastBound stays false.
         Enumeration addresses = controller.ni.getInetAddresses();
         while (addresses.hasMoreElements()) {
           InetAddress address = (InetAddress) addresses.nextElement();
           if (address.isLoopbackAddress()) continue;

           try {
             unicastSock.bind(new InetSocketAddress(address, controller.udpPort));
             unicastBound=true;
             break;
           } catch (Exception e) {
             // This address failed, try the next one
           }
         }

       } catch (IOException e) {
         // Failing to create or set up the socket ends the whole process with status 0.
         e.printStackTrace();
         System.exit(0);
       }


     } else {
       setName("Multicast Client Thread");
     }
  }

  public void stopThread() {
    if (controller.multicastMode) {
      for (int i=0;i<controller.groupCount;i++)
        for (int j=0;j<controller.clientsPerGroup; j++)
          try {

            InetAddress group = InetAddress.getByName(controller.groupPrefix+(i+controller.groupFirstByte));

            try {
              controller.sock[i][j].leaveGroup(group);
              controller.sock[i][j].close();
              // Nulling the slot makes a concurrent receive in run throw NullPointerException,
              // which run catches and ignores.
              controller.sock[i][j]=null;

            } catch (IOException e) {   //ignore problem

            } catch (ArrayIndexOutOfBoundsException a) {
            } catch (NullPointerException a) {
              // Another thread managed to beat us to set the socket to null.  Don't bother
            }
          } catch (UnknownHostException e1) {}
    } else {
      // Cleared before the sockets are closed, so the loop in run, woken when the close fails its
      // receive, exits instead of looping.
      running=false;
      for (int i=0;i<controller.unicastStreams.size();i++) {
        UnicastStream stream = (UnicastStream) controller.unicastStreams.get(i);
        stream.sending=false;
        stream.receiving=false;
        try {
          stream.sock.close();
        } catch (Exception e) {}
      }
      try { unicastSock.disconnect(); } catch (Exception e) {}
      try { unicastSock.close(); } catch (Exception e) {}
      interrupt();
    }
    // Only here does the multicast branch stop the loop, after its sockets are already closed.
    running=false;
  }

  public void run() {
    while (running) {
      int readyCount=0,notreadyCount=0;


      if (controller.multicastMode) {
        for (int i=0;i<controller.groupCount;i++) {
          for (int j=0;j<controller.clientsPerGroup; j++) {
            // FAST serves sockets that delivered data on their last try, SLOW the rest.
            if ( (mode == FAST && controller.ready[i][j]) ||
                 (mode == SLOW && !controller.ready[i][j]) ){
              try {
                // receive shrinks the packet length to the last datagram's size, so the full
                // capacity is restored before each call.
                pkt.setLength(1400);
                controller.sock[i][j].receive(pkt);
                controller.ready[i][j]=true;
                readyCount++;
                byte[] message=pkt.getData();

                // Bytes are counted before the length check, so packets of two bytes or fewer add
                // bytes but no sequence data.
                controller.model.addBytes(i,j,pkt.getLength());

                if (pkt.getLength() > 2) {
                  // Java bytes are signed; adding 256 to negatives gives 0..255, so seq is a
                  // big-endian unsigned value 0..65535, for example bytes 1 and 44 give 300.
                  int firstByte = message[0];
                  int secondByte = message[1];
                  if (firstByte < 0) firstByte += 256;
                  if (secondByte < 0) secondByte += 256;
                  int seq=firstByte*256+secondByte;

                  // A gap counts the skipped numbers as errors: last 10, seq 14 adds 3. -1 means
                  // no packet yet, and seq 0 is skipped so a wrap does not count.
                  if (seq > controller.lastSeq[i][j]+1 && controller.lastSeq[i][j] != -1 && seq != 0)
                    controller.model.addErrors(i,j,seq-controller.lastSeq[i][j]-1);

                  // A late packet shortly behind the last sequence number takes back one counted error
                  if (seq < controller.lastSeq[i][j] && controller.lastSeq[i][j] != -1 && seq != 0 && seq>controller.lastSeq[i][j]-256)
                    controller.model.addErrors(i,j,-1);
                  else
                    controller.lastSeq[i][j]=seq;

                  // Given the branch above, this holds only for a late packet less than 256
                  // behind: last 100, seq 98 takes back one error, counts one misordered packet
                  // and leaves last at 100. A packet 256 or more behind instead resets lastSeq and
                  // is not counted.
                  if (seq < controller.lastSeq[i][j] && controller.lastSeq[i][j] != -1 && seq != 0) {
                    controller.model.addMisorderedPacket(i,j);
                  }

                }

              } catch (InterruptedIOException e) {
                // The timeout marks the socket idle, so the SLOW mode serves it from now on.
                controller.ready[i][j]=false;
                notreadyCount++;

              } catch (ArrayIndexOutOfBoundsException a) {
              } catch (IOException e) {
              } catch (NullPointerException a) {
                // Another thread managed to beat us to set the socket to null.  Don't bother
              }

            }
          }// end of j
        }// end of i
        // Sleeps 1 ms when FAST got no packets, or when SLOW saw no timeouts, so an idle pass does
        // not spin.
        if ((mode == FAST && readyCount == 0) || (mode == SLOW && notreadyCount == 0))
          try {
            // Let another thread run, there is nothing going on right now
            sleep(1);
          } catch (InterruptedException e) {}
      } else try {
        pkt.setLength(1400);
        unicastSock.receive(pkt);

        // Use the unicastStream matching the senders address, or create a new one
        int streamCount = controller.unicastStreams.size();
        int i;
        UnicastStream foundStream=null;
        for (i=0; i<streamCount; i++) {
          UnicastStream stream = (UnicastStream) controller.unicastStreams.get(i);
          if (stream.called && stream.inetAddress.equals(pkt.getAddress())) {
            foundStream=stream;
            break;
          }
        }
        if (foundStream == null) {
          // substring(1) drops the slash that InetAddress.toString puts before the address literal
          // when no host name is known.
          controller.unicastStreams.add(foundStream = new UnicastStream(controller,pkt.getAddress().toString().substring(1)));
          if (controller.guiMode) {
           // i now equals the old stream count, which is the new stream's index in the list and so
           // its series index.
           controller.gui.graphPanel.addSeries(foundStream.address,i,0);
           foundStream.graphLegend = new LegendLight(controller.gui.graphPanel.getSeriesColor(i));
          }
          foundStream.call();
        }

        // stopThread may have run while this packet was received or its stream created; stop
        // before counting it.
        if (!running) return;
        foundStream.addBytesIn(pkt.getLength());

        byte[] message=pkt.getData();
        if (pkt.getLength() > 2) {
          int firstByte = message[0];
          int secondByte = message[1];
          if (firstByte < 0) firstByte += 256;
          if (secondByte < 0) secondByte += 256;
          int seq=firstByte*256+secondByte;

          if (seq > foundStream.lastSeq+1 && foundStream.lastSeq != -1 && seq != 0)
            foundStream.addErrors(seq-foundStream.lastSeq-1);

          // A late packet shortly behind the last sequence number takes back one counted error
          if (seq < foundStream.lastSeq && foundStream.lastSeq != -1 && seq != 0 && seq>foundStream.lastSeq-256)
            foundStream.addErrors(-1);
          else
            foundStream.lastSeq=seq;

          if (seq < foundStream.lastSeq && foundStream.lastSeq != -1 && seq != 0) {
            foundStream.addMisordered();
          }

          // Bit 0 of the third byte asks for a reply. The reply reuses the received bytes with
          // this stream's own return-path number, for example 300 is written as bytes 1 and 44.
          if ((message[2] & 1) != 0) {
            // A Response is being requested
            foundStream.seq_returnpath++;
            message[0]=(byte)(foundStream.seq_returnpath/256);
            message[1]=(byte)(foundStream.seq_returnpath%256);
            // 255-1 is the mask 254, which clears only bit 0, so the peer does not answer the
            // reply in turn.
            message[2]&=255-1; // Clear the Response-Flag bit
            foundStream.send(message,pkt.getLength());
            foundStream.sending=true;
          }

        }

      } catch (InterruptedIOException e) {
       } catch (IOException e) { }

    }

  }
}
