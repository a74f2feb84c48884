/*
 * Installs the JGoodies Plastic XP look and feel with metal-style tabs and buttons that are not
 * narrowed; any failure is printed and Swing keeps its current look.
 */
package Zenvitix;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import javax.swing.UIManager;

public class LAFSetup
{

    /**
     * Setup the look and feel
     *
     */
    public static void lafSetup()
    {
        try
        {
            PlasticLookAndFeel.setTabStyle("metal");
            Options.setUseNarrowButtons(false);
            UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
