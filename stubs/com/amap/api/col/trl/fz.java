// Stand-in for the AMap track SDK's inner gatherer (named com.amap.api.col.trl.fz there), which
// the app reaches by reflection: a holds the location part.
package com.amap.api.col.trl;

public class fz {
    ga a;
}
