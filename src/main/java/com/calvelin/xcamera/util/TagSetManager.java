/*
 * Holds one lazily created, shared set of string entries reached through getInstance; removeEntry
 * drops a matching entry, and removing an absent one changes nothing.
 */
package com.calvelin.xcamera.util;

import java.util.HashSet;
import java.util.Set;

public class TagSetManager {

    private static TagSetManager instance;
    private Set<String> entries;

    private TagSetManager() {
        entries = new HashSet<>();
    }

    public static TagSetManager getInstance() {
        if (instance == null) {
            instance = new TagSetManager();
        }
        return instance;
    }

    public void removeEntry(String entry) {
        entries.remove(entry);
    }
}
