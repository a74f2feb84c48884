package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The window's jobs, driven through its own buttons, menus and fields under Xvfb.
 */
public class WindowTest {

    @After
    public void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    public void helpMenuOpensTheHelpPage() throws Exception {
        ZenviTixGui gui = Gui.open(false);
        Gui.click(gui, "helpMenuItem");
        final HelpFramePlain help = (HelpFramePlain) Gui.window(HelpFramePlain.class);
        assertEquals("Multicast Hammer Help", help.getTitle());
        assertTrue(Gui.waitFor(() -> Gui.text(help, "editorPane").contains("-Duration"), 5000));
    }
}
