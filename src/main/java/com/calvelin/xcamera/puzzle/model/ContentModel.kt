package com.calvelin.xcamera.puzzle.model

//内容
data class ContentModel(var text: Text?, var image: Media?, var signature: Media?)
