package Zenvitix;

/**
 * The light shown in a result row. The colour code is read by GroupLightRenderer: 0 red, 1
 * flashing red, 2 green, 3 flashing green, 4 blue, 5 flashing yellow, 6 yellow.
 */
public class GroupLight
{
    int color;

    public GroupLight(int color)
    {
        this.color = color;
    }
}
