/*
 * Stores one Serializable per key in the app's private files directory using Java serialization. A
 * key maps to a file named cache followed by the key's hashCode, so saving and loading with the
 * same string use the same file, and two keys with equal hash codes share one file. saveObject
 * overwrites the file. loadObject returns null when the file is missing or unreadable, and deletes
 * it when the stored class no longer matches.
 */
package com.calvelin.xcamera.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableCache {

    
    public static boolean saveObject(Serializable ser, String file, Context context) {
        // For example, the key "abc" has hashCode 96354 and maps to cache96354; negative hashes
        // give names such as cache-5.
        String persistencePath = cacheFileName(file);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing content, so the newest save wins.
            fos = context.openFileOutput(persistencePath,
                    Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // If opening failed, oos or fos is still null and the NullPointerException is
                // swallowed here; closing oos also closes fos, so the second close has nothing
                // left to do.
                oos.close();
            } catch (Exception ex) {
            }
            try {
                fos.close();
            } catch (Exception ex) {
            }
        }
    }

    
    public static Serializable loadObject(String file, Context context) {
        String persistencePath = cacheFileName(file);

        if (!fileExists(persistencePath, context)) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(persistencePath);
            ois = new ObjectInputStream(fis);
            // Returns the stored object as it was saved; the caller must cast it to the expected
            // type.
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件.
            if (e instanceof InvalidClassException) {
                File data = context
                        .getFileStreamPath(persistencePath);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception ex) {
            }
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }
        return null;
    }

    private static String cacheFileName(String file) {
        // A null key throws NullPointerException here, before any file is touched.
        return "cache".concat(String.valueOf(file.hashCode()));
    }

    private static boolean fileExists(String file, Context context) {
        return context.getFileStreamPath(file).exists();
    }
}
