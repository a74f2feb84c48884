/*
 * Keeps one named, coloured graph series as a list of samples, with running minimum and maximum
 * value, rate and change from the starting value. addValue appends a sample and widens the limits
 * at once. The trim methods drop the oldest samples and rescan through findLimits only when a
 * removed sample held a limit. Only id, name, color and startingValue are serialized, so a series
 * that is read back starts empty and enabled.
 */
package Zenvitix;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class GraphSeries implements Serializable
{
    public int       id;

    public String    name        = null;

    public Color     color;
    public long      startingValue;

    transient public boolean enabled     = true;

    /**
     * The limits are plain running extremes that start at zero for a new series, so zero stays
     * inside each range until findLimits rescans the samples.
     */
    transient public long maxValue;
    transient public long minValue;
    transient public long change;
    transient public long minChange;
    transient public long maxChange;
    transient public float maxRate;
    transient public float minRate;
    transient private Vector data         = new Vector();
    transient private boolean valuesAdded = false;

    public GraphSeries(String name, int id, Color c, long startingValue)
    {
        this.name = name;
        this.id = id;
        this.startingValue = startingValue;
        color = c;
    }

    /**
     * The transient fields get no initial values when read back, so the list and flag are set here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        data = new Vector();
        enabled = true;
    }

    public void toggleEnabled()
    {
        enabled = !enabled;
    }

    public void addValue(long value, float rate, long time)
    {
        data.add(new GraphSample(value, rate, time));
        if(value < minValue)
            minValue = value;
        if(value > maxValue)
            maxValue = value;
        if(rate > maxRate)
            maxRate = rate;
        if(rate < minRate)
            minRate = rate;
        // change is measured from startingValue, not from the previous sample: with startingValue
        // 100, a value of 130 gives change 30.
        change = value - startingValue;
        if(change < minChange)
            minChange = change;
        if(change > maxChange)
            maxChange = change;
        valuesAdded = true;
    }

    public int getSampleCount()
    {
        return data.size();
    }

    public GraphSample getSample(int index)
    {
        return (GraphSample)data.get(index);
    }

    public void clear()
    {
        data.clear();
        findLimits();
    }

    /**
     *@param  time   the time before which to trim points
     */
    public void trimBefore(long time)
    {
        // len counts the samples still to check. The loop stops at the first sample at or after
        // time, so it assumes the samples were added in time order.
        int len = getSampleCount();

        // removed samples shift the rest down, so the index stays at the front
        for(int i = 0; i < len; len--)
        {
            GraphSample sample = (GraphSample)data.get(i);
            if(sample.time < time)
            {
                data.remove(i);
                // A full rescan is needed only when the removed sample held a limit; removing the
                // sample that set maxValue, for example, would otherwise leave a stale maximum.
                if(sample.rate == maxRate || sample.value == maxValue
                        || sample.rate == minRate || sample.value == minValue)
                {
                    findLimits();
                }
            }
            else
                return;
        }
    }

    /**
     *@param  count   the number of points to keep at most
     */
    public void trimToCount(int count)
    {
        // With 10 samples and count 6, deleteCount is 4 and the four oldest samples are removed
        // from the front; a count at or above the size removes nothing.
        int deleteCount = getSampleCount() - count;
        if(deleteCount > 0)
        {
            for(int i = 0; i < deleteCount; i++)
            {
                GraphSample sample = (GraphSample)data.get(0);
                data.remove(0);
                if(sample.rate == maxRate || sample.value == maxValue
                        || sample.rate == minRate || sample.value == minValue)
                {
                    findLimits();
                }
            }
        }
    }

    public void findLimits()
    {
        // On an empty list only the max fields are zeroed; the min fields keep their last values.
        if(data.size() == 0)
        {
            maxValue = 0;
            maxRate = 0;
            maxChange = 0;
        }
        else
        {
            GraphSample sample = (GraphSample)data.get(0);

            minValue = maxValue = sample.value;
            minRate = maxRate = sample.rate;
            minChange = maxChange = sample.value - startingValue;

            int len = data.size();
            for(int i = 1; i < len; i++)
            {
                sample = (GraphSample)data.get(i);

                minValue = Math.min(minValue, sample.value);
                minRate = Math.min(minRate, sample.rate);
                minChange = Math.min(minChange, sample.value - startingValue);

                maxValue = Math.max(maxValue, sample.value);
                maxRate = Math.max(maxRate, sample.rate);
                maxChange = Math.max(maxChange, sample.value - startingValue);
            }
        }
    }

    public int compareTo(Object o)
    {
        if(o.getClass() != getClass())
            return 1;

        // Compares the other series' name against this one, so series sort by name in descending
        // order; this series ranks after any object of another class.
        return ((GraphSeries)o).name.compareTo(name);
    }

    public long getEarliestTime()
    {
        if(getSampleCount() == 0)
            return (new Date()).getTime();
        else
            return ((GraphSample)data.get(0)).time;
    }

    /**
     * The cut-off is one ninetieth of the axis span: with min 0 and max 900, enabled becomes b
     * only if both maxRate and minRate lie within plus or minus 10.
     */
    public void setNearZeroRateEnabled(boolean b, float min, float max)
    {
        // If we get ready to draw and its way too small, ignore it
        if(Math.abs(maxRate) < ((max - min) / 90.0F)
                && (Math.abs(minRate) < ((max - min) / 90.0F)))
            enabled = b;
    }
    
    /**
     * This version uses integer division, so a span under 90, such as max 89 and min 0, gives a
     * cut-off of 0; no value can pass, and enabled is left alone.
     */
    public void setNearZeroValueEnabled(boolean b, long min, long max)
    {
        // If we get ready to draw and its way too small, ignore it
        if(Math.abs(maxValue) < ((max - min) / 90)
                && (Math.abs(minValue) < ((max - min) / 90)))
            enabled = b;
    }
}
