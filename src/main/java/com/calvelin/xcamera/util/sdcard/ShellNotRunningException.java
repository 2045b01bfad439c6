/*
 * Checked exception carrying a fixed message that a shell stopped running.
 */
package com.calvelin.xcamera.util.sdcard;

public class ShellNotRunningException extends Exception {
     public ShellNotRunningException() {
         super("Shell stopped running!");
     }
}
