/*
 * Describes one editable puzzle entry: title, content, font, default content, shown flag and the
 * edit rules in PuzzleInfoAttributes.
 */
package com.calvelin.xcamera.puzzle.model

class PuzzleInfo(

    var id: Int,
    var title: String,
    var content: String,
    var font: String,
    var isCustom: Boolean,

    /**
     * 默认内容
     */
    var defaultContent: String,

    var shown: Boolean,

    /**
     * 编辑配置属性
     */
    var editAttrs: PuzzleInfoAttributes
)
