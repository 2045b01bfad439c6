/*
 * Source of a FileDescriptor, plus a listener for errors while obtaining one.
 */
package com.calvelin.xcamerasdk.util.file;

import java.io.FileDescriptor;

public interface FileDescriptorSource {
    FileDescriptor getFileDescriptor();

    interface ErrorListener {
        void onError(Exception exc);
    }
}
