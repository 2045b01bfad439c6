/*
 * WaterMark describes one overlay: its centre-relative position normalised to [-1, 1], its size,
 * its bitmap, a tag, a draw order and an alpha. It can be sent through a Parcel, and equals and
 * hashCode look only at position, size and bitmap.
 */
package com.calvelin.xcamerasdk.model.watermark;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WaterMark implements Parcelable {
    /**
     * Built in the static block; each unparcel goes through the Parcel constructor.
     */
    public static final Creator<WaterMark> CREATOR;
    /**
     * mCoordinate.x 取值范围 [-1, 1]
     * mCoordinate.y 取值范围 [-1, 1]
     */
    public PointF mCoordinate;
    public float mW;
    public float mH;
    public Bitmap mWaterMarkBmp;
    public boolean isUnObstructed;
    /**
     * Tags of the marks that the app builds from separate views; the drawers key textures by tag.
     */
    public static final String WaterMarkBitmapFlagShowQrCodeMark = "qrcode";
    public static final String WatermarkBitmapFlagTimer = "timer";
    /**
     * Key of the mark in a drawer; a mark without one is not drawn.
     */
    private String tag;
    /**
     * Drawing order: lower values are drawn first, so higher ones land on top.
     */
    public int zOrder;
    /**
     * Multiplies the mark's colour and alpha when it is drawn.
     */
    public float sourceAlpha = 1.0f;

    static {
        CREATOR = new Creator<WaterMark>() {
            @Override
            public WaterMark createFromParcel(Parcel in) {
                return new WaterMark(in);
            }

            @Override
            public WaterMark[] newArray(int size) {
                return new WaterMark[size];
            }
        };
    }

    /**
     * Creates the PointF at (0, 0) so the coordinate setters can write into it straight away.
     */
    public WaterMark() {
        mCoordinate = new PointF();
    }


    protected WaterMark(Parcel in) {
        mCoordinate = in.readParcelable(PointF.class.getClassLoader());
        mW = in.readFloat();
        mH = in.readFloat();
        mWaterMarkBmp = in.readParcelable(Bitmap.class.getClassLoader());
        // The boolean was written as one byte, so any non-zero byte reads back as true.
        isUnObstructed = in.readByte() != 0;
        tag = in.readString();
        zOrder = in.readInt();
        sourceAlpha = in.readFloat();
    }

    /**
     * Returns the live PointF, so edits made through it move this mark.
     */
    public PointF getCoordinate() {
        return mCoordinate;
    }

    /**
     * Maps a pixel to centre-relative units in place. With totalW=200, totalH=100, rawX=150 and
     * rawY=25, the half sizes are 100 and 50, the offsets are 50 and -25, and the result is (0.5,
     * -0.5). The centre maps to 0 and the edges to ±1, y keeps the raw downward sense, a raw point
     * outside the area falls outside [-1, 1], and a zero total gives infinity or NaN.
     */
    public void setCoordinate(float rawX, float rawY, float totalW, float totalH) {
        float realLeft = totalW / 2;
        float realTop = totalH / 2;

        float offsetX = rawX - realLeft;
        float offsetY = rawY - realTop;

        mCoordinate.x = offsetX / realLeft;
        mCoordinate.y = offsetY / realTop;

    }

    public void setX(float x) {
        mCoordinate.x = x;
    }

    public float getX() {
        return mCoordinate.x;
    }

    public void setY(float y) {
        mCoordinate.y = y;
    }

    public float getY() {
        return mCoordinate.y;
    }

    public float getW() {
        return mW;
    }

    public void setW(float w) {
        mW = w;
    }

    public float getH() {
        return mH;
    }

    public void setH(float h) {
        mH = h;
    }
    public Bitmap getWaterMarkBmp() {
        return mWaterMarkBmp;
    }

    public void setWaterMarkBmp(Bitmap waterMarkBmp) {
        mWaterMarkBmp = waterMarkBmp;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so marks that differ only in tag, zOrder,
        // sourceAlpha or isUnObstructed hash and compare as equal.
        return Objects.hash(mCoordinate, mW, mH, mWaterMarkBmp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof WaterMark)) {
            return false;
        } else {
            WaterMark tmp = (WaterMark) obj;
            // The floats are boxed here, so Float.equals applies: NaN equals NaN, and 0.0 differs
            // from -0.0.
            return Objects.equals(this.mCoordinate, tmp.mCoordinate) &&
                    Objects.equals(this.mW, tmp.mW) &&
                    Objects.equals(this.mH, tmp.mH) &&
                    Objects.equals(this.mWaterMarkBmp, tmp.mWaterMarkBmp);
        }
    }

    @Override
    public String toString() {
        return "x: " + mCoordinate.x + ", y: " + mCoordinate.y + "\n" + "w: " + mW + ", h: " + mH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and the Parcel constructor must read the fields
        // back in exactly this order, or every later field is misread.
        dest.writeParcelable(mCoordinate, flags);
        dest.writeFloat(mW);
        dest.writeFloat(mH);
        dest.writeParcelable(mWaterMarkBmp, flags);
        dest.writeByte((byte) (isUnObstructed ? 1 : 0));
        dest.writeString(tag);
        dest.writeInt(zOrder);
        dest.writeFloat(sourceAlpha);
    }
}
