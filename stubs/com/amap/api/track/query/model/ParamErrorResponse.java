// Stand-in for the AMap track SDK (com.amap.api.track): a request refused for its parameters.
package com.amap.api.track.query.model;

public class ParamErrorResponse {
}
