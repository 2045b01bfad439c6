/*
 * Holds web package settings with fixed defaults, enabled true and file name package.zip, exposed
 * through getters only.
 */
package com.calvelin.xcamera.webpackagekit;

public class WebPackage {

  public boolean isEnabled() {
	 return enabled;
  }

  public String getPackageFileName() {
	 return packageFileName;
  }

  private boolean enabled = true;

  private String packageFileName = "package.zip";


}
