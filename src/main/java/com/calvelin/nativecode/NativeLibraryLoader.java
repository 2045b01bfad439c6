/*
 * Loads the app's native libraries once per process, and logs rather than throws when one fails to
 * load.
 */
package com.calvelin.nativecode;

import android.util.Log;

import com.calvelin.xcamerasdk.util.Check;

import java.util.ArrayList;
import java.util.List;

public class NativeLibraryLoader {
  private static boolean loaded = false;

  public static synchronized void loadAll() {
    // The method is synchronized and checks this flag, so concurrent callers load the list only
    // once.
    if (loaded) {
      return;
    }

    List<String> libraryList = new ArrayList<>();

        libraryList.add("lamemp3");
        libraryList.add("jpeg");
        libraryList.add("xheymediav6");
        for (String library : libraryList) {
            loadLibrary(library);
        }
        // Set even if some loads failed, because loadLibrary only logs errors, so failed libraries
        // are never retried.
        loaded = true;
    }

  public static void loadLibrary(String library) {
      try {
          System.loadLibrary(library);
      } catch (Throwable error) {
          Log.e("NativeLibsLoader","loadLibrary Load native library failed : " + Check.INSTANCE.getSafeExceptionShortMsg(error));
      }
  }

}
