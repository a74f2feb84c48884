/*
 * Paints a table cell as a black-bordered swatch filled with the colour carried by a LegendLight
 * value.
 */
package Zenvitix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

public class LegendLightRenderer extends JLabel implements TableCellRenderer
{
    public LegendLightRenderer()
    {
        setBorder(new LineBorder(Color.black, 2));
        setText("");
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        // A null value, or a value of another type, throws on the field read or the cast, and the
        // cell falls back to white.
        try
        {
            setBackground(((LegendLight)value).color);
        }
        catch(Exception e)
        {
            setBackground(Color.white);
        }
        return this;
    }
}
