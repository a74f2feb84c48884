// Stand-in for the installer's custom code API (InstallAnywhere), which ships only inside that
// product: just the members that CustomCodeClearZenvitixSettings overrides.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
  public abstract void install(InstallerProxy ip) throws InstallException;

  public abstract void uninstall(UninstallerProxy up) throws InstallException;

  public abstract String getInstallStatusMessage();

  public abstract String getUninstallStatusMessage();
}
