/*
 * Builds the logo edit menu entries and the logo template styles, and checks which base id and
 * logo gravity a watermark's logo has. filterLogoItems and filterStyleItems each clear and refill
 * a list held in the companion object from a fresh default set, then narrow or mark it. Each call
 * therefore throws away the previous call's entries and selection state. The base id constants and
 * gravity checks decide which menu entries appear, and templateIds holds the same ids as the built
 * styles.
 */
package com.calvelin.xcamera.ui.logo

import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.logo.LogoSetItemsUtil.LogoSetType.*
import com.calvelin.xcamera.watermark.IWatermarkNames.LogoOutGravity

class LogoSetItemsUtil {

    /**
     * One menu entry: type selects the action and the two ids are the drawables for unselected and
     * selected. Every entry built here starts with select and needVip both false.
     */
    data class LogoSetBean(
        var select: Boolean,
        val type: LogoSetType,
        val normalIdRes: Int,
        val selectIdRes: Int,
        var needVip: Boolean,
        var sourceHasAlpha: Boolean = false,
        var clickAble: Boolean = true
    ) {
        /**
         * initLogoItems sets this to a third drawable id for CUTE_LOGO, REMOVE_BG_LOGO,
         * OUTLINE_LOGO and ROUND_CORNER, and leaves it at 0 for the rest. Because it is declared
         * in the body, equals, hashCode and copy ignore it.
         */
        var tag = 0
    }

    /**
     * One template style; its id is compared with the logo's template id to set select.
     */
    data class LogoStyleBean(
        var select: Boolean,
        val id: String,
        val normalIdRes: Int,
        val selectIdRes: Int
    )

    /**
     * Each entry has a menu label and a selected label. The REMOVE_BG_LOGO labels come from
     * TextProvider when the enum is first initialised.
     */
    enum class LogoSetType(val menuName: String, val selectName: String) {
        CHANGE_LOGO("换品牌图", "换品牌图"),
        CUTE_LOGO("裁剪", "裁剪"),
        REMOVE_BG_LOGO(com.calvelin.xcamera.util.TextProvider.removeBgMenuName(), com.calvelin.xcamera.util.TextProvider.removeBgSelectName()),
        LOCATION_LOGO("换位置", "换位置"),
        SIZE_LOGO("调大小", "调大小"),
        TRANSPARENT_LOGO("透明度", "透明度"),
        OUTLINE_LOGO("加描边", "加描边"),
        ROUND_CORNER("加圆角", "加圆角")
    }

    companion object {

        /**
         * Returns a new list of all eight entries in display order; filtering keeps this order.
         */
        private fun initLogoItems(): MutableList<LogoSetBean> {
            val list = mutableListOf<LogoSetBean>()
            list.add(
                LogoSetBean(
                    false, LogoSetType.CHANGE_LOGO,
                    R.drawable.logo_change, R.drawable.logo_change, false
                )
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.CUTE_LOGO,
                    R.drawable.logo_clip, R.drawable.logo_clip, false
                ).apply {
                    tag = R.drawable.logo_clip_unclick
                }
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.REMOVE_BG_LOGO,
                    R.drawable.logo_cutout, R.drawable.logo_cutout_select, false
                ).apply {
                    tag = R.drawable.logo_cutout_unnormal
                }
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.LOCATION_LOGO,
                    R.drawable.logo_position_change, R.drawable.logo_position_change, false
                )
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.SIZE_LOGO,
                    R.drawable.logo_size, R.drawable.logo_size, false
                )
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.TRANSPARENT_LOGO,
                    R.drawable.logo_transparent, R.drawable.logo_transparent, false
                )
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.OUTLINE_LOGO,
                    R.drawable.logo_outline, R.drawable.logo_outline_select, false
                ).apply {
                    tag = R.drawable.logo_outline_unclick
                }
            )
            list.add(
                LogoSetBean(
                    false, LogoSetType.ROUND_CORNER,
                    R.drawable.logo_radius, R.drawable.logo_radius_select, false
                ).apply {
                    tag = R.drawable.logo_radius_unclick
                }
            )
            return list
        }

        /**
         * Builds three styles with ids "1", "2" and "3", the same values as templateIds. All three
         * use one shared selected drawable.
         */
        private fun initStyleItems(): MutableList<LogoStyleBean> {
            val list = mutableListOf<LogoStyleBean>()
            list.add(
                LogoStyleBean(
                    false, "1",
                    R.drawable.logo_template_01, R.drawable.logo_style_select
                )
            )
            list.add(
                LogoStyleBean(
                    false, "2",
                    R.drawable.logo_template_02, R.drawable.logo_style_select
                )
            )
            list.add(
                LogoStyleBean(
                    false, "3",
                    R.drawable.logo_template_03, R.drawable.logo_style_select
                )
            )
            return list
        }

        /**
         * filterLogoItems clears and refills this list on every call, so an unfiltered list
         * returned earlier is emptied and refilled too.
         */
        private val logoItems = mutableListOf<LogoSetBean>()
        private val styleItems = mutableListOf<LogoStyleBean>()

        /**
         * Each `!(type != A && type != B ...)` test keeps an entry only if its type is one of A, B
         * and so on. isEffect decides whether CHANGE_LOGO may stay. Example: id "20", recommend
         * false, DEFAULT gravity, isEffect true and isRecommendStyle false keep CHANGE_LOGO,
         * CUTE_LOGO and LOCATION_LOGO, in that order.
         */
        fun filterLogoItems(id: String, recommend: Boolean, logoBean: WatermarkContent.LogoBean, isEffect: Boolean): List<LogoSetBean> {
            logoItems.clear()
            logoItems.addAll(initLogoItems())
            return when (id) {
                // For base id "20", the recommend path keeps crop, remove background, outline and
                // round corner, plus change when isEffect is true. Otherwise the logo's gravity
                // decides.
                BASE_ID_DEFAULT -> {
                    logoItems.forEach {
                        if (it.type == REMOVE_BG_LOGO) {
                            it.needVip = false
                        }
                    }
                    if (recommend) {
                        //只保留列出的菜单项
                        logoItems.filter {
                            if (isEffect) {
                                !(it.type != CHANGE_LOGO && it.type != CUTE_LOGO && it.type != REMOVE_BG_LOGO
                                        && it.type != OUTLINE_LOGO && it.type != ROUND_CORNER)
                            } else {
                                !(it.type != CUTE_LOGO && it.type != REMOVE_BG_LOGO
                                        && it.type != OUTLINE_LOGO && it.type != ROUND_CORNER)
                            }
                        }
                    } else {
                        // DEFAULT gravity narrows the list to crop and location, and adds remove
                        // background and outline for a recommended style. Any other gravity gets
                        // the full list.
                        if (logoBean.gravity == LogoOutGravity.DEFAULT.gravity) {
                            logoItems.filter {
                                if (isEffect) {
                                    if (logoBean.isRecommendStyle) {
                                        !(it.type != CHANGE_LOGO && it.type != CUTE_LOGO && it.type != REMOVE_BG_LOGO
                                                && it.type != OUTLINE_LOGO && it.type != LOCATION_LOGO)
                                    } else {
                                        !(it.type != CHANGE_LOGO && it.type != CUTE_LOGO && it.type != LOCATION_LOGO)
                                    }
                                } else {
                                    if (logoBean.isRecommendStyle) {
                                        !(it.type != CUTE_LOGO && it.type != REMOVE_BG_LOGO
                                                && it.type != OUTLINE_LOGO && it.type != LOCATION_LOGO)
                                    } else {
                                        !(it.type != CUTE_LOGO && it.type != LOCATION_LOGO)
                                    }
                                }
                            }
                        } else {
                            if (isEffect) {
                                // The caller receives logoItems itself, not a filtered copy.
                                logoItems
                            } else {
                                logoItems.filter { it.type != CHANGE_LOGO }
                            }
                        }
                    }
                }
                // Ids "55" and "52" follow one rule. TintInline gravity leaves crop and location,
                // plus change when isEffect is true; any other gravity gets the full list.
                BASE_ID_INLINE, BASE_ID_INLINE_NO_W -> {
                    if (logoBean.gravity == LogoOutGravity.TintInline.gravity) {
                        logoItems.filter {
                            if (isEffect) {
                                !(it.type != CHANGE_LOGO && it.type != CUTE_LOGO && it.type != LOCATION_LOGO)
                            } else {
                                !(it.type != CUTE_LOGO && it.type != LOCATION_LOGO)
                            }
                        }
                    } else {
                        if (isEffect) {
                            logoItems
                        } else {
                            logoItems.filter { it.type != CHANGE_LOGO }
                        }
                    }
                }
                else -> {
                    // Any other id gets all eight entries when isEffect is true, otherwise the
                    // seven without CHANGE_LOGO.
                    if (isEffect) {
                        logoItems
                    } else {
                        logoItems.filter { it.type != CHANGE_LOGO }
                    }
                }
            }
        }

        /**
         * Returns true only for base id "20" with a logo whose gravity is DEFAULT; a null logo
         * gives false. isDefaultGravityFor makes the same check from a separate id and logo.
         */
        fun isDefaultGravityContent(watermarkContent: WatermarkContent): Boolean {
            return if (watermarkContent.base_id == BASE_ID_DEFAULT) {
                watermarkContent.logo?.let {
                    it.gravity == LogoOutGravity.DEFAULT.gravity
                } ?: false
            } else {
                false
            }
        }


        private const val BASE_ID_DEFAULT = "20"
        private const val BASE_ID_INLINE = "55"
        private const val BASE_ID_INLINE_NO_W = "52"
        /**
         * The three base ids that have their own menu rules; isDefaultGravityLogo only accepts
         * content whose base id is not in this list.
         */
        private val baseIds = arrayListOf(BASE_ID_DEFAULT, BASE_ID_INLINE_NO_W, BASE_ID_INLINE)
        fun isDefaultGravityFor(id: String, logo: WatermarkContent.LogoBean?): Boolean {
            return if (id == BASE_ID_DEFAULT) {
                logo?.let {
                    it.gravity == LogoOutGravity.DEFAULT.gravity
                } ?: false
            } else {
                false
            }
        }


        /**
         * Checks only id "55", while isTintInlineLogo also accepts "52". A null logo or any other
         * gravity gives false.
         */
        fun isTintInlineContent(watermarkContent: WatermarkContent): Boolean {
            return if (watermarkContent.base_id == BASE_ID_INLINE) {
                watermarkContent.logo?.let {
                    it.gravity == LogoOutGravity.TintInline.gravity
                } ?: false
            } else {
                false
            }
        }


        /**
         * Same test as isTintInlineContent, for an id and logo passed separately.
         */
        fun isTintInlineFor(id: String, logo: WatermarkContent.LogoBean?): Boolean {
            return if (id == BASE_ID_INLINE) {
                logo?.let {
                    it.gravity == LogoOutGravity.TintInline.gravity
                } ?: false
            } else {
                false
            }
        }

        /**
         * Rebuilds the three styles and selects the one whose id equals the logo's template id.
         * With no template, none is selected. The returned list is the shared styleItems, which
         * the next call refills.
         */
        fun filterStyleItems(id: String, recommend: Boolean, logoBean: WatermarkContent.LogoBean): List<LogoStyleBean> {
            styleItems.clear()
            styleItems.addAll(initStyleItems())
            logoBean.template?.let {
                for (style in styleItems) {
                    style.select = style.id == it.id
                }
            }
            return styleItems
        }

        /**
         * logotemplate的id
         */
        private val templateIds = listOf("1", "2", "3")

        /**
         * Ids are compared as exact strings, so "01" does not match.
         */
        fun isTemplateId(id: String): Boolean {
            return templateIds.contains(id)
        }

        /**
         * True when the content's logo is shown in one of the logo templates.
         */
        fun hasLogoTemplate(content: WatermarkContent?): Boolean {
            // A null content, logo, template or id returns false before the id check.
            val id = content?.logo?.template?.id ?: return false
            return isTemplateId(id)
        }

        /**
         * Stores scale as text: "0.45" for template "1", and otherwise
         * WaterMarkUtil.defaultLogoScale() as a string, even when template is null. A null logo
         * leaves everything unchanged.
         */
        fun applyScale(logo: WatermarkContent.LogoBean?) {
            logo?.run {
                if (template?.id == "1") {
                    scale = "0.45"
                } else {
                    scale = WaterMarkUtil.defaultLogoScale().toString()
                }
            }
        }

        /**
         * A null base id matches neither constant, so it gives false.
         */
        fun isInlineBaseId(baseId: String?): Boolean {
            return baseId == BASE_ID_INLINE || baseId == BASE_ID_INLINE_NO_W
        }

        /**
         * The && stops at the base id check, so null content gives false.
         */
        fun isTintInlineLogo(content: WatermarkContent?): Boolean {
            return isInlineBaseId(content?.base_id)  && content?.logo?.gravity == LogoOutGravity.TintInline.gravity
        }

        /**
         * Returns true for a base id other than "20", "52" or "55" with DEFAULT gravity. So id
         * "20" with DEFAULT gravity gives false here but true in isDefaultGravityContent. Null
         * content gives false.
         */
        fun isDefaultGravityLogo(content: WatermarkContent?): Boolean {
            return content != null && !baseIds.contains(content.base_id)
                    && content.logo?.gravity == LogoOutGravity.DEFAULT.gravity

        }
    }
}
