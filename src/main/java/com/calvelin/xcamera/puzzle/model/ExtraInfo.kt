package com.calvelin.xcamera.puzzle.model

//ExtraInfo
data class ExtraInfo(var meta: String, var userProps: UserProps, var communityProps: CommunityProps)
