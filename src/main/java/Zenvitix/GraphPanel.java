/*
 * Plots numeric series from a GraphModel as a line chart over time in a Swing panel, with a
 * right-click menu to show or hide all lines and copy the chart to the clipboard. Callers create
 * series through addSeries, or let addValues create them on demand, and then push samples that the
 * model stores; adding values and clearing both schedule a repaint. The inner graphPanel hands
 * every paint to paintGraph, which recomputes origin, scale and tick spacing from the model's
 * current extremes. It then draws axes, labels, grid and each enabled series. The mode field picks
 * whether rate, raw value or change since the series' starting value is plotted, and
 * conversionFactor scales only the printed axis numbers.
 */
package Zenvitix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

public class GraphPanel extends javax.swing.JPanel implements java.awt.datatransfer.ClipboardOwner {

    /**
     * Holds every series and sample plus the running minimum and maximum fields that paintGraph
     * reads for scaling; addSeries, addValues, the trim and clear methods and the menu actions all
     * change it.
     */
    private GraphModel model = new GraphModel();
    /**
     * Index of the last palette entry handed out by getNextColor; starting at -1 makes the first
     * series blue, and clearGraph resets it so colours restart after a clear.
     */
    private int colorIndex = -1;
    /**
     * Recomputed on every paint: originX is the widest y-axis label plus 10 px, and originY is 25
     * px above the bottom edge to leave room for the time labels.
     */
    private int originX;
    private int originY;
    /**
     * Multiplier applied only to the numbers printed on the y axis, while plotted positions use
     * the raw model values; setConversionFactor does not repaint, so new labels appear on the next
     * paint.
     */
    private float conversionFactor = 1f;

    private Color gridColor = new Color(.8f, .8f, .8f);
    /**
     * Pattern for major time-tick labels; 'h' is the 12-hour clock with no AM/PM marker.
     */
    private SimpleDateFormat secondFormat = new SimpleDateFormat("h:mm:ss");
    private BasicStroke stroke1 = new BasicStroke(1f);
    private BasicStroke stroke2 = new BasicStroke(2f);
    private BasicStroke stroke3 = new BasicStroke(3f);
    private BasicStroke stroke4 = new BasicStroke(4f);
    private BasicStroke stroke5 = new BasicStroke(5f);
    private BasicStroke stroke6 = new BasicStroke(6f);
    /**
     * Indexed by lineWidth for the black outline and by lineWidth - 1 for the coloured line drawn
     * on top, so the outline is one pixel wider; for lineWidth 2 that is a 3 px black stroke under
     * a 2 px coloured one.
     */
    private BasicStroke[] strokes = {stroke1, stroke2, stroke3, stroke4, stroke5, stroke6};
    /**
     * Formats axis numbers with grouping and no decimals, so 1234.6 prints as 1,235.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * Values for mode: plot each sample's rate, its raw value, or its value minus the series'
     * starting value.
     */
    public static final int MODE_RATE = 0;
    public static final int MODE_VALUE = 1;
    public static final int MODE_CHANGE = 2;
    public static final int MODE_NONE = -1;
    
    public static final int MODE_MAXRATE = 0;
    public static final int MODE_MINRATE = 1;
    public static final int MODE_MAXVALUE = 2;
    public static final int MODE_MINVALUE = 3;
    public static final int MODE_AVGRATE = 4;
    public static final int MODE_AVGVALUE = 5;
    
    /**
     * Preferences node named after the package of this object's class; it supplies the saved line
     * width and sample count below.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    
    /**
     * Read once at construction with defaults of 2 and 10; setLineWidth and setMaxSamples change
     * the fields but do not write them back to prefs.
     */
    private int lineWidth = prefs.getInt("graphlinewidth", 2);
    private int maxSamples = prefs.getInt("graphsamples", 10);
    /**
     * Package-visible so other classes in the package can switch what is plotted; paintGraph reads
     * it on every paint, scaling any value other than MODE_VALUE or MODE_CHANGE as rate.
     */
    int mode = MODE_RATE;
    int secondaryMode = MODE_NONE;

    /** Creates new form GraphPanel */
    public GraphPanel() {
        initComponents();
        // Keeps the layout from shrinking the panel below 32 by 32 px.
        this.setMinimumSize(new Dimension(32, 32));
        // The near-zero option is built and wired in initComponents but hidden from the popup
        // here.
        hideNearZeroCheckBoxMenuItem.setVisible(false);
    }

    /**
     * Registers a series with the next palette colour and returns the model's index for it, which
     * addValue and getSeriesColor take; the id is the caller's own key that findSeries later
     * matches.
     */
    public int addSeries(String name, int id, long startingValue) {
        int returnValue = model.addSeries(name, id, getNextColor(), startingValue);
        // validate is deferred to the Swing event thread, so the layout is redone there even when
        // this is called from another thread.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                GraphPanel.this.validate();

            }
        });
        return returnValue;
    }

    /**
     * Appends one sample to the series at the given model index and schedules a repaint; Swing
     * merges repeated repaint requests, so calling this in a loop does not paint once per sample.
     */
    public void addValue(int series, long value, float rate, long time) {
        model.addValue(series, value, rate, time);
        graphPanel.repaint();
    }

    /**
     * Takes a Vector of GraphValue in which the position in the vector is the series id. Inactive
     * entries are skipped. An active entry with no series yet gets one only once it has more than
     * one sample, and its new index and colour are written back into the GraphValue. Each sample
     * is stamped with the current time at the moment it is added.
     */
    public void addValues(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            GraphValue val = (GraphValue) v.get(i);
            if (val.active) {
                int foundSeries = model.findSeries(i);
                if (foundSeries == -1 && val.numSamples > 1) {
                    foundSeries = val.graphId = this.addSeries("", i, val.startValue);
                    val.graphColor = model.getSeries(foundSeries).color;
                }
                // Still -1 here when the entry has no series and one sample or fewer, so that
                // value is dropped rather than plotted.
                if (foundSeries != -1)
                    addValue(foundSeries, val.current, val.rate, new Date().getTime());

            }

        }
        // The count comes from the graphsamples preference unless setMaxSamples has changed it.
        model.trimToCount(maxSamples);
        graphPanel.repaint();
    }
    
    public Color getSeriesColor(int i) {
        return model.getSeries(i).color;
    }

    public void trim() {
        // Passes a cutoff of now minus 120 000 ms to the model's trimBefore; unlike the other
        // mutators this does not repaint.
        model.trimBefore(new Date().getTime() - 120000); // 2-minute horizon
    }

    public void clearGraph() {
        // Removes the series as well as their samples, unlike clearGraphValues, so the palette
        // index is reset too.
        model.clearAll();
        colorIndex = -1;
        graphPanel.repaint();
    }

    public void clearGraphValues() {
        // Keeps the series and their colours and clears only their stored values.
        model.clearValues();
        graphPanel.repaint();
    }

    public void setConversionFactor(float newFactor) {
        conversionFactor = newFactor;
    }
    
    /**
     * Accepts only 1 to 4, so both strokes[lineWidth] and strokes[lineWidth - 1] stay inside the
     * six-stroke array; any other value leaves lineWidth unchanged. The argument is returned as
     * given, whether or not it was accepted.
     */
    public int setLineWidth(int width) {
        if (width > 0 && width < 5)
            lineWidth = width;
        return width;
    }
    
    /**
     * Not checked here; it takes effect on the next addValues call, which trims to this count.
     */
    public void setMaxSamples(int samples) {
        maxSamples = samples;
    }

    /**
     * Redraws the whole chart from the model state on every call: it clears to white, sizes the
     * plot area, picks time and value tick spacing, and then draws ticks, labels, grid, axes and
     * the series. The plot area is inset 10 px at the top and right, 25 px at the bottom and
     * originX px at the left.
     */
    public void paintGraph(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        FontMetrics metrics = g2.getFontMetrics();
        int stringHeight = metrics.getHeight();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(Color.white);
        Dimension dim = graphPanel.getSize();
        int w = (int) dim.getWidth();
        int h = (int) dim.getHeight();
        g2.fillRect(0, 0, w, h);

        // The white fill above still clears the panel when there is nothing to plot, or no room
        // to plot it below the 35 px of margins: a negative height would step the ticks backwards.
        if (model.getSeriesCount() == 0 || model.minTime == -1 || h <= 35)
            return; // Nothing to draw yet.


        // The spans set the scale; in change mode the value span is taken from the change extremes
        // instead.
        long timespan = model.maxTime - model.minTime;
        long valuespan = model.maxValue - model.minValue;
        if (mode == MODE_CHANGE)
            valuespan = model.maxChange - model.minChange;
        float ratespan = model.maxRate - model.minRate;

        // Pixels per unit on the y axis after the 35 px of vertical margins: with h 335 and a span
        // of 600, the plot height is 300 px and scaley is 0.5.
        float scaley;
        if (mode == MODE_VALUE) {
            // The left margin is the wider of the top and bottom labels plus 10 px, so both fit
            // left of the axis; it shifts whenever the extremes or the conversion factor change.
            originX = Math.max(metrics.stringWidth(decimalFormat.format(model.maxValue * conversionFactor)) + 10,
                    metrics.stringWidth(decimalFormat.format(model.minValue * conversionFactor)) + 10);
            scaley = (h - 25f - 10f) / valuespan;
        } else if (mode == MODE_CHANGE) {
            originX = Math.max(metrics.stringWidth(decimalFormat.format(model.maxChange * conversionFactor)) + 10,
                    metrics.stringWidth(decimalFormat.format(model.minChange * conversionFactor)) + 10);
            scaley = (h - 25f - 10f) / valuespan;
        } else {
            originX = Math.max(metrics.stringWidth(decimalFormat.format(model.maxRate * conversionFactor)) + 10,
                    metrics.stringWidth(decimalFormat.format(model.minRate * conversionFactor)) + 10);

            scaley = (h - 25f - 10f) / ratespan;
        }

        // Pixels per millisecond across the width left after the label margin and a 10 px right
        // margin.
        float scalex = (w - originX - 10f) / timespan;
        originY = h - 25;

        // Defaults for spans up to 30 s; the chain below widens them as the span grows, so a 90
        // 000 ms span takes the more-than-one-minute branch, with labels every 30 s and ticks
        // every 5 s.
        float majorTick = 5000f; // time scale marks are five seconds
        float minorTick = 1000f;

        if (timespan > 86400000) // If greater than one day
        {
            majorTick = 43200000f;
            minorTick = 3600000f;
        } else if (timespan > 3600000) // greater than hour
        {
            majorTick = 1800000f;
            minorTick = 60000f;
        } else if (timespan > 600000) // greater than 10 minutes
        {
            majorTick = 300000f;
            minorTick = 60000f;
        } else if (timespan > 120000) // greater than 2 minutes
        {
            majorTick = 60000f;
            minorTick = 30000f;
        } else if (timespan > 60000) // greater than one minute
        {
            majorTick = 30000f;
            minorTick = 5000f;
        } else if (timespan > 30000) { // greater than 30 seconds
            majorTick = 10000f;
            minorTick = 1000f;

        }

        g2.setPaint(Color.black);
        g2.setStroke(stroke1);
        // Starts at the first multiple of minorTick above minTime: for minTime 12 345 678 and a
        // 1000 ms tick that is 12 345 678 + 1000 - 678 = 12 346 000. When minTime is already a
        // multiple, the first tick falls one full step later.
        for (long i = model.minTime + (long) minorTick - model.minTime % (long) minorTick; i < model.maxTime;
                i += (long) minorTick) {

            g2.drawLine((int) (originX + (i - model.minTime) * scalex), originY,
                    (int) (originX + (i - model.minTime) * scalex), originY + 5);

        }

        g2.setStroke(stroke2);
        // Major ticks use the same rounding, are drawn 2 px wide and carry a clock label centred
        // under the tick, one line height below the axis.
        for (long i = model.minTime + (long) majorTick - model.minTime % (long) majorTick; i < model.maxTime;
                i += (long) majorTick) {
            Date markDate = new Date(i);
            String markString = secondFormat.format(markDate);
            int stringWidth = metrics.stringWidth(markString);
            
            
            g2.drawLine((int) (originX + (i - model.minTime) * scalex), originY,
                    (int) (originX + (i - model.minTime) * scalex), originY + 5);
            g2.drawString(markString, (int) (originX + (i - model.minTime) * scalex - stringWidth / 2),
                    originY + 2 + stringHeight);
        }

        

        long topValue;
        long bottomValue;

        // Aims for ten major steps. If a step would be shorter than a text line, spacing switches
        // to one label per line height plus 2 px: with a span of 100 over 100 px, scaley is 1, so
        // a 10 px step is under a 15 px line, and the step becomes 100 / (100 / 17) = 17.
        if (mode == MODE_VALUE || mode == MODE_CHANGE) {
            majorTick = valuespan / 10f; // major tick marks go for every 1/10 of span
            if (majorTick * scaley < stringHeight)
                majorTick = valuespan / ((h - 25f - 10f) / (stringHeight + 2));
            minorTick = majorTick / 2;

            if (mode == MODE_VALUE) {
                topValue = model.maxValue;
                bottomValue = model.minValue;
            } else {
                topValue = model.maxChange;
                bottomValue = model.minChange;
            }
        } else {
            majorTick = ratespan / 10f; // major tick marks go for every 1/10 of span
            if (majorTick * scaley < stringHeight)
                majorTick = ratespan / ((h - 25f - 10f) / (stringHeight + 2));
            minorTick = majorTick / 2;
            // Rate extremes are cut to whole numbers here, so the tick loops run over the
            // truncated range while the scaling still uses the float extremes.
            topValue = (long) model.maxRate;
            bottomValue = (long) model.minRate;
        }
            // A zero span gives zero steps, and the loops below would then never advance; these
            // fallbacks keep them moving.
            if (majorTick == 0f) majorTick = 2f;
            if (minorTick == 0f) minorTick = 1f;
        
        g2.setStroke(stroke1);
        // Starts on a minorTick multiple at or below bottomValue and skips marks below it, so
        // ticks fall on round numbers inside the range; each is 5 px long, left of the axis,
        // placed from the mode's own minimum.
        for (float i = (float) Math.floor(bottomValue / minorTick) * minorTick; i < topValue;
                i += minorTick) {
            if (i >= bottomValue) {

                if (mode == MODE_VALUE)
                    g2.drawLine(originX, (int) (originY - (i - model.minValue) * scaley), originX - 5,
                            (int) (originY - (i - model.minValue) * scaley));

                if (mode == MODE_CHANGE)
                    g2.drawLine(originX, (int) (originY - (i - model.minChange) * scaley), originX - 5,
                            (int) (originY - (i - model.minChange) * scaley));

                if (mode == MODE_RATE)
                    g2.drawLine(originX, (int) (originY - (i - model.minRate) * scaley), originX - 5,
                            (int) (originY - (i - model.minRate) * scaley));
            }

        }

        // Runs one minor step past topValue, so a major mark just above the top is still reached.
        // Each mark gets a light grid line across the plot unless it is zero, plus a 2 px tick and
        // a right-aligned label roughly centred on it.
        for (float i = (float) Math.floor(bottomValue / majorTick) * majorTick; i < topValue + minorTick;
                i += majorTick)
            if (i >= bottomValue) {
                String markString = decimalFormat.format(i * conversionFactor);
                int stringWidth = metrics.stringWidth(markString);
                if (mode == MODE_VALUE) {
                    // Zero is left out of the grid because it gets its own black line after the
                    // axes are drawn.
                    if (i != 0f) {
                        g2.setPaint(gridColor);
                        g2.setStroke(stroke1);
                        g2.drawLine(originX, (int) (originY - (i - model.minValue) * scaley), w - 10,
                                (int) (originY - (i - model.minValue) * scaley));
                    }
                    g2.setPaint(Color.black);
                    g2.setStroke(stroke2);
                    g2.drawLine(originX, (int) (originY - (i - model.minValue) * scaley), originX - 5,
                            (int) (originY - (i - model.minValue) * scaley));
                    g2.drawString(markString, originX - 7 - stringWidth,
                            originY - (i - model.minValue) * scaley + stringHeight / 2 - 3);
                }
                if (mode == MODE_CHANGE) {
                    if (i != 0f) {
                        g2.setPaint(gridColor);
                        g2.setStroke(stroke1);
                        g2.drawLine(originX, (int) (originY - (i - model.minChange) * scaley), w - 10,
                                (int) (originY - (i - model.minChange) * scaley));
                    }
                    g2.setPaint(Color.black);
                    g2.setStroke(stroke2);
                    g2.drawLine(originX, (int) (originY - (i - model.minChange) * scaley), originX - 5,
                            (int) (originY - (i - model.minChange) * scaley));
                    g2.drawString(markString, originX - 7 - stringWidth,
                            originY - (i - model.minChange) * scaley + stringHeight / 2 - 3);
                }
                if (mode == MODE_RATE) {
                    if (i != 0f) {
                        g2.setPaint(gridColor);
                        g2.setStroke(stroke1);
                        g2.drawLine(originX, (int) (originY - (i - model.minRate) * scaley), w - 10,
                                (int) (originY - (i - model.minRate) * scaley));
                    }
                    g2.setPaint(Color.black);
                    g2.setStroke(stroke2);
                    g2.drawLine(originX, (int) (originY - (i - model.minRate) * scaley), originX - 5,
                            (int) (originY - (i - model.minRate) * scaley));
                    g2.drawString(markString, originX - 7 - stringWidth,
                            originY - (i - model.minRate) * scaley + stringHeight / 2 - 3);
                }
            }

        // Frame: the y axis runs from 10 px down to the bottom margin, and the x axis runs along
        // originY, which equals h - 25.
        g2.setStroke(stroke1);

        g2.drawLine(originX, 10, originX, h - 25);
        g2.drawLine(originX, h - 25, w - 10, h - 25);
        
        g2.drawLine(originX, originY, w - 10, originY);

        // Zero line: originY + min * scaley is the y of value 0, so with minValue -100 and scaley
        // 0.5 it lies 50 px above the x axis.
        if (mode == MODE_VALUE) {
            g2.drawLine(originX, (int) (originY + model.minValue * scaley), w - 10,
                    (int) (originY + model.minValue * scaley));
        }
        if (mode == MODE_CHANGE) {
            g2.drawLine(originX, (int) (originY + model.minChange * scaley), w - 10,
                    (int) (originY + model.minChange * scaley));
        }
        if (mode == MODE_RATE) {
            g2.drawLine(originX, (int) (originY + model.minRate * scaley), w - 10,
                    (int) (originY + model.minRate * scaley));
        }
        GraphSample sample;
        GraphSample nextSample;
        // Series are drawn in model order, so later series cover earlier ones where they cross;
        // hidden series are skipped.
        for (int i = 0; i < model.getSeriesCount(); i++) {
            GraphSeries series = model.getSeries(i);

            if(!series.enabled) continue;

            // pass 0 == black border
            // pass 1 == fill color
            for (int pass = 0; pass < 2; pass++) {
                // Each segment joins sample j to j + 1, so a series with one sample draws nothing;
                // a series' black pass finishes before its coloured pass, which therefore sits on
                // top of its own outline.
                for (int j = 0; j < series.getSampleCount() - 1; j++) {
                    sample = series.getSample(j);
                    nextSample = series.getSample(j + 1);

                    if (mode == MODE_VALUE) {
                        if (pass == 0) {
                            g2.setPaint(Color.black);
                            g2.setStroke(this.strokes[lineWidth]);
                            g2.drawLine((int) (originX + (sample.time - model.minTime) * scalex),
                                    (int) (originY - (sample.value - model.minValue) * scaley),
                                    (int) (originX + (nextSample.time - model.minTime) * scalex),
                                    (int) (originY - (nextSample.value - model.minValue) * scaley));
                        } else {
                            g2.setPaint(series.color);
                            g2.setStroke(this.strokes[lineWidth-1]);
                            g2.drawLine((int) (originX + (sample.time - model.minTime) * scalex),
                                    (int) (originY - (sample.value - model.minValue) * scaley),
                                    (int) (originX + (nextSample.time - model.minTime) * scalex),
                                    (int) (originY - (nextSample.value - model.minValue) * scaley));
                        }
                    }
                    // Change mode plots each value minus the series' starting value, placed
                    // against the model's minChange.
                    if (mode == MODE_CHANGE) {
                        if (pass == 0) {
                            g2.setPaint(Color.black);
                            g2.setStroke(this.strokes[lineWidth]);
                            g2.drawLine((int) (originX + (sample.time - model.minTime) * scalex),
                                    (int) (originY - (sample.value - series.startingValue - model.minChange) * scaley),
                                    (int) (originX + (nextSample.time - model.minTime) * scalex),
                                    (int) (originY - (nextSample.value - series.startingValue - model.minChange) *
                                    scaley));
                        } else {
                            g2.setPaint(series.color);
                            g2.setStroke(this.strokes[lineWidth-1]);
                            g2.drawLine((int) (originX + (sample.time - model.minTime) * scalex),
                                    (int) (originY - (sample.value - series.startingValue - model.minChange) * scaley),
                                    (int) (originX + (nextSample.time - model.minTime) * scalex),
                                    (int) (originY - (nextSample.value - series.startingValue - model.minChange) *
                                    scaley));
                        }
                    }
                    if (mode == MODE_RATE) {
                        if (pass == 0) {
                            g2.setPaint(Color.black);
                            g2.setStroke(this.strokes[lineWidth]);
                            g2.drawLine((int) (originX + (sample.time - model.minTime) * scalex),
                                    (int) (originY - (sample.rate - model.minRate) * scaley),
                                    (int) (originX + (nextSample.time - model.minTime) * scalex),
                                    (int) (originY - (nextSample.rate - model.minRate) * scaley));
                        } else {
                            g2.setPaint(series.color);
                            g2.setStroke(this.strokes[lineWidth-1]);
                            g2.drawLine((int) (originX + (sample.time - model.minTime) * scalex),
                                    (int) (originY - (sample.rate - model.minRate) * scaley),
                                    (int) (originX + (nextSample.time - model.minTime) * scalex),
                                    (int) (originY - (nextSample.rate - model.minRate) * scaley));
                        }
                    }
                }
            }
        }

    }

    /**
     * Steps colorIndex round a fixed cycle of 18 colours and returns the one at the new index, so
     * the 19th series repeats the first colour.
     */
    private Color getNextColor() {

        switch (colorIndex = (colorIndex + 1) % 18) {
            case 0:
                return new Color(0, 0, 255);
            case 1:
                return new Color(0, 255, 0);
            case 2:
                return new Color(255, 0, 0);
            case 3:
                return new Color(255, 0, 255);
            case 4:
                return new Color(255, 255, 0);
            case 5:
                return new Color(0, 255, 255);
            case 6:
                return new Color(0, 178, 235);
            case 7:
                return new Color(0, 235, 178);
            case 8:
                return new Color(178, 0, 235);
            case 9:
                return new Color(235, 0, 178);
            case 10:
                return new Color(235, 178, 0);
            case 11:
                return new Color(178, 235, 0);
            case 12:
                return new Color(140, 102, 54);
            case 13:
                return new Color(140, 54, 102);
            case 14:
                return new Color(102, 140, 54);
            case 15:
                return new Color(54, 140, 102);
            case 16:
                return new Color(102, 54, 140);
            case 17:
                return new Color(54, 102, 140);
        }


        // Only reached if the switch matches no case, which the index range 0 to 17 produced above
        // rules out.
        return Color.blue;

    }

    /**
     * Opens the popup at the mouse position, relative to the component that raised the event.
     */
    public void showGraphPopup(MouseEvent evt) {
        graphPopup.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    /**
     * Renders the chart into an offscreen image the size of the inner graph panel by calling its
     * paint, which runs paintGraph, and then places the image on the system clipboard with this
     * panel as owner.
     */
    public void copyImage() {
        
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Image i = this.createImage(graphPanel.getWidth(), graphPanel.getHeight());
            graphPanel.paint(i.getGraphics());

            Transferable transferable = new ImageSelection(i);
            if (transferable != null) {
                clipboard.setContents(transferable, this);
            }

    }

    /**
     * Left empty: losing the clipboard needs no action here.
     */
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }

    /** Builds the popup menu and the graph and bottom panels. */
    private void initComponents() {
        graphPopup = new javax.swing.JPopupMenu();
        showAllMenuItem = new javax.swing.JMenuItem();
        hideAllMenuItem = new javax.swing.JMenuItem();
        hideNearZeroCheckBoxMenuItem = new javax.swing.JCheckBoxMenuItem();
        copyImageMenuItem = new javax.swing.JMenuItem();
        // Overriding paint rather than paintComponent sends all drawing of this panel through
        // paintGraph, so its borders and children are not painted.
        graphPanel =  new JPanel() {public void paint( Graphics g ) { paintGraph(g); }};
        jPanel2 = new javax.swing.JPanel();

        showAllMenuItem.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        showAllMenuItem.setMnemonic('s');
        showAllMenuItem.setText("Show All Lines");
        showAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAllMenuItemActionPerformed(evt);
            }
        });

        graphPopup.add(showAllMenuItem);

        hideAllMenuItem.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        hideAllMenuItem.setMnemonic('h');
        hideAllMenuItem.setText("Hide All Lines");
        hideAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideAllMenuItemActionPerformed(evt);
            }
        });

        graphPopup.add(hideAllMenuItem);

        hideNearZeroCheckBoxMenuItem.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        hideNearZeroCheckBoxMenuItem.setText("Hide Near-Zero Lines");
        hideNearZeroCheckBoxMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideNearZeroCheckBoxMenuItemActionPerformed(evt);
            }
        });

        graphPopup.add(hideNearZeroCheckBoxMenuItem);

        copyImageMenuItem.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        copyImageMenuItem.setMnemonic('c');
        copyImageMenuItem.setText("Copy Image");
        copyImageMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyImageMenuItemActionPerformed(evt);
            }
        });

        graphPopup.add(copyImageMenuItem);

        setLayout(new java.awt.BorderLayout());

        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        graphPanel.setLayout(new java.awt.BorderLayout());

        graphPanel.setMinimumSize(new java.awt.Dimension(10, 50));
        graphPanel.setPreferredSize(new java.awt.Dimension(453, 300));
        // Both press and release are checked because platforms differ in which of the two is the
        // popup trigger.
        graphPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                graphPanelMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                graphPanelMouseReleased(evt);
            }
        });
        graphPanel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                graphPanelMouseMoved(evt);
            }
        });

        add(graphPanel, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.BorderLayout());

        // The bottom panel may grow in width but is capped at 150 px tall.
        jPanel2.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 150));
        jPanel2.setMinimumSize(new java.awt.Dimension(82, 32));
        add(jPanel2, java.awt.BorderLayout.SOUTH);

    }

    final void graphPanelMouseMoved(MouseEvent evt) {
    }

    private void copyImageMenuItemActionPerformed(ActionEvent evt) {
        this.copyImage();
    }

    private void hideNearZeroCheckBoxMenuItemActionPerformed(ActionEvent evt) {
        // Reads the check state after the click has toggled it and passes it to the model.
        model.setHideNearZero(hideNearZeroCheckBoxMenuItem.isSelected());
        graphPanel.repaint();
    }

    private void hideAllMenuItemActionPerformed(ActionEvent evt) {
        // Marks every series disabled, so paintGraph skips their lines while still drawing axes
        // and ticks.
        model.setAllEnabled(false);
        graphPanel.repaint();
    }

    private void showAllMenuItemActionPerformed(ActionEvent evt) {
        model.setAllEnabled(true);
        graphPanel.repaint();
    }

    final void graphPanelMouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showGraphPopup(evt);
        }
    }

    final void formComponentShown(ComponentEvent evt) {
    }

    final void graphPanelMousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showGraphPopup(evt);
        }
    }

    /**
     * Built in initComponents, which the constructor calls first, so these are set before any
     * other method here runs.
     */
    private javax.swing.JPopupMenu graphPopup;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JMenuItem hideAllMenuItem;
    private javax.swing.JMenuItem copyImageMenuItem;
    private javax.swing.JPanel graphPanel;
    private javax.swing.JMenuItem showAllMenuItem;
    private javax.swing.JCheckBoxMenuItem hideNearZeroCheckBoxMenuItem;

}
