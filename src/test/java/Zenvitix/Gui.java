package Zenvitix;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Drives the windows on the event thread as a user's clicks and typing would.
 */
class Gui {

    interface Step {
        void run() throws Exception;
    }

    static void edt(final Step step) throws Exception {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A new window, shown, with no saved settings unless keep is set. */
    static ZenviTixGui open(boolean keep) throws Exception {
        if (!keep)
            Preferences.userRoot().node("/Zenvitix").removeNode();
        final ZenviTixGui[] gui = new ZenviTixGui[1];
        edt(() -> {
            gui[0] = new ZenviTixGui();
            gui[0].show();
        });
        return gui[0];
    }

    static void click(Object window, String button) throws Exception {
        final AbstractButton b = (AbstractButton) field(window, button);
        edt(() -> b.doClick());
    }

    /** For a click that opens a modal dialog. */
    static void clickLater(Object window, String button) throws Exception {
        final AbstractButton b = (AbstractButton) field(window, button);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /** Types into a field and leaves it, which applies it. */
    static void type(final ZenviTixGui gui, String name, final String text) throws Exception {
        final JTextField f = (JTextField) field(gui, name);
        edt(() -> {
            f.setText(text);
            gui.fieldFocusLost(null);
        });
    }

    /** Read under the document's lock: a page loads into it on a thread of its own. */
    static String text(Object o, String name) throws Exception {
        final Document doc = ((JTextComponent) field(o, name)).getDocument();
        final String[] text = { "" };
        doc.render(() -> {
            try {
                text[0] = doc.getText(0, doc.getLength());
            } catch (BadLocationException e) {
            }
        });
        return text[0];
    }

    static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        return condition.call();
    }

    /** The visible window of the given class, waited for. */
    static Window window(final Class type) throws Exception {
        final Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isVisible() && type.isInstance(w))
                    found[0] = w;
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    static void closeAll() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ZenviTixGui)
                    ((ZenviTixGui) w).stopRunning();
                w.dispose();
            }
        });
    }
}
