/*
 * Carries capture metadata for a JPEG as a Parcelable: EXIF-style date, GPS and rotation text,
 * creation time, direction, marked-image size, user-edited coordinates and an ExifInfoUserComment.
 * Setters fill it, writeToParcel flattens it, and CREATOR rebuilds it through the Parcel
 * constructor, which must read the fields in exactly the order they are written.
 */
package com.calvelin.xcamera.camera.picture;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;

public class JpegExtension implements Parcelable {

    private String mDateTimeOriginal;  // 源图生成时间
    private String mDateTimeDigitized; // 横图生成时间
    /**
     * GPS values are kept as text, each with a matching Ref field, and are stored as given without
     * parsing.
     */
    private String mGpsAltitude;
    private String mGpsAltitudeRef;
    private String mGpsLongitude;
    private String mGpsLongitudeRef;
    private String mGpsLatitude;
    private String mGpsLatitudeRef;
    private String mRotation;
    private String mUserComment;

    /**
     * Stays 0 until setCreateTime is called.
     */
    private long createTime;

    /**
     * Starts at -1 with the no-argument constructor and keeps that value until setDirection is
     * called; a parcel round trip copies whatever value it holds, -1 included.
     */
    private float direction = -1;

    private String reference;

    private int imageWidth;//标记图宽度
    private int imageLength; // 标记图高度

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageLength() {
        return imageLength;
    }

    public void setImageLength(int imageLength) {
        this.imageLength = imageLength;
    }

    public String getDateTimeOriginal() {
        return mDateTimeOriginal;
    }

    public void setDateTimeOriginal(String mDateTimeOriginal) {
        this.mDateTimeOriginal = mDateTimeOriginal;
    }

    public String getDateTimeDigitized() {
        return mDateTimeDigitized;
    }

    public void setDateTimeDigitized(String mDateTimeDigitized) {
        this.mDateTimeDigitized = mDateTimeDigitized;
    }

    public String getGpsAltitude() {
        return mGpsAltitude;
    }

    public void setGpsAltitude(String mGpsAltitude) {
        this.mGpsAltitude = mGpsAltitude;
    }

    public String getGpsAltitudeRef() {
        return mGpsAltitudeRef;
    }

    public void setGpsAltitudeRef(String mGpsAltitudeRef) {
        this.mGpsAltitudeRef = mGpsAltitudeRef;
    }

    public String getGpsLongitude() {
        return mGpsLongitude;
    }

    public void setGpsLongitude(String mGpsLongitude) {
        this.mGpsLongitude = mGpsLongitude;
    }

    public String getGpsLongitudeRef() {
        return mGpsLongitudeRef;
    }

    public void setGpsLongitudeRef(String mGpsLongitudeRef) {
        this.mGpsLongitudeRef = mGpsLongitudeRef;
    }

    public String getGpsLatitude() {
        return mGpsLatitude;
    }

    public void setGpsLatitude(String mGpsLatitude) {
        this.mGpsLatitude = mGpsLatitude;
    }

    public String getGpsLatitudeRef() {
        return mGpsLatitudeRef;
    }

    public void setGpsLatitudeRef(String mGpsLatitudeRef) {
        this.mGpsLatitudeRef = mGpsLatitudeRef;
    }

    public String getRotation() {
        return mRotation;
    }

    public void setRotation(String mRotation) {
        this.mRotation = mRotation;
    }

    public String getUserComment() {
        return mUserComment;
    }

    public void setUserComment(String mUserComment) {
        this.mUserComment = mUserComment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Written and read as a nested Parcelable, and left out of toString.
     */
    public ExifInfoUserComment getExifInfoUserComment() {
        return exifInfoUserComment;
    }

    public void setExifInfoUserComment(ExifInfoUserComment exifInfoUserComment) {
        this.exifInfoUserComment = exifInfoUserComment;
    }

    /**
     * The edited coordinates are doubles kept apart from the GPS strings above; setting one does
     * not change the other.
     */
    public double getEditGpsLongitude() {
        return editGpsLongitude;
    }

    public void setEditGpsLongitude(double editGpsLongitude) {
        this.editGpsLongitude = editGpsLongitude;
    }

    public double getEditGpsLatitude() {
        return editGpsLatitude;
    }

    public void setEditGpsLatitude(double editGpsLatitude) {
        this.editGpsLatitude = editGpsLatitude;
    }

    /**
     * Defaults to Double.MIN_VALUE, the smallest positive double (about 4.9e-324) rather than a
     * negative number, so any test for an unset altitude must compare with that exact value.
     */
    public double getEditAltitude() {
        return editAltitude;
    }

    public void setEditAltitude(double editAltitude) {
        this.editAltitude = editAltitude;
    }

    //存原图时候需要保存下信息
    private ExifInfoUserComment exifInfoUserComment;
    // 修改后的经度。
    private double editGpsLongitude;
    // 修改后的纬度。
    private double editGpsLatitude;
    // 修改后的海拔。
    private double editAltitude = Double.MIN_VALUE;


    /**
     * Leaves strings null, numbers 0, direction -1 and editAltitude Double.MIN_VALUE.
     */
    public JpegExtension() {
    }


    /**
     * Reads in the order writeToParcel writes: ten strings, createTime, direction, reference,
     * width, length, three edit doubles and then the comment object. Adding, removing or
     * reordering a field on only one side shifts every later read and yields wrong values.
     */
    protected JpegExtension(Parcel in) {
        mDateTimeOriginal = in.readString();
        mDateTimeDigitized = in.readString();
        mGpsAltitude = in.readString();
        mGpsAltitudeRef = in.readString();
        mGpsLongitude = in.readString();
        mGpsLongitudeRef = in.readString();
        mGpsLatitude = in.readString();
        mGpsLatitudeRef = in.readString();
        mRotation = in.readString();
        mUserComment = in.readString();
        createTime = in.readLong();
        direction = in.readFloat();
        reference = in.readString();
        imageWidth = in.readInt();
        imageLength = in.readInt();

        editGpsLongitude = in.readDouble();
        editGpsLatitude = in.readDouble();
        editAltitude = in.readDouble();
        // The nested type's own class loader is passed so the parcel can locate and create it.
        exifInfoUserComment = in.readParcelable(ExifInfoUserComment.class.getClassLoader());
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; flags are forwarded to the
     * nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDateTimeOriginal);
        dest.writeString(mDateTimeDigitized);
        dest.writeString(mGpsAltitude);
        dest.writeString(mGpsAltitudeRef);
        dest.writeString(mGpsLongitude);
        dest.writeString(mGpsLongitudeRef);
        dest.writeString(mGpsLatitude);
        dest.writeString(mGpsLatitudeRef);
        dest.writeString(mRotation);
        dest.writeString(mUserComment);
        dest.writeLong(createTime);
        dest.writeFloat(direction);
        dest.writeString(reference);
        dest.writeInt(imageWidth);
        dest.writeInt(imageLength);

        dest.writeDouble(editGpsLongitude);
        dest.writeDouble(editGpsLatitude);
        dest.writeDouble(editAltitude);
        dest.writeParcelable(exifInfoUserComment, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }


    /**
     * Unparcelling entry point for the framework: createFromParcel and newArray just delegate to
     * fromParcel and newJpegExtensionArray.
     */
    public static final Creator<JpegExtension> CREATOR = new Creator<JpegExtension>() {

        public JpegExtension fromParcel(Parcel in) {
            return new JpegExtension(in);
        }

        public JpegExtension[] newJpegExtensionArray(int size) {
            return new JpegExtension[size];
        }

        @Override
        public JpegExtension createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public JpegExtension[] newArray(int size) {
            return newJpegExtensionArray(size);
        }
    };

    @Override
    public String toString() {
        // Lists every field except exifInfoUserComment.
        return "JpegExtension{" +
                "mDateTimeOriginal='" + mDateTimeOriginal + '\'' +
                ", mDateTimeDigitized='" + mDateTimeDigitized + '\'' +
                ", mGpsAltitude='" + mGpsAltitude + '\'' +
                ", mGpsAltitudeRef='" + mGpsAltitudeRef + '\'' +
                ", mGpsLongitude='" + mGpsLongitude + '\'' +
                ", mGpsLongitudeRef='" + mGpsLongitudeRef + '\'' +
                ", mGpsLatitude='" + mGpsLatitude + '\'' +
                ", mGpsLatitudeRef='" + mGpsLatitudeRef + '\'' +
                ", mRotation='" + mRotation + '\'' +
                ", mUserComment='" + mUserComment + '\'' +
                ", createTime=" + createTime +
                ", direction=" + direction +
                ", reference='" + reference + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageLength=" + imageLength +
                ", editGpsLongitude=" + editGpsLongitude +
                ", editGpsLatitude=" + editGpsLatitude +
                ", editAltitude=" + editAltitude +
                '}';
    }
}
