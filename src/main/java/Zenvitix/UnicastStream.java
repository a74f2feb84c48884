/*
 * Holds the state of one unicast test stream: its address, a connected UDP socket opened by call,
 * in and out byte counters, error and misorder counts, the inbound jitter estimate, and light
 * states for each direction. call must succeed before send has any effect. Inbound traffic is
 * recorded through addBytesIn, addErrors and addMisordered. ResultTableModel.calculateRates runs
 * calculate once per interval to turn totals into per-interval rates and to age the flashing
 * states.
 */
package Zenvitix;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class UnicastStream {
    String address;
    Controller controller;
 
    long byteCountIn;
    long byteCountOut;
    long lastByteCountIn;
    long lastByteCountOut;
    long errorCount;
    long misorderedCount;
    long rateIn = 0;
    long rateOut = 0;
    boolean changed = false;
    /**
     * Countdowns, in calculate calls, for how long inStateChanged and outStateChanged keep the
     * light flashing.
     */
    int inStateTimer;
    int outStateTimer;
    int lastSeq=-1;
    int seq_returnpath = 250;
    long lastTime = -1;
    long thisTime = -1;
    long lastElapsed = -1;
    long thisElapsed = -1;
    boolean ready = false;
    boolean transmit = true;
    boolean receive = true;
    float jitter = 0f;
    boolean inStateChanged = false;
    boolean outStateChanged = false;					       
    boolean sending = false;					       
    boolean receiving = false;					       
    /**
     * Set for one interval after a zero inbound rate, pending the second check in calculate.
     */
    boolean maybeIdle = false;
	DatagramSocket sock = null;					       
	/**
	 * True only after call has opened and connected the socket; send does nothing while it is
	 * false.
	 */
	boolean called = false;
	InetAddress inetAddress = null;
    LegendLight graphLegend = null;
   
	
	public UnicastStream(Controller controller) {
		this.controller = controller;
	}
	
	public UnicastStream(Controller controller, String address) {
		this.controller = controller;
		this.address = address;
	}

	public void addBytesIn(int byteCount) {		// adds received bytes to the stream's total and updates the jitter estimate
		thisTime = new Date().getTime();
		if(lastTime != -1) {
			thisElapsed = thisTime - lastTime;
			// E.g. gaps of 20, 20 and then 28 ms move jitter from 0 to (8 - 0) / 16 = 0.5.
			if(lastElapsed != -1) jitter += (Math.abs(thisElapsed-lastElapsed)-jitter)/16;
			lastElapsed = thisElapsed;
		}
		lastTime=thisTime;
    	this.byteCountIn += byteCount;
    	if(byteCountIn < 0) byteCountIn=0L;
    	changed = true;
    	// The first bytes after a quiet period start a five-interval green flash.
    	if(!receiving) { 
			inStateChanged = true;
			inStateTimer = 5;
			receiving = true; 
    	}
	}
	
	public void addBytesOut(int byteCount) { // adds sent bytes to the stream's total
    	this.byteCountOut += byteCount;
    	if(byteCountOut < 0) byteCountOut=0L;
    	// changed is not set here, so outbound counts reach the table through the whole-table
    	// update that calculateRates fires.
    	if(!sending) {
			outStateChanged = true;
			outStateTimer = 5;
			sending = true;
    	}
	}
	
    public void addErrors(long count) {
    	this.errorCount += count;
    	if(errorCount < 0) errorCount=0L;
    	changed = true;
    }
    
    public void addMisordered() {
    	misorderedCount++;
    	changed = true;
    }

    public void clear() {
        byteCountIn=0;
        byteCountOut=0;
    	lastByteCountIn=0;
    	lastByteCountOut=0;
    	errorCount=0;
    	rateIn=0;
    	rateOut=0;
    	jitter=0f;
    	misorderedCount=0;
    }
    
    public void call() {				// open the stream
		// Reset first, so a failed reopen leaves send disabled rather than using an old socket.
		called=false;
			try {
		    	inetAddress = InetAddress.getByName(address);
		    	sock = new DatagramSocket();
				sock.setReuseAddress(true);
				sock.setSendBufferSize(16*1024);
				sock.connect(inetAddress, controller.udpPort);
				sock.setTrafficClass(controller.dscp);
				called=true;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
    }

    /**
     * Needs a socket created by an earlier call.
     */
    public void hangup() {
		sock.disconnect();
		sock.close();
	}

    public void send(byte[] message, int size) {
    	if(!called) return;		// call() failed or was never made: nothing to send on
    	try {
	    	DatagramPacket pkt=new DatagramPacket(message, size, inetAddress, controller.udpPort);
			sock.send(pkt);
			addBytesOut(pkt.getLength());				
    	}
    	catch(IOException e) { ; }
	}

    /**
     * Rates are the difference in totals since the previous call. The timers are decremented
     * before the flash flags are cleared, and the idle check runs last. Example: a receiving
     * stream with no new bytes sets maybeIdle with timer 1. On the next call, if the rate is still
     * 0, it stops receiving and flashes red for six calls. Once that timer is back at 1, maybeIdle
     * is cleared so the second check does not fire again.
     */
    public void calculate() {
		rateIn = byteCountIn - lastByteCountIn;
		rateOut = byteCountOut - lastByteCountOut;
		if(inStateTimer > 0) inStateTimer--;
		if(outStateTimer > 0) outStateTimer--;
		if(inStateChanged && inStateTimer == 0) inStateChanged = false;
		if(outStateChanged && outStateTimer == 0) outStateChanged = false;
		if(!receiving && inStateChanged && inStateTimer == 0) {
			inStateChanged = true;
			inStateTimer = 5;
			receiving = false;
			maybeIdle = false;
			inStateChanged = true;
		}
		if(maybeIdle && inStateTimer == 1) maybeIdle = false;
		if(maybeIdle && inStateTimer == 0) {
			if(rateIn == 0L) {		// second check (rate has really dropped to zero)
				inStateChanged = true;
				receiving = false;
				inStateTimer = 6;
			} else {
				receiving = true;	// it was a jitter, not actually idle
				maybeIdle = false;
				inStateChanged = false;
			}
		}
		// receiving is false after the second check, so an idle stream does not re-enter this
		// branch.
		if(rateIn == 0L && receiving) {		// first check (detection of idle logic)
			maybeIdle = true;
			inStateTimer = 1;		// this state is transient (visible for one poll counter cycle)
		}
		lastByteCountIn = byteCountIn;
		lastByteCountOut = byteCountOut;
	}
    
    /**
     * Sets both directions to steady not-sending and not-receiving, and keeps the byte totals.
     */
    public void zeroRates() {
		rateIn = 0L;
		rateOut = 0L;
		inStateChanged = false;
		outStateChanged = false;
		receiving = false;
		sending = false;
		maybeIdle = false;
	}
	
    public String toString() {
		return address;
	}

}
