// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: a listener of the watch.
package com.alibaba.ha.adapter.service.watch;

public class WatchListener {
}
