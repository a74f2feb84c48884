/*
 * Shows an HTML help page in a read-only, scrollable editor pane inside its own window, centred on
 * the parent frame. The constructor builds the components, packs, loads the page named by helpfile
 * and registers itself as the hyperlink listener. Clicked links then load in the same pane through
 * followHyperlink. Closing the window hides and disposes it.
 */
package Zenvitix;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpFramePlain extends JFrame implements javax.swing.event.HyperlinkListener
{
    private Vector    history      = new Vector();
    private int       historyIndex = -1;
    private JEditorPane editorPane;
    private JScrollPane jScrollPane1;

    public HelpFramePlain(java.awt.Frame parent, String title, String helpfile)
    {
        initComponents();
        pack();
        setIconImage(new ImageIcon(getClass().getResource(
                    "/Zenvitix/Help16.gif")).getImage());

        setTitle(title);

        editorPane.addHyperlinkListener(this);
        try
        {
            // helpfile is resolved with getResource on the parent's class, so it is a classpath
            // resource path; if loading throws IOException, the pane shows a short message
            // instead.
            editorPane.setPage(parent.getClass().getResource(helpfile));
        }
        catch(IOException exc)
        {
            editorPane.setText("Unable to load " + helpfile + ".");
        }

        // Centring uses the packed size, so pack has to run first: a parent at x 100 with width
        // 800 and a frame 750 wide gives x = 100 + 400 - 375 = 125.
        setLocation(parent.getX() + (parent.getWidth() / 2) - (this.getWidth() / 2),
            parent.getY() + (parent.getHeight() / 2) - (this.getHeight() / 2));
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only clicks are followed; hover enter and exit events are ignored.
        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            followHyperlink(e);
    }

    /**
     * Takes either a HyperlinkEvent or a URL; any other object does nothing.
     */
    public void followHyperlink(Object e)
    {
        if(e instanceof HyperlinkEvent)
        {
            if(e instanceof HTMLFrameHyperlinkEvent)
            {
                // Links that target a frame are handed to the HTML document, so only that frame
                // changes rather than the whole page.
                HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent)e;
                HTMLDocument doc = (HTMLDocument)editorPane.getDocument();
                doc.processHTMLFrameHyperlinkEvent(evt);
            }
            else
            {
                try
                {
                    editorPane.setPage(((HyperlinkEvent)e).getURL());
                }
                catch(Throwable t)
                {
                    // A failed load only prints the stack trace and leaves the current page
                    // showing.
                    t.printStackTrace();
                }
            }
        }

        if(e instanceof URL)
        {
            try
            {
                editorPane.setPage((URL)e);
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        editorPane = new javax.swing.JEditorPane();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setMinimumSize(new java.awt.Dimension(200, 200));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(750, 400));
        editorPane.setEditable(false);
        editorPane.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
        jScrollPane1.setViewportView(editorPane);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
}
