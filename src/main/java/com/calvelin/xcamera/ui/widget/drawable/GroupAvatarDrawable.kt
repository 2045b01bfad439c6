/*
 * Draws a group avatar as a rounded rectangle filled with groupColor, with at most the first two
 * characters of groupName centred on top in bold white text. onBoundsChange keeps the background
 * rect in step with the bounds, and draw combines each colour's own alpha with the value from
 * setAlpha. The drawable is also Parcelable: writeToParcel stores colour, name, text size and
 * corner radius in that order, and the parcel constructor reads them back in the same order, so
 * both must change together.
 */
package com.calvelin.xcamera.ui.widget.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.calvelin.xcamera.util.toFloatDimen

class GroupAvatarDrawable : Drawable, Parcelable {
    /**
     * 背景色
     */
    val groupColor: Int
    /**
     * 群组名称
     */
    val groupName: String
    /**
     * 角标字体大小
     */
    val textSize: Float

    private val groupNameToDraw: String
    private val paint: Paint

    private val rect: RectF

    var cornerRadius: Float = 5f.toFloatDimen()

    private var drawAlpha: Int = 255

    constructor(groupColor: Int, groupName: String, textSize: Float) {
        this.groupColor = groupColor
        this.groupName = groupName
        // Names longer than two characters are cut to their first two, e.g. "Design" draws as
        // "De"; one- or two-character names are drawn whole.
        groupNameToDraw = when {
            groupName.length > 2 -> {
                groupName.substring(0, 2)
            }

            else -> {
                groupName
            }
        }
        this.textSize = textSize
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        rect = RectF()
    }

    /**
     * A null name in the parcel becomes an empty string, and cornerRadius is read last, replacing
     * the default set by the field initialiser.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readFloat()
    ) {
        cornerRadius = parcel.readFloat()
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            rect.set(it)
        }
    }

    override fun draw(canvas: Canvas) {
        // 画圆角背景
        paint.style = Paint.Style.FILL
        paint.color = groupColor
        // Scales the colour's own alpha by the stored alpha, e.g. a colour alpha of 128 with
        // setAlpha(128) gives 128 * 128 / 255 = 64.
        paint.alpha = Color.alpha(groupColor) * drawAlpha / 255
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // 画群组名称
        paint.color = Color.WHITE
        paint.alpha = drawAlpha
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSize
        paint.isFakeBoldText = true
        // 居中显示并垂直居中
        val baseLineY = (paint.fontMetrics.bottom - paint.fontMetrics.top) / 2 - paint.fontMetrics.bottom
        canvas.drawText(groupNameToDraw, bounds.exactCenterX(), bounds.exactCenterY() + baseLineY, paint)
    }

    /**
     * The stored value matters more than the paint alpha, because draw recomputes the paint alpha
     * on every call.
     */
    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(groupColor)
        parcel.writeString(groupName)
        parcel.writeFloat(textSize)
        // drawAlpha is not written, so a drawable rebuilt from the parcel starts at full alpha.
        parcel.writeFloat(cornerRadius)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupAvatarDrawable> {
        override fun createFromParcel(parcel: Parcel): GroupAvatarDrawable {
            return GroupAvatarDrawable(parcel)
        }

        override fun newArray(size: Int): Array<GroupAvatarDrawable?> {
            return arrayOfNulls(size)
        }
    }
}
