/*
 * Plain holder of one graph's screen position, sample count, current and previous rate and value
 * figures, totals, id, colour and active flag; graphId starts at -1.
 */
package Zenvitix;

import java.awt.Color;

public class GraphValue
{
    int   screeny;
    int   startx;
    int   endx;
    int   numSamples;
    long  startValue;

    float rate;
    float lastRate;
    float minrate;
    float lastMinrate;
    float maxrate;
    float lastMaxrate;
    
    long current;
    long lastCurrent;
    long min;
    long lastMin;
    long max;
    long lastMax;

    long total;
    float totalRate;
    int   graphId         = -1;
    Color graphColor      = null;
    boolean active = true;

}
