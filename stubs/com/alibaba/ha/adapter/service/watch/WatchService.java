// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: keeps the watch listeners.
package com.alibaba.ha.adapter.service.watch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WatchService {
    private static final List<WatchListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(WatchListener listener) {
        LISTENERS.add(listener);
    }
}
