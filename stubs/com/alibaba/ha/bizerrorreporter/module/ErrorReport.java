// Stand-in for Alibaba HA's error reporter (com.alibaba.ha.bizerrorreporter): one report.
package com.alibaba.ha.bizerrorreporter.module;

import java.util.Map;

public class ErrorReport {
    public String type;
    public int errorCode;
    public AggregationType aggregationType;
    public String key;
    public String content;
    public String description;
    public Throwable throwable;
    public Map<String, Object> extra;
    public String version;
    public String arg1;
    public String arg2;
    public String arg3;
}
