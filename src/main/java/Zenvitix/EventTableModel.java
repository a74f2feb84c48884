/*
 * Keeps the event log as a Swing table model with time, event label and group columns, and also
 * formats single entries for console output.
 */
package Zenvitix;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel {
	private final String[] columnNames = {
		"Time",
		"Event",
		"Groups"
	};
	
	public Vector logs = new Vector();
	
	/**
	 * Codes 0 to 9 are mapped to display labels by getLogField; any other code shows as null.
	 */
	public final static int JOINED		= 0;
	public final static int RECEIVING	= 1;
	public final static int IDLE		= 2;
	public final static int STOPPED		= 3;
	public final static int SENDING		= 4;
	public final static int LEAVING		= 5;
	public final static int ERROR		= 6;
	public final static int LISTENING	= 7;
	public final static int RXIDLE		= 8;
	public final static int BINDFAILED	= 9;
	
	/**
	 * The timestamp format has no year; Controller's console log dump uses this same formatter.
	 */
	SimpleDateFormat df = new SimpleDateFormat( "MMM dd HH:mm:ss" );

	public void clear() {
		logs.removeAllElements();
		fireTableDataChanged();
	}
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	public int getRowCount() {
		return logs.size();
	}
	
	public Object getValueAt(int row,int col) {
		EventLog log = (EventLog)logs.get(row);
		return getLogField(log,col);
	}
	
	private Object getLogField(EventLog log,int col) {
		switch (col) {
			case 0:
				return df.format(log.timestamp);
			case 1:
				switch (log.eventType) { 
					case JOINED:	return "JOIN";
					case RECEIVING:	return "Receiving";
					case IDLE:		return "Idle";
					case STOPPED:	return "Stop";
					case SENDING:	return "Sending";
					case LEAVING:	return "LEAVE";
					case ERROR:		return "ERROR";
					case LISTENING:	return "Listening";
					case RXIDLE:	return "Rx Idle";
					case BINDFAILED: return "Failed to bind to port number";
					default:		return null;
				}
			case 2:
				return log.groups;
			default:
				return null;
		}
	}
	
	public EventLog addEvent(int eventType,String groups) {
		int last = logs.size() - 1;
		EventLog log;
		logs.add(log = new EventLog(eventType,groups));
		fireTableRowsInserted(last + 1, last + 1);
		// Runs after the insert, so the list settles at 502 rows: once 502 are stored, each add
		// makes 503 and the oldest entry is dropped.
		if (last > 500) {
			logs.remove(0);
			fireTableRowsDeleted(0,0);
		}
		return log;
	}
	
	public void printEvent(EventLog log) {
		System.out.print(getLogField(log,0));
		System.out.print(" ");
		// Pads the label with spaces and cuts it to 10 characters, so Receiving gains one space
		// and the bind-failure label is shortened.
		System.out.print((getLogField(log,1) + "          ").substring(0,10));
		System.out.println(getLogField(log,2));
	}
}
