// Stand-in for the AMap track SDK (com.amap.api.track): extra attributes for each track point.
package com.amap.api.track;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();
}
