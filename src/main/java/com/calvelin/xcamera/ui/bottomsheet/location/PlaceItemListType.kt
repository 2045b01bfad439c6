/*
 * Gson type token that keeps the List<PlaceItem> element type for deserialization.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.google.gson.reflect.TypeToken
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem

class PlaceItemListType : TypeToken<List<PlaceItem>>()
