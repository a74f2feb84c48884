/*
 * Holds one logged event: a type code, its group text and creation time.
 */
package Zenvitix;

import java.util.Date;

public class EventLog {
	Date timestamp = new Date();
	int eventType;
	String groups;
	
	public EventLog(int eventType,String groups) {
		this.eventType = eventType;
		this.groups = groups;
	}
	
}
