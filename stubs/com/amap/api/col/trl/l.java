// Stand-in for the AMap track SDK's inner location client set (com.amap.api.col.trl.l): the
// AMap location client (a), its listener (b) and its option (c).
package com.amap.api.col.trl;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class l {
    AMapLocationClient a;
    AMapLocationListener b;
    AMapLocationClientOption c;
}
