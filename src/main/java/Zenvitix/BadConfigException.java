/*
 * Checked exception that carries an optional message about a bad configuration.
 */
package Zenvitix;

public class BadConfigException extends Exception {

   public BadConfigException() {
   }

   public BadConfigException(String msg) {
     super(msg);
   }
}
