/*
 * Wraps either a LocalMedia entry or a PhotoSection as one list item, tagged by itemType. Equality
 * and hashing follow content, not identity. Two media entries match on path or id, and two
 * sections match on PhotoSection equality. Any other case falls back to object identity.
 */
package com.calvelin.xcamera.puzzle.pictureselector.model

import android.text.TextUtils
import com.luck.picture.lib.entity.LocalMedia

class MediaItem(val itemType: Int, val media: LocalMedia?, val section: PhotoSection?) {
    companion object {
        val typeMedia: Int
            get() = TYPE_MEDIA
        val typeSection: Int
            get() = TYPE_SECTION
        private val TYPE_MEDIA: Int = 0
        private val TYPE_SECTION: Int = 1
    }

    override fun equals(obj: Any?): Boolean {
        if (obj is MediaItem) {
            if (itemType == TYPE_MEDIA && obj.itemType == TYPE_MEDIA) {
                val lhs = media
                val rhs = obj.media
                if (lhs != null && rhs != null && !TextUtils.isEmpty(lhs.path) && !TextUtils.isEmpty(rhs.path)) {
                    // Both paths must be non-empty before either test applies. For example, paths
                    // "a" and "b" with the same id are equal. If one path is empty, the result is
                    // identity only, whatever the ids.
                    if ((lhs.path == rhs.path) || lhs.id == rhs.id) {
                        return true
                    }
                }
            }
            if (itemType == TYPE_SECTION && obj.itemType == TYPE_SECTION) {
                val lhs = section
                val rhs = obj.section
                if (lhs != null && rhs != null && lhs == rhs) {
                    return true
                }
            }
        }
        return super.equals(obj)
    }

    override fun hashCode(): Int {
        val m = media
        if (itemType == TYPE_MEDIA && m != null && !TextUtils.isEmpty(m.path)) {
            // Either the path or the id alone can make two items equal, so neither feeds the hash.
            return TYPE_MEDIA
        }
        val s = section
        if (itemType == TYPE_SECTION && s != null) {
            return s.hashCode()
        }
        // Null media, an empty path, a null section or an unknown itemType reaches here. This
        // keeps the identity hash in step with the identity fallback in equals.
        return super.hashCode()
    }
}
