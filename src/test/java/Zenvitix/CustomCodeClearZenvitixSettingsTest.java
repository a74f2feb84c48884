/*
 * Checks the uninstall action against the user Preferences node /Zenvitix. A window saves its
 * settings on the event thread, install leaves the node in place, both status messages read the
 * same, and uninstall removes the node.
 */
package Zenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import java.util.prefs.Preferences;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class CustomCodeClearZenvitixSettingsTest {

  @Test
  public void uninstallRemovesTheSettingsTheWindowSaved() throws Exception {
    final ZenviTixGui[] gui = new ZenviTixGui[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        gui[0] = new ZenviTixGui();
        gui[0].saveSettings();
        gui[0].dispose();
      }
    });
    assertTrue(Preferences.userRoot().nodeExists("/Zenvitix"));

    CustomCodeClearZenvitixSettings action = new CustomCodeClearZenvitixSettings();
    // Install must leave the saved settings alone; only uninstall clears them.
    action.install(new InstallerProxy());
    assertTrue(Preferences.userRoot().nodeExists("/Zenvitix"));
    assertEquals("Multicast Hammer Settings", action.getInstallStatusMessage());
    assertEquals("Multicast Hammer Settings", action.getUninstallStatusMessage());
    action.uninstall(new UninstallerProxy());
    assertFalse(Preferences.userRoot().nodeExists("/Zenvitix"));
  }
}
