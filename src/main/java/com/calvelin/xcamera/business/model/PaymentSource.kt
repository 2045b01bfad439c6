/*
 * Holds string identifiers for the places in the app where a paid feature is offered. Callers see
 * only the string value, so renaming a constant changes nothing at runtime, while editing a value
 * changes what every comparison or record that uses it sees.
 */
package com.calvelin.xcamera.business.model

class PaymentSource {
    companion object {
        /**
         * Several constant names differ from their values, such as WATERMARK_RECOMMEND_STYLE;
         * always search by the value as well as the name when tracing usage.
         */
        const val VIP_WATERMARK = "personalVIPWatermark"
        const val BATCH_ADD_WATERMARK = "batchAddWatermark"
        const val GROUP_SET_NOT_TODAY_WATERMARK = "groupsetNoTodayWatermark"
        const val EXCLUSIVE_TYPESET = "exclusiveTypeset"
        const val LOGO_GRAVITY = "personalLogoGravity"
        const val LOGO_ALPHA = "personalLogoTransparent"
        const val LOGO_REMOVE_BACKGROUND = "personalLogoRemoveBg"
        const val SYNC_RAW_PHOTO_SETTING = "groupSyncFullimage"
        const val GROUP_WATERMARK_ITEM_REQUIRED = "groupWatermarkRequiredfield"
        const val GROUP_WATERMARK_ITEM_OPTION = "groupWatermarkOption"
        const val GROUP_WATERMARK_SETTING = "groupWatermarkSetting"
        const val PERSONAL_PAGE = "personalPage"
        const val COLLAGE = "collage"
        const val GROUP_SETTING = "groupGroupSetting"
        const val WATERMARK_RECOMMEND_STYLE = "engineermarkLogoStyle"
        const val GROUP_SYNC_NO_WATERMARK = "groupSyncNoWatermark"
        const val CAMERA_MORE_SETTING_VIP = "personalMoreSettingPage"
        const val COLLAGE_COLUMN = "collageColumn"
        const val PDF_HIDE_TODAY_LOGO = "personalCollagePDFCloseTodayApp"
        const val COLLAGE_HIDE_TODAY_LOGO = "personalCollageCloseTodayLogo"
        const val PERSONAL_COLLAGE_TITLE_FONTSIZE = "personalCollageTitleFontSize"
        const val PERSONAL_COLLAGE_TITLE_STYLE = "personalCollageTitleStyle"
        const val COLLAGE_IMPORT_LAST_DATA = "personalCollageImportLastTime"
        const val GENERATE_PDF_FILE = "personalCollagePDF"
        const val GENERATE_WORD_FILE = "personalCollageSaveWord"
        const val PHOTO_FOLDER = "photoFolder"
    }
}
