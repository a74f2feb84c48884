// Example standing in for the installer's uninstaller: it runs the custom action the way the
// uninstaller does, removing the settings that the window saved.
package example;

import Zenvitix.CustomCodeClearZenvitixSettings;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Uninstall {
  public static void main(String[] args) throws Exception {
    CustomCodeClearZenvitixSettings action = new CustomCodeClearZenvitixSettings();
    System.out.println(action.getUninstallStatusMessage());
    action.uninstall(new UninstallerProxy());
  }
}
