/*
 * Paints a table cell as a coloured status light for GroupLight values, picking the colour from
 * the light's numeric code. Flashing codes use a bright or a dark shade depending on flashOn,
 * which toggleFlash flips. Toggling and repainting over and over therefore makes those cells
 * blink.
 */
package Zenvitix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.TableCellRenderer;

public class GroupLightRenderer extends JLabel implements TableCellRenderer
{
    boolean flashOn = true;

    /**
     * The dark shades are the off phase of a flashing light; darkRed is also the fallback for
     * unknown codes and for values that are not GroupLight.
     */
    private Color darkRed = new Color(100, 0, 0);
    private Color darkGreen = new Color(0, 100, 0);
    private Color darkYellow = new Color(100, 100, 0);

    public GroupLightRenderer()
    {
        setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        setText("");
        setOpaque(true);
    }

    public void toggleFlash()
    {
        flashOn = !flashOn;
    }

    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        // A null value fails instanceof and falls through to the dark red else branch.
        if(value instanceof GroupLight)
        {
            // light colour codes: flashing red, green, flashing green, blue, flashing yellow, yellow
            switch(((GroupLight)value).color)
            {
                case 1:
                if(flashOn)
                    setBackground(Color.red);
                else
                    setBackground(darkRed);
                break;

                case 2:
                setBackground(Color.green);
                break;

                case 3:
                if(flashOn)
                    setBackground(Color.green);
                else
                    setBackground(darkGreen);
                break;

                case 4:
                setBackground(Color.blue);
                break;

                case 5:
                if(flashOn)
                    setBackground(Color.yellow);
                else
                    setBackground(darkYellow);
                break;

                case 6:
                setBackground(Color.yellow);
                break;

                default:
                    setBackground(darkRed);
            }
        }
        else
        {
            setBackground(darkRed);
        }
        // One label instance is reused for every cell, so each call has to set the background on
        // every path, and each branch here does.
        return this;
    }
}
