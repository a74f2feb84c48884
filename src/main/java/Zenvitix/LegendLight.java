package Zenvitix;

import java.awt.Color;

/**
 * The legend cell of a result row, painted by LegendLightRenderer in its graph series colour.
 */
public class LegendLight
{
    Color color;

    public LegendLight(Color color)
    {
        this.color = color;
    }
}
