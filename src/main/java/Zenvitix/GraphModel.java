package Zenvitix;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class GraphModel extends AbstractTableModel {
    private Vector seriesList = new Vector();
    private int panelWidth = 800;
    private int columnWidth;
    private int columnCount;
    private FontMetrics metrics = null;
    private boolean hideNearZero = false;
    // 0 = rate mode, 1 = value mode
    private int mode = 0;
    
    /**
     * Minimum and maximum time stamps for any of the series.
     */
    public long minTime;
    public long maxTime;
    
    /**
     * Minimum and maximum values for any of the series.
     */
    public long minValue;
    public long maxValue;
    public float maxRate;
    public long maxChange;
    public long minChange;
    public float minRate;
    
    public GraphModel() {
        clearAll();
    }
    
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    public int getColumnCount() {
        return columnCount;
    }
    
    public int getRowCount() {
        // Partial last rows count as a row. For example, 6 series in 4 columns gives ceil(1.5) = 2
        // rows, and no series gives 0.
        return (int)Math.ceil((double)seriesList.size() / columnCount);
    }
    
    public int getSeriesCount() {
        return seriesList.size();
    }
    
    /**
     * Returns a specific series from the data model.
     */
    public GraphSeries getSeries(int index) {
        return (GraphSeries)seriesList.get(index);
    }
    
    public Object getValueAt(int row, int col) {
        try {
            // Series fill the grid row by row, so a cell maps to index row * columnCount + col.
            // With 6 series and 4 columns, cell (1, 2) is index 6, which is past the end and gives
            // null for the empty trailing cell.
            return seriesList.get(row * columnCount + col);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
    
    /**
     * Adds a series to the list and returns its index.
     */
    public int addSeries(String name, int id, Color c, long startingValue) {
        seriesList.addElement(new GraphSeries(name, id, c, startingValue));
        
        fireTableDataChanged();
        
        return seriesList.size() - 1;
    }
    
    /**
     * Sets the width of the table so that column sizes can
     * be calculated.
     */
    public void setTableWidth(int width) {
        panelWidth = width;
        // Integer division drops any leftover pixels. For example, 800 / 50 gives 16 columns and
        // 820 / 50 also gives 16.
        columnCount = panelWidth / columnWidth;
        
        fireTableStructureChanged();
    }
    
    public void setMetrics(FontMetrics metrics) {
        this.metrics = metrics;
    }
    
    public void setSeriesEnabled(int index, boolean b) {
        ((GraphSeries)seriesList.get(index)).enabled = b;
    }
    
    public void setAllEnabled(boolean b) {
        int len = getSeriesCount();
        
        for(int i = 0; i < len; i++) {
            ((GraphSeries)seriesList.get(i)).enabled = b;
        }
        // Limits are rescaled before listeners are notified so that the repaint sees the new
        // scale.
        rescale();
        fireTableDataChanged();
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void setHideNearZero(boolean b) {
        hideNearZero = b;
        hideNearZeroSeries();
        fireTableDataChanged();
    }
    
    /**
     * Hides near zero series after changing modes.
     */
    public void hideNearZeroSeries() {
        // This runs only while hiding is on, so false is always passed. Turning hiding off does
        // not re-enable series here.
        if(hideNearZero) {
            int len = getSeriesCount();
            
            // Mode 0 judges nearness to zero against the rate limits, and mode 1 against the value
            // limits.
            if(mode == 0)
                for(int i = 0; i < len; i++) {
                ((GraphSeries)seriesList.get(i)).setNearZeroRateEnabled(!hideNearZero, minRate, maxRate);
            }
            if(mode == 1)
                for(int i = 0; i < len; i++) {
                ((GraphSeries)seriesList.get(i)).setNearZeroRateEnabled(!hideNearZero, minValue, maxValue);
            }
            fireTableDataChanged();
        }
    }
    
    public void toggleSeriesEnabled(int row, int col) {
        try {
            ((GraphSeries)seriesList.get(row * columnCount + col)).toggleEnabled();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // A click on an empty cell changes nothing, but the limits are still rescaled.
        rescale();
    }
    
    /**
     * When a series is hidden, we should probably try to rescale, in case that hidden
     * series was the largest one.
     */
    public void rescale() {
        int len = getSeriesCount();
        
        // The starting values keep every range covering 0 and at least 10, whatever the enabled
        // series hold.
        long newMinValue = 0;
        long newMaxValue = 10;
        float newMaxRate = 10;
        float newMinRate = 0;
        long newMinChange = 0;
        long newMaxChange = 10;
        GraphSeries series;
        boolean rescaled = false;
        
        for(int i = 0; i < len; i++) {
            series = (GraphSeries)seriesList.get(i);
            
            if(series.enabled) {
                rescaled = true;
                newMinValue = Math.min(newMinValue, series.minValue);
                newMinRate = Math.min(newMinRate, series.minRate);
                newMaxValue = Math.max(newMaxValue, series.maxValue);
                newMaxRate = Math.max(newMaxRate, series.maxRate);
                newMinChange = Math.min(newMinChange, series.minChange);
                newMaxChange = Math.max(newMaxChange, series.maxChange);
            }
        }
        
        // With no series enabled, the previous limits are kept rather than reset to the defaults.
        if(rescaled) {
            minValue = newMinValue;
            maxValue = newMaxValue;
            minRate = newMinRate;
            maxRate = newMaxRate;
            minChange = newMinChange;
            maxChange = newMaxChange;
        }
    }
    
    /**
     * Adds a value to a series's list of values.
     */
    public void addValue(int series, long value, float rate, long time) {
        GraphSeries s;
        
        // Samples with a rate below -100000 are dropped before they reach the series or the
        // limits.
        if(rate < -100000) return;
        
        try {
            s = (GraphSeries)seriesList.get(series);
            s.addValue(value, rate, time);
            
            /**
             * Time scales are different from value scales because the time
             * is always positive and increases linearly.  Therefore, it's not
             * the case that the most recent point will be the highest point.
             * We could do time scales the same way as below if we only cared
             * about the end point.
             */
            if(time > maxTime) {
                maxTime = time;
            }
            // minTime of -1 means no sample has been seen yet. Each new earliest time pulls
            // maxTime to 20 seconds past it, overriding the update above. For example, a first
            // sample at 5000 gives minTime 5000 and maxTime 25000.
            if(minTime == -1 || time < minTime) {
                minTime = time;
                
                /**
                 * Ensure that series won't be squished right off the top.
                 */
                maxTime = time + (20 * 1000);  // 20 seconds after
            }
            
            // Disabled series still record the sample and move the time range, but leave the
            // value, rate and change limits alone.
            if(s.enabled) {
                /**
                 * Min values are the minimum of:
                 *  - our earlier min value
                 *  - our current value
                 */
                if(value < 0) minValue = Math.min(minValue, value);
                if(rate < 0) minRate = Math.min(minRate, rate);
                // Only a drop below the series' starting value can lower minChange. For example, a
                // start of 100 and a value of 70 give -30.
                if(value < s.startingValue) minChange = Math.min(minChange, value - s.startingValue);
                
                /**
                 * Max values are the max of:
                 *  - our earlier max value
                 *  - the new maximum change over our starting value
                 */
                maxValue = Math.max(maxValue, value);
                maxRate = Math.max(maxRate, rate);
                // For example, a start of 100 and a value of 130 give a change of 30. The default
                // of 10 holds until a change exceeds it.
                maxChange = Math.max(maxChange, value - s.startingValue);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }
    
    /**
     * Ensures that old data points are trimmed from all of the series lists.
     */
    public void trimBefore(long time) {
        int len = getSeriesCount();
        GraphSeries series;
        long newMinTime = -1;
        
        for(int i = 0; i < len; i++) {
            series = (GraphSeries)seriesList.get(i);
            series.trimBefore(time);
            // All series count toward minTime here, enabled or not.
            if(newMinTime == -1 || series.getEarliestTime() < newMinTime) {
                newMinTime = series.getEarliestTime();
            }
        }
        minTime = newMinTime;
        // The limits are recomputed after trimming because the removed points may have held the
        // old extremes.
        findLimits();
    }
    
    /**
     * Ensures there are no more than X values in each series.
     */
    public void trimToCount(int count) {
        int len = getSeriesCount();
        GraphSeries series;
        long newMinTime = -1;
        
        for(int i = 0; i < len; i++) {
            series = (GraphSeries)seriesList.get(i);
            series.trimToCount(count);
            if(newMinTime == -1 || series.getEarliestTime() < newMinTime) {
                newMinTime = series.getEarliestTime();
            }
        }
        minTime = newMinTime;
        findLimits();
    }
    
    /**
     * Finds the limits of all series.
     */
    public void findLimits() {
        if(seriesList.size() == 0) return;
        
        GraphSeries series = (GraphSeries)seriesList.get(0);
        long newMinValue = 0;
        long newMaxValue = 10;
        float newMinRate = 0;
        float newMaxRate = 10;
        long newMinChange = 0;
        long newMaxChange = 10;
        boolean firstSeries = true;
        boolean limitsChanged = false;
        
        int len = seriesList.size();
        for(int i = 0; i < len; i++) {
            series = (GraphSeries)seriesList.get(i);
            
            if(series.enabled) {
                limitsChanged = true;
                // Because the defaults start at 0, this first-series branch gives the same result
                // as the else branch.
                if(firstSeries) {
                    firstSeries = false;
                    if(series.minValue < 0) newMinValue = series.minValue;
                    if(series.minRate < 0) newMinRate = series.minRate;
                    if(series.minChange < 0) newMinChange = series.minChange;
                    newMaxValue = Math.max(newMaxValue, series.maxValue);
                    newMaxRate = Math.max(newMaxRate, series.maxRate);
                    newMaxChange = Math.max(newMaxChange, series.maxChange);
                } else {
                    if(series.minValue < 0) newMinValue = Math.min(newMinValue, series.minValue);
                    if(series.minRate < 0) newMinRate = Math.min(newMinRate, series.minRate);
                    if(series.minChange < 0) newMinChange = Math.min(newMinChange, series.minChange);
                    newMaxValue = Math.max(newMaxValue, series.maxValue);
                    newMaxRate = Math.max(newMaxRate, series.maxRate);
                    newMaxChange = Math.max(newMaxChange, series.maxChange);
                }
            }
        }
        
        if(limitsChanged) {
            minValue = newMinValue;
            maxValue = newMaxValue;
            minRate = newMinRate;
            maxRate = newMaxRate;
            minChange = newMinChange;
            maxChange = newMaxChange;
        }
    }
    
    /**
     * Returns the largest number of samples of any series.
     */
    public int getSampleCount() {
        int maxCount = 0, i;
        int len = getSeriesCount();
        
        for(i = 0; i < len; i++) {
            GraphSeries series = (GraphSeries)seriesList.get(i);
            if(series.getSampleCount() > maxCount) {
                maxCount = series.getSampleCount();
            }
        }
        
        return maxCount;
    }
    
    /**
     * Finds a series in the list by its name.
     */
    public int findSeries(String name) {
        int len = getSeriesCount();
        
        for(int i = 0; i < len; i++) {
            // This is an exact match, and with duplicate names the lowest index wins.
            if(((GraphSeries)seriesList.get(i)).name.compareTo(name) == 0) return i;
        }
        return -1;
    }
    
    public int findSeries(int id) {
        int len = getSeriesCount();
        
        for(int i = 0; i < len; i++) {
            if(((GraphSeries)seriesList.get(i)).id == id) return i;
        }
        return -1;
    }
    
    public void clearAll() {
        seriesList.removeAllElements();
        columnWidth = 50;
        columnCount = 4;
        
        minTime = -1;
        maxTime = 20000;
        minValue = 0;
        maxValue = 10;
        maxRate = 10;
        minRate = 0;
        minChange = 0;
        maxChange = 10;
    }
    
    public void clearValues() {
        for(int i=0; i<seriesList.size(); i++) {
            ((GraphSeries)seriesList.get(i)).clear();
        }
        
        // The grid falls back to 4 columns until setTableWidth is called again.
        columnWidth = 50;
        columnCount = 4;
        
        minTime = -1;
        maxTime = 20000;
        minValue = 0;
        maxValue = 10;
        maxRate = 10;
        minRate = 0;
        minChange = 0;
        maxChange = 10;
    }
    
}
