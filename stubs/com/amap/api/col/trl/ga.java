// Stand-in for the AMap track SDK's inner location part (com.amap.api.col.trl.ga): a holds the
// location client set.
package com.amap.api.col.trl;

public class ga {
    l a;
}
