package Zenvitix;

import static org.junit.Assert.assertEquals;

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
        m.addValue(0, 50, 500f, 1000);
        m.addValue(1, 130, 20f, 2000);
        assertEquals(500f, m.maxRate, 0);
        assertEquals(130, m.maxValue);
        assertEquals(50, m.maxChange);
        assertEquals(1000, m.minTime);

        m.setSeriesEnabled(0, false);
        m.rescale();
        assertEquals("the hidden series no longer counts", 20f, m.maxRate, 0);
        m.setAllEnabled(false);
        assertEquals("with none shown the limits stay", 20f, m.maxRate, 0);
        m.setAllEnabled(true);
        assertEquals(500f, m.maxRate, 0);

        m.trimBefore(1500);
        assertEquals(0, m.getSeries(0).getSampleCount());
        assertEquals(2000, m.minTime);
        assertEquals(20f, m.maxRate, 0);

        m.addValue(1, 140, 30f, 3000);
        m.addValue(1, 150, 15f, 4000);
        m.trimToCount(1);
        assertEquals(1, m.getSeries(1).getSampleCount());
        assertEquals(4000, m.minTime);
        assertEquals(15f, m.maxRate, 0);
        assertEquals(150, m.maxValue);
    }

    @Test
    public void rowsHoldAPartialLastRow() {
        GraphModel m = new GraphModel();
        assertEquals(0, m.getRowCount());
        for (int i = 0; i < 6; i++)
            m.addSeries("s" + i, i, Color.black, 0);
        assertEquals(2, m.getRowCount());
        assertEquals(null, m.getValueAt(1, 2));
        m.setTableWidth(100);
        assertEquals(3, m.getRowCount());
    }
}
