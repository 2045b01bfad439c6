/*
 * Opens a file through FileProxy and exposes the descriptor of the resulting FileInputStream. The
 * stream is kept as a field because the descriptor belongs to it. All work happens in the
 * constructor: on failure the listener gets the exception and getFileDescriptor returns null.
 */
package com.calvelin.xcamerasdk.util.file;

import com.calvelin.android.framework.log.Logger;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import xhey.com.common.utils.FileProxy;

public class ProxyFileSource implements FileDescriptorSource {
    private static final String TAG = ProxyFileSource.class.getSimpleName();
    private FileInputStream fileInputStream;
    private FileDescriptor fileDescriptor;

    public ProxyFileSource(String path, ErrorListener errorListener) {
        FileProxy fileProxy = new FileProxy(path);
        try {
            this.fileInputStream = new FileInputStream(fileProxy);
        } catch (FileNotFoundException e) {
            Logger.instance.logDebug(TAG, "Unable to find file", e);
            errorListener.onError(e);
            // Returning here leaves both fields null, so the descriptor step is skipped.
            return;
        }
        try {
            this.fileDescriptor = this.fileInputStream.getFD();
        } catch (IOException e) {
            Logger.instance.logDebug(TAG, "Unable to read input file", e);
            errorListener.onError(e);
        }
    }

    @Override
    public FileDescriptor getFileDescriptor() {
        return this.fileDescriptor;
    }
}
