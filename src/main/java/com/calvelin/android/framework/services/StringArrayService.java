package com.calvelin.android.framework.services;

import com.calvelin.android.framework.ServiceModule;

/**
 * setPaths takes the whole array at once, and clear takes no arguments.
 */
public interface StringArrayService extends ServiceModule {

  void setPaths(String[] pathArray);

  void clear();

  /**
   * Asks the server for the app's remote configuration.
   */
  void requestConfig();
}
