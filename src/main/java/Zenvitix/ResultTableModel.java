/*
 * Backs a Swing table of traffic statistics, with one row per group-and-client slot in multicast
 * mode, or one row per UnicastStream in the controller's list in unicast mode. In multicast mode
 * the counters sit in parallel arrays of groupCount times clientsPerGroup entries, indexed by row
 * = group + client * groupCount. ServerThread and other callers add to them through addBytes,
 * addErrors and addMisorderedPacket, and each of these marks the row changed. Each calculateRates
 * call turns the bytes added since the previous call into a rate and advances a per-row light
 * state machine, and refresh repaints only the rows marked changed. In unicast mode the same calls
 * delegate to each UnicastStream, and the cells are read from that stream's fields.
 */
package Zenvitix;

import java.util.Arrays;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {
    private Controller controller;

    private long[] byteCount;	// the table model holds all vital data for each multicast group
    /**
     * Snapshot of byteCount taken at the previous calculateRates call, so that rate holds the
     * bytes per interval; getValueAt multiplies by 8 to show bits.
     */
    private long[] lastByteCount;
    public long[] rate;
    private long[] errorCount;
    private long[] misorderCount;
    /**
     * Moving average, in milliseconds, of how much consecutive packet gaps differ, updated only in
     * client mode by addBytes.
     */
    private float[] jitter;
    /**
     * -1 means no packet has been seen on the row yet; lastElapsed uses -1 the same way for "no
     * gap measured yet".
     */
    private long[] lastTime;
    private long[] lastElapsed;
    /**
     * Set by the add methods and cleared by refresh once the row has been repainted.
     */
    private boolean[] changed;
    /**
     * Holds one of the state constants below, and stateTimer counts down once per calculateRates
     * call.
     */
    private int[] state;
    private int[] stateTimer;
    public LegendLight[] graphLegend;
    /**
     * Set only as a side effect of getColumnCount, so getColumnClass reports LegendLight for no
     * column until the column count has been asked for.
     */
    private int legendColumn = -1;
    private int items;

    /**
     * The order matters: addBytes treats values below ACTIVE (IDLE, NEWIDLE) as idle, and
     * calculateRates treats ACTIVE and above (ACTIVE, NEWACTIVE, MAYBEIDLE) as active.
     */
    public static final int IDLE = 0;
    public static final int NEWIDLE = 1;
    public static final int ACTIVE = 2;
    public static final int NEWACTIVE = 3;
    public static final int MAYBEIDLE = 4;

    /**
     * Sizes every array once, from the controller's counts at construction; getValueAt guards with
     * row < items because getRowCount reads those counts live.
     */
    public ResultTableModel(Controller controller) {
        super();
    	this.controller = controller;
    	items = controller.groupCount * controller.clientsPerGroup;
	    byteCount = new long[items];
	    lastByteCount = new long[items];
	    rate = new long[items];
	    errorCount = new long[items];
	    misorderCount = new long[items];
	    lastTime = new long[items];
	    // With both at -1, the first packet only records a time and the second only records a gap,
	    // so jitter starts moving from the third packet.
	    Arrays.fill(lastTime, -1);
	    lastElapsed = new long[items];
	    Arrays.fill(lastElapsed, -1);
	    jitter = new float[items];
	    changed = new boolean[items];
	    state = new int[items];
	    stateTimer = new int[items];
        graphLegend = new LegendLight[items];

	    Arrays.fill(byteCount,0);	// clear the vital data for all new multicast groups
	    Arrays.fill(lastByteCount,0);
	    Arrays.fill(changed,false);
	    Arrays.fill(state,IDLE);
	    Arrays.fill(stateTimer,0);
    }
    
    /**
     * Each index matches the case number in getValueAt's switch for the same mode, so the order
     * here and there must change together.
     */
    private final String[] clientColumnNames = {
    		" ",		// 0 lights
    		"Group", 	// 1 multicast group
    		"Bytes", 	// 2 bytes received
    		"Bits/s", 	// 3 current rate
    		"Lost Pkt", // 4 lost packets
    		"SeqErr",  	// 5 misordered packets
    		"Jitter",  	// 6 jitter
    		""  	   	// 7 legend graph
    		};
    
    private final String[] serverColumnNames = {
    		" ",		// 0 lights
    		"Group", 	// 1 multicast group
    		"Bytes", 	// 2 bytes sent
    		"Bits/s", 	// 3 sending rate
    		""  	   	// 4 legend graph
    		};
    
    private final String[] unicastClientColumnNames = {
    		" ",		// 0 lights
    		"Source", 	// 1 server address
    		"Bytes In", 	// 2 bytes received
    		"Bytes Out", 	// 3 bytes sent
    		"Bits/s In", 	// 4 receiving rate
    		"Bits/s Out", 	// 5 sending rate
    		"Lost Pkt", // 6 lost packets
    		"In Jitter", // 7 incoming jitter
    		"SeqErr",  	// 8 misordered packets
    		""  	   	// 9 legend graph
    		};
    
    private final String[] unicastServerColumnNames = {
    		" ",		// 0 lights
    		"Destination", 	// 1 destination address
    		"Bytes In", 	// 2 bytes received
    		"Bytes Out", 	// 3 bytes sent
    		"Bits/s In", 	// 4 receiving rate
    		"Bits/s Out", 	// 5 sending rate
    		"Lost Pkt", // 6 lost packets
    		"In Jitter", // 7 incoming jitter
    		"SeqErr",  	// 8 misordered packets
    		""  	   	// 9 legend graph
    		};
    
    
    /**
     * Returns 10, 8 or 5 for unicast, multicast client and multicast server, and records the
     * legend column index for getColumnClass.
     */
    public int getColumnCount() {
	    if(!controller.multicastMode) {
	    	legendColumn = 9;
	    	return 10;
	    }
	    if(controller.clientMode) {
	    	legendColumn = 7;
	    	return 8;
	    }
	    legendColumn = 4;
	    return 5;
    }

    public int getRowCount() { 
    	if(controller.multicastMode) return controller.groupCount * controller.clientsPerGroup;
	    return controller.unicastStreams.size();
    }
    
    public String getColumnName(int col) {
	    if(!controller.multicastMode) {
	    	if(!controller.clientMode) return unicastServerColumnNames[col];
	    	return unicastClientColumnNames[col];
	    }
	    if(controller.clientMode) return clientColumnNames[col];
    	return serverColumnNames[col];
    }
    
    public Class getColumnClass(int col) {
	    if(col == 0) return GroupLight.class;
	    if(col == legendColumn) return LegendLight.class;
	    return Object.class;
    }

    /**
     * One shared instance per light kind, handed out for every row, so getValueAt allocates no
     * lights.
     */
    private GroupLight blueLight = new GroupLight(4);
    private GroupLight flashingGreenLight = new GroupLight(3);
    private GroupLight greenLight = new GroupLight(2);
    private GroupLight flashingRedLight = new GroupLight(1);
    private GroupLight redLight = new GroupLight(0);
    private GroupLight flashingYellowLight = new GroupLight(5);
    private GroupLight yellowLight = new GroupLight(6);

    /**
     * Scratch values shared across all rows and written by addBytes.
     */
    private long thisElapsed = -1;
    private long thisTime;
    
    public Object getValueAt(int row, int col) {
	    if(!controller.multicastMode) {
	    	switch(col) {
	    	// Receiving takes precedence: a receiving stream shows green, flashing while
	    	// inStateChanged is set; only after that is the outbound side checked.
	    	case 0: 	// Lights for unicast streams
					UnicastStream s=(UnicastStream) controller.unicastStreams.get(row);
					// in bidirectional mode, sending but not receiving shows yellow
	    			if(!controller.onewayMode && s.sending && !s.receiving) {
	    				if(!s.inStateChanged && !s.outStateChanged) {
	    					return yellowLight;	    				
	    				} else {
	    					return flashingYellowLight;	    				
	    				}	    					
	    			}
	    			if (s.receiving) {
	    				if(s.inStateChanged) {
	    					return flashingGreenLight;
	    				}
	    				return greenLight;
	    			}
	    				// Not receiving but just changed means input has stopped, which shows as
	    				// flashing red whatever the sending state is.
	    				if(s.inStateChanged) {
	    					return flashingRedLight;
	    				}
	    			if(s.sending) {
		    			if(s.outStateChanged) {
		    				return flashingGreenLight;
		    			}
		    			return greenLight;
	    			} else {
		    			if(s.outStateChanged) {
		    				return flashingRedLight;
		    			}
	    			}
	    			return redLight;
	    		case 1: return ( (UnicastStream) controller.unicastStreams.get(row)).address;
	    		case 2: return new Long( ( (UnicastStream) controller.unicastStreams.get(row)).byteCountIn ); 
	    		case 3: return new Long( ( (UnicastStream) controller.unicastStreams.get(row)).byteCountOut ); 
	    		// rateIn and rateOut are bytes per calculate interval, so times 8 gives bits.
	    		case 4: return new Long( ( (UnicastStream) controller.unicastStreams.get(row)).rateIn * 8 ); 
	    		case 5: return new Long( ( (UnicastStream) controller.unicastStreams.get(row)).rateOut * 8 ); 
	    		case 6: return new Long( ( (UnicastStream) controller.unicastStreams.get(row)).errorCount ); 
	    		// Rounds to two decimals, e.g. 3.14159 becomes 314 and then 3.14.
	    		case 7: return new Float(Math.round( ( (UnicastStream) controller.unicastStreams.get(row)).jitter*100 )/100f); 
	    		case 8: return new Long( ( (UnicastStream) controller.unicastStreams.get(row)).misorderedCount );
	    		case 9: return ( (UnicastStream) controller.unicastStreams.get(row)).graphLegend;
	    	}
	    } else {
		    if(controller.clientMode) {
			    if( row < items ){
				    switch(col) {
					    case 0: 	// Lights for multicast groups
						    switch(state[row]) {
							    case NEWIDLE:
								    return flashingRedLight;	    				
							    case ACTIVE:
								    return greenLight;
							    case NEWACTIVE:
								    return flashingGreenLight;	    				
		    				// MAYBEIDLE stays steady green, so a single empty interval does not
		    				// change the light.
		    				case MAYBEIDLE:
		    					return greenLight;
						    }
						    return redLight;
					    // row % groupCount recovers the group because row = group + client *
					    // groupCount; e.g. with groupCount 4, row 6 is group 2, client 1, shown as
					    // prefix plus groupFirstByte + 2.
					    case 1: return controller.groupPrefix + (row % controller.groupCount + controller.groupFirstByte);
					    case 2: return new Long(byteCount[row]);
					    case 3: return new Long(rate[row] * 8);
					    case 4: return new Long(errorCount[row]);
					    case 5: return new Long(misorderCount[row]);
					    case 6: return new Float(Math.round(jitter[row]*100)/100f);
					    case 7: return graphLegend[row];
				    }
			    }
		    } else {
			    if ( row < items ) {
				    switch(col) {
			    		case 0: 	// Lights for multicast groups
		    				switch(state[row]) {
		    					case NEWIDLE :
		    						return flashingRedLight;	    				
		    					case ACTIVE:
		    						return greenLight;
		    					case NEWACTIVE :
		    						return flashingGreenLight;	    				
		    					case MAYBEIDLE:
		    						return greenLight;
		    				}
		    				return redLight;	    				    					
				    		case 1: return controller.groupPrefix + (controller.groupFirstByte+row%controller.groupCount);
				    		case 2: return new Long(byteCount[row]); 
				    		case 3: return new Long(rate[row] * 8); 
				    		case 4: return graphLegend[row];
				    }
			    }
		    }
	    	// Rows beyond the arrays and unknown columns show an empty cell.
	    	return "";
	    }
    	return "";
	}

    /**
     * In multicast mode this zeroes the counters but leaves state and changed alone; a unicast
     * server clears each stream in place, while a unicast client closes every stream's socket and
     * empties the list.
     */
    public void clear() {
	    if(controller.multicastMode) {
	    	for(int i=0;i<byteCount.length;i++) {
	    		byteCount[i] = 0;
	    		rate[i] = 0;
	    		lastByteCount[i] = 0;
	    		if(errorCount != null) errorCount[i] = 0;
	    		if(misorderCount != null) misorderCount[i] = 0;
	    		jitter[i] = 0f;
	    		lastElapsed[i] = -1;
	    	}
	    	thisElapsed = -1;
	    } else {
	    	if(!controller.clientMode) {
		    	for(int i=0;i<controller.unicastStreams.size();i++) {
		    		((UnicastStream)controller.unicastStreams.get(i)).clear();
		    	}
	    	} else {
		    	for(int i=0;i<controller.unicastStreams.size();i++) {
		    		// Any exception from close is ignored, so a stream whose sock is still null
		    		// does not stop the others from closing.
		    		try {((UnicastStream)controller.unicastStreams.get(i)).sock.close();}catch(Exception e){}
		    	}
	    		controller.unicastStreams.removeAllElements();
	    	}
	    }
	    fireTableDataChanged();
    }

    /**
     * Indexes the row as group + client * groupCount and adds count to its byte total. If the
     * total goes negative it is reset to 0. An idle row switches to NEWACTIVE with a timer of 5. A
     * group or client outside the arrays is caught below and the bytes are dropped.
     */
    public void addBytes(int group, int client, long count) {
    	try{
	    	int row = group + (client * controller.groupCount);
	    	byteCount[row] += count;
	    	if(byteCount[row] < 0) byteCount[row]=0L;
	    	changed[row] = true;
	    	if(state[row] < ACTIVE) {
	    		// Five calculateRates calls of flashing green before the row settles to ACTIVE.
	    		stateTimer[row] = 5;
	    		state[row] = NEWACTIVE;
	    	}
	    	if(controller.clientMode) {
	    		thisTime = new Date().getTime();
	    		if(lastTime[row] != -1) {
	    			thisElapsed = thisTime - lastTime[row];
	    			// Gain is 1/16; e.g. with gaps of 10 then 14 ms and jitter 0, jitter becomes
	    			// (4 - 0) / 16 = 0.25.
	    			if(lastElapsed[row] != -1) jitter[row] += (Math.abs(thisElapsed-lastElapsed[row])-jitter[row])/16;
	    			lastElapsed[row] = thisElapsed;
	    		}
	    		lastTime[row]=thisTime;
	    	}
    	}
    	catch(ArrayIndexOutOfBoundsException e) {;}
    }
    
    /**
     * Uses the same row mapping as addBytes but has no catch, so an out-of-range index throws to
     * the caller.
     */
    public void addErrors(int group, int client, long count) {
    	int row = group + (client * controller.groupCount);
    	errorCount[row] += count;
    	if(errorCount[row] < 0) errorCount[row]=0L;
    	changed[row] = true;
    }
    
    public void addMisorderedPacket(int group, int client) {
    	int row = group + (client * controller.groupCount);
    	misorderCount[row] += 1;
    	changed[row] = true;
    }
    
    /**
     * Per row, the timer is decremented first, then expired states move on, and the idle check
     * comes last so that it is first tested on the next call. Example: an ACTIVE row with no new
     * bytes becomes MAYBEIDLE with timer 1. On the next call the timer reaches 0: if the rate is
     * still 0 the row becomes NEWIDLE for five calls and then IDLE, otherwise it returns to
     * ACTIVE.
     */
    public void calculateRates() {
	    if(controller.multicastMode) {
	    	for(int i=0;i<byteCount.length;i++) {	// for all multicast groups
	    		rate[i] = byteCount[i] - lastByteCount[i];
	    		if(stateTimer[i] > 0) stateTimer[i]--; 
	    		if(state[i] == NEWACTIVE && stateTimer[i] == 0) state[i] = ACTIVE;		    
	    		if(state[i] == NEWIDLE && stateTimer[i] == 0) {
	    			stateTimer[i] = 5;
	    			state[i] = IDLE;
	    		}
	    		if(state[i] == MAYBEIDLE && stateTimer[i] == 0) {
	    			if(rate[i] == 0L) {		// second check (rate has really dropped to zero)
	    				state[i] = NEWIDLE;
	    				stateTimer[i] = 5;
	    			} else {
	    				state[i] = ACTIVE;	// it was a jitter, not actually idle
	    			}
	    		}
	    		// NEWACTIVE also counts here, so a row that stalls while still flashing goes
	    		// straight to MAYBEIDLE.
	    		if(rate[i] == 0L && state[i] >= ACTIVE) {		// first check (detection of idle logic)
	    			state[i] = MAYBEIDLE;
	    			stateTimer[i] = 1;		// this state is transient (visible for one poll counter cycle)
	    		}
	    		lastByteCount[i] = byteCount[i];
	    	}
	    } else {
		    for(int i=0;i<controller.unicastStreams.size();i++) {	// for all streams
		    	((UnicastStream)controller.unicastStreams.get(i)).calculate();
	    	}
	    }
	    fireTableDataChanged();
    }
    
    /**
     * Forces every light to steady red (IDLE) with no flash, and leaves the byte and error totals
     * untouched.
     */
    public void zeroRates() {
	    if(controller.multicastMode) {
	    	for(int i=0;i<byteCount.length;i++) {	// for all multicast groups
	    		rate[i] = 0L;
	    		state[i] = IDLE;
	    	}
	    } else {
		    for(int i=0;i<controller.unicastStreams.size();i++) {	// for all streams
		    	((UnicastStream)controller.unicastStreams.get(i)).zeroRates();
	    	}
	    }
	    fireTableDataChanged();
    }
    
    /**
     * Repaints only the rows whose changed flag is set; calculateRates and refreshAll repaint the
     * whole table instead.
     */
    public void refresh() {
	    if(controller.multicastMode) {
	    	for(int i=0;i<byteCount.length;i++) {
	    		if(changed[i]) {
	    			fireTableRowsUpdated(i,i);
	    			changed[i]=false;
	    		}
	    	}
	    } else {
		    for(int i=0;i<controller.unicastStreams.size();i++) {
		    	UnicastStream s = (UnicastStream)controller.unicastStreams.get(i); 
		    	if(s.changed) {
					fireTableRowsUpdated(i,i);
		    		s.changed=false;
		    	}
		    }	    	
	    }
    }

    public void refreshAll() {
    	fireTableDataChanged();
    }
    
    /**
     * Lists the rows in state test whose timer equals 4, i.e. those one calculateRates call into a
     * five-call NEWACTIVE or NEWIDLE period, compressing consecutive rows into ranges; it returns
     * null when none match. Example: with prefix P, groupFirstByte 1 and rows 0, 1 and 3 matching,
     * it yields "P1-2,4".
     */
    public String getNewGroups(int test) {
	    String returnString=null;
	    int endGroup = -1;
	    int beginGroup = -1;
	    for (int i = 0; i < byteCount.length; i++) {
		    if(state[i] == test) {
			    if(stateTimer[i] == 4) {
				    if (returnString == null) { // beginning
					    returnString = controller.groupPrefix + (controller.groupFirstByte+i);
					    beginGroup = i;
				    } else {             // middle and end
					    if (beginGroup == -1) { // middle
						    returnString = returnString + "," + (controller.groupFirstByte+i);
						    beginGroup = i;
					    }
					    if (i > 0) { // end
						    if (state[i] == test) {
							    endGroup = i;
						    }
					    }
				    }
			    }
	    		else {		// stateTimer[i] != 4
	    			// A run has just ended, so its last group is appended when the run held more
	    			// than one row.
	    			if(endGroup != beginGroup && endGroup!=-1) returnString = returnString + "-" + (controller.groupFirstByte+endGroup);
	    			beginGroup = -1;
				    endGroup = -1;
	    		}
		    } else {
		    	if(endGroup != beginGroup && endGroup!=-1) returnString = returnString + "-" + (controller.groupFirstByte+endGroup);
		    	beginGroup = -1;
			    endGroup = -1;
		    }
	    }
	    if (endGroup != -1) {
		    if(returnString == null){
		    	returnString = controller.groupPrefix + (controller.groupFirstByte+beginGroup) + "-" + endGroup;
		    } else {
		    	if(endGroup != beginGroup) returnString = returnString + "-" + (controller.groupFirstByte+endGroup);
		    }
	    }
	    return returnString;
    }

    /**
     * Appends a stream that has not yet been called, tells the table one row was inserted, and
     * returns that row index.
     */
    public int addUnicastStream(String s) {
	    controller.unicastStreams.add(new UnicastStream(controller, s));
	    int newindex=controller.unicastStreams.size()-1;
	    fireTableRowsInserted(newindex,newindex);
	    return newindex;
    }

    /**
     * Removes the stream at row i and tells the table that single row was deleted.
     */
    public void removeUnicastStream(int i) {
    	controller.unicastStreams.remove(i);
	    fireTableRowsDeleted(i,i);
    }

}
