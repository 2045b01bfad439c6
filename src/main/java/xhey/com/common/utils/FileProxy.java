package xhey.com.common.utils;

import java.io.File;

/**
 * The file type the app opens its paths through: a plain java.io.File.
 */
public class FileProxy extends File {

    public FileProxy(String pathname) {
        super(pathname);
    }

    public FileProxy(String parent, String child) {
        super(parent, child);
    }

    public FileProxy(File parent, String child) {
        super(parent, child);
    }
}
