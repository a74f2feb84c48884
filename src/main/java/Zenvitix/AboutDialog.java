/*
 * Builds the About dialog with three tabs: a splash image, the program license shown as HTML from
 * a classpath resource, and a list of third-party packages whose selected entry's license page
 * appears beside it. The constructor first calls initComponents, which creates every component it
 * then uses. It then fills the list model sorted by name, loads the license page, attaches the
 * selection listener and selects the first entry so its license shows at once. The OK button, the
 * Enter key and the window close control all end in closeDialog.
 */
package Zenvitix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AboutDialog extends JDialog {

  /**
   * Pairs a display name with the classpath path of its license page; toString gives the text the
   * JList shows, and compareTo lets Collections.sort order entries by name.
   */
  private class ThirdPartyPackage implements Comparable {
    public String name;
    public String licenseFile;

    public ThirdPartyPackage(String name, String licenseFile) {
      this.name = name;
      this.licenseFile = licenseFile;
    }

    public String toString() {
      return name;
    }

    public int compareTo(Object r) {
      // Compares names ignoring case, so "abc" sorts before "ABD"; an argument of any other type
      // throws ClassCastException at the cast.
      return name.compareToIgnoreCase( ((ThirdPartyPackage)r).name );
    }

  }

  /**
   * Backs thirdPartyList once initComponents sets it as the list's model; it is filled only in the
   * constructor.
   */
  private DefaultListModel thirdPartyModel = new DefaultListModel();

  public AboutDialog(Frame parent, boolean modal) {
    super(parent, modal);

    // Must run before anything below, because thirdPartyList, legalEditorPane and okButton stay
    // null until it has built them.
    initComponents();

    // Populate the 3rd party list
    Vector thirdPartyPackages = new Vector();

    thirdPartyPackages.add(new ThirdPartyPackage("JGoodies Looks","/Zenvitix/jgoodies_license.htm"));

    // Sorting happens before the model is filled, so the list appears in alphabetical order.
    Collections.sort(thirdPartyPackages);

    for (int i=0; i < thirdPartyPackages.size(); i++) {
      thirdPartyModel.addElement( thirdPartyPackages.get(i) );
    }

    // Load the license text
    try {
      // The parent must be non-null, since its class is used for the lookup; the leading slash
      // makes the path absolute from the classpath root. If loading fails with an IOException, the
      // pane stays empty.
      legalEditorPane.setPage( parent.getClass().getResource("/Zenvitix/license.htm"));
    } catch (IOException e1) {}


    // Maintain the selected 3rd Party Component license text
    thirdPartyList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // getSelectedValue returns null when nothing is selected, so a cleared selection leaves
        // the last license shown.
        ThirdPartyPackage tpp = (ThirdPartyPackage) thirdPartyList.getSelectedValue();

        if (tpp != null) {
          try {
            thirdPartyLicense.setPage(getClass().getResource(tpp.licenseFile));
          } catch (IOException e1) {}
        }
      }
    });

    // Select the first 3rd party package
    thirdPartyList.setSelectedIndex(0);

    // Pressing Enter anywhere in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    // Runs after pack in initComponents, so the final size is known when the dialog is centred on
    // the parent.
    this.setLocationRelativeTo(parent);
  }

  public void setVersion(String version) {
    versionLabel.setText(version);
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */

  private void initComponents() {
    jPanel1 = new JPanel();
    jTabbedPane1 = new JTabbedPane();
    jPanel2 = new JPanel();
    jLabel1 = new JLabel();
    jPanel41 = new JPanel();
    jScrollPane11 = new JScrollPane();
    legalEditorPane = new JEditorPane();
    jPanel411 = new JPanel();
    jLabel2 = new JLabel();
    jScrollPane2 = new JScrollPane();
    thirdPartyList = new JList<>();
    jScrollPane111 = new JScrollPane();
    thirdPartyLicense = new JEditorPane();
    jPanel3 = new JPanel();
    versionLabel = new JLabel();
    okButton = new JButton();

    // Because setModal(true) is called here, after the constructor passed its modal argument to
    // super, the dialog always ends up modal.
    setTitle("About Multicast Hammer");
    setModal(true);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(final WindowEvent evt) {
        closeDialog(evt);
      }
    });

    jPanel1.setBorder(BorderFactory.createEmptyBorder(12, 10, 12, 10));
    jPanel1.setLayout(new BorderLayout());

    // pack at the end of this method sizes the window from this preferred tab size.
    jTabbedPane1.setPreferredSize(new Dimension(445, 316));
    jPanel2.setBorder(BorderFactory.createEmptyBorder(14, 10, 12, 10));
    jPanel2.setLayout(new BorderLayout());

    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setIcon(new ImageIcon(getClass().getResource("/Zenvitix/splash.gif")));
    jPanel2.add(jLabel1, BorderLayout.CENTER);

    jTabbedPane1.addTab("About", jPanel2);

    jPanel41.setBorder(BorderFactory.createEmptyBorder(14, 10, 12, 10));
    jPanel41.setLayout(new BorderLayout());

    // Without a horizontal scroll bar, the HTML wraps to the pane's width.
    jScrollPane11.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    legalEditorPane.setEditable(false);
    jScrollPane11.setViewportView(legalEditorPane);

    jPanel41.add(jScrollPane11, BorderLayout.CENTER);

    jTabbedPane1.addTab("License", jPanel41);

    jPanel411.setBorder(BorderFactory.createEmptyBorder(14, 10, 12, 10));
    // Leaves 10-pixel gaps between the heading, the package list and the license pane.
    jPanel411.setLayout(new BorderLayout(10, 10));

    jLabel2.setText("Multicast Hammer makes use of the following third-party packages:");
    jPanel411.add(jLabel2, BorderLayout.NORTH);

    thirdPartyList.setModel(thirdPartyModel);
    // Single selection guarantees getSelectedValue names at most one package.
    thirdPartyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane2.setViewportView(thirdPartyList);

    jPanel411.add(jScrollPane2, BorderLayout.WEST);

    jScrollPane111.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    thirdPartyLicense.setEditable(false);
    jScrollPane111.setViewportView(thirdPartyLicense);

    jPanel411.add(jScrollPane111, BorderLayout.CENTER);

    jTabbedPane1.addTab("Third Party", jPanel411);

    jPanel1.add(jTabbedPane1, BorderLayout.CENTER);

    getContentPane().add(jPanel1, BorderLayout.CENTER);

    jPanel3.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    jPanel3.setLayout(new BorderLayout());

    versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jPanel3.add(versionLabel, BorderLayout.WEST);

    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });

    jPanel3.add(okButton, BorderLayout.EAST);

    getContentPane().add(jPanel3, BorderLayout.SOUTH);

    // Must come after every component is added, because it sizes the dialog from their preferred
    // sizes.
    pack();
  }

  /**
   * The event is unused; closeDialog ignores its argument, so null is passed.
   */
  private void okButtonActionPerformed(final ActionEvent evt) {
    closeDialog(null);
  }

  /** Closes the dialog */
  final void closeDialog(final WindowEvent evt) {
    setVisible(false);
    dispose();
  }

  // Variables declaration
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel41;
  private JPanel jPanel411;
  private JScrollPane jScrollPane11;
  private JScrollPane jScrollPane111;
  private JScrollPane jScrollPane2;
  private JTabbedPane jTabbedPane1;
  private JEditorPane legalEditorPane;
  private JButton okButton;
  private JEditorPane thirdPartyLicense;
  private JList thirdPartyList;
  private JLabel versionLabel;
  // End of variables declaration
}
