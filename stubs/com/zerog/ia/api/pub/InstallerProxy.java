// Stand-in for the installer's custom code API (InstallAnywhere): the installer handed to install().
package com.zerog.ia.api.pub;

public class InstallerProxy {
}
