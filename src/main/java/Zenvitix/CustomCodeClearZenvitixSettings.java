package Zenvitix;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.prefs.Preferences;

public class CustomCodeClearZenvitixSettings extends CustomCodeAction {

  /**
   * Install leaves settings untouched; only uninstall clears them.
   */
  public void install(InstallerProxy ip) throws InstallException { }

  public void uninstall(UninstallerProxy up) throws InstallException {
    // The node is per package, so this clears settings stored by every Zenvitix class.
    Preferences prefs = Preferences
        .userNodeForPackage(CustomCodeClearZenvitixSettings.class);
    try {
      prefs.removeNode();
    } catch (Exception exception) {
      // settings may already be gone; nothing to clean up
    }
  }

  public String getInstallStatusMessage() {
    return "Multicast Hammer Settings";
  }

  public String getUninstallStatusMessage() {
    return "Multicast Hammer Settings";
  }
}
