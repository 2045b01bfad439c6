/*
 * Lists the screens a VIP calendar can appear in; VipCalendarView checks WORKSPACE when choosing
 * analytics events.
 */
package com.calvelin.xcamera.ui.workspace.calendar

enum class VipCalendarSceneType {
    DEFAULT,
    WORKSPACE,
    PERSONAL_PAGE,
    ATTENDANCE,
    VISIT_ROUTE,
    SEARCH_PHOTO,
    FULL_PHOTO,
    CATEGORY_PHOTO,
    PUZZLE_GROUP_PHOTO,
    GROUP_DATA,
    PHOTO_SCORE,
    VISIT_STAT
}
