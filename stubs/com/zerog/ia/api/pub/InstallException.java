// Stand-in for the installer's custom code API (InstallAnywhere): the error a custom action throws.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
}
