// Stand-in for the installer's custom code API (InstallAnywhere): the uninstaller handed to
// uninstall().
package com.zerog.ia.api.pub;

public class UninstallerProxy {
}
