// Stand-in for Alibaba HA's error reporter (com.alibaba.ha.bizerrorreporter): how reports group.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK, CONTENT
}
