/*
 * Holds one serializable graph point of a long value, a float rate and a long timestamp; toString
 * shows only value and time.
 */
package Zenvitix;

import java.io.Serializable;

public class GraphSample implements Serializable
{
    static final long serialVersionUID = -8179898375746904210L;

    public GraphSample(long value, float rate, long time)
    {
        this.value = value;
        this.rate = rate;
        this.time = time;
    }

    long   value;
    float  rate;
    long   time;

    public String toString()
    {
        return "Sample value=" + value + " time=" + time;
    }
}
