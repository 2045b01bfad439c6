/*
 * A HashMap of attributes keyed by name; adding a duplicate name replaces the earlier entry.
 */
package com.calvelin.xcamera.watermark.bean

class CellAttrMap: HashMap<String, CellAttr>() {
 fun add(cellAttr: CellAttr) {
  super.put(cellAttr.name, cellAttr)
 }
}
