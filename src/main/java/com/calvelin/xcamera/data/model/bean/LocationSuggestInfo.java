/*
 * Wraps a list of suggested names, which is null until it is set.
 */
package com.calvelin.xcamera.data.model.bean;

import java.util.List;

public class LocationSuggestInfo {

    public List<String> name_list;

}
