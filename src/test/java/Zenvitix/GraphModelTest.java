/*
 * Exercises GraphModel and GraphSeries without a window. The tests cover which samples and enabled
 * series set the limits, trimming by time and by count, a series read back after serialising,
 * painting a graph only 20 pixels high, and how many table rows the series take.
 */
package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import org.junit.Test;

/**
 * The graph's limits, trimming and grid, in-process.
 */
public class GraphModelTest {

    @Test
    public void limitsFollowTheEnabledSeriesAndTheSamplesKept() {
        GraphModel m = new GraphModel();
        m.addSeries("a", 0, Color.red, 0);
        m.addSeries("b", 1, Color.blue, 100);
        // One sample per series; the limits take in both.
        m.addValue(0, 50, 500f, 1000);
        m.addValue(1, 130, 20f, 2000);
        assertEquals(500f, m.maxRate, 0);
        assertEquals(130, m.maxValue);
        assertEquals(50, m.maxChange);
        assertEquals(1000, m.minTime);

        // Disabling series a and rescaling drops its 500 from maxRate. With every series hidden
        // the old limits stay, and enabling all brings 500 back.
        m.setSeriesEnabled(0, false);
        m.rescale();
        assertEquals("the hidden series no longer counts", 20f, m.maxRate, 0);
        m.setAllEnabled(false);
        assertEquals("with none shown the limits stay", 20f, m.maxRate, 0);
        m.setAllEnabled(true);
        assertEquals(500f, m.maxRate, 0);

        // Trimming before time 1500 empties series a, whose only sample is at 1000. minTime moves
        // to 2000 and only b's rate of 20 remains.
        m.trimBefore(1500);
        assertEquals(0, m.getSeries(0).getSampleCount());
        assertEquals(2000, m.minTime);
        assertEquals(20f, m.maxRate, 0);

        m.addValue(1, 140, 30f, 3000);
        m.addValue(1, 150, 15f, 4000);
        // trimToCount(1) keeps only the newest of b's three samples (time 4000, rate 15, value
        // 150), and the limits follow it.
        m.trimToCount(1);
        assertEquals(1, m.getSeries(1).getSampleCount());
        assertEquals(4000, m.minTime);
        assertEquals(15f, m.maxRate, 0);
        assertEquals(150, m.maxValue);
    }

    @Test
    public void seriesMinimaFollowTheSamplesAndSurviveReadingBack() throws Exception {
        GraphSeries s = new GraphSeries("a", 0, Color.red, 100);
        s.addValue(150, 20f, 1000);
        s.addValue(120, 10f, 2000);
        s.addValue(130, 30f, 3000);
        // Minima over the three samples: value 120 and rate 10.
        s.findLimits();
        assertEquals(120, s.minValue);
        assertEquals(10f, s.minRate, 0);
        assertEquals(20, s.minChange);

        // After a serialisation round trip the count is 1 after one add, so the three earlier
        // samples do not come back. Adding still works, and the series reads back enabled.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.ObjectOutputStream(bytes).writeObject(s);
        GraphSeries read = (GraphSeries) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        read.addValue(140, 5f, 4000);
        assertEquals(1, read.getSampleCount());
        assertTrue(read.enabled);
    }

    /** A graph dragged shorter than its margins is painted on a thread of its own here. */
    @Test
    public void aShortGraphStillPaints() throws Exception {
        final GraphPanel panel = new GraphPanel();
        panel.addSeries("a", 0, 0);
        panel.addValue(0, 100, 50f, 1000);
        ((javax.swing.JPanel) Gui.field(panel, "graphPanel")).setSize(400, 20);
        final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 20,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        Thread paint = new Thread(() -> panel.paintGraph(image.getGraphics()));
        paint.setDaemon(true);
        paint.start();
        paint.join(5000);
        assertFalse(paint.isAlive());
    }

    @Test
    public void rowsHoldAPartialLastRow() {
        GraphModel m = new GraphModel();
        // An empty model has no rows. At the default width, six series fill two rows, the second
        // only partly, so a cell past the last series is null. At width 100 they take three rows.
        assertEquals(0, m.getRowCount());
        for (int i = 0; i < 6; i++)
            m.addSeries("s" + i, i, Color.black, 0);
        assertEquals(2, m.getRowCount());
        assertEquals(null, m.getValueAt(1, 2));
        m.setTableWidth(100);
        assertEquals(3, m.getRowCount());
    }
}
