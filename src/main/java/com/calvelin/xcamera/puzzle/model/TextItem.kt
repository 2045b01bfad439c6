package com.calvelin.xcamera.puzzle.model

/**
 * A text entry of the body (id 160): type 1 title only, 2 content only, 4 a media caption.
 */
class TextItem(id: Int, var type: Int, var title: Text?, var content: Text?) : BodyItem(id)
