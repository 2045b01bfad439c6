/*
 * Holds a path, a display string, a checked flag and a file type, and travels between Android
 * components as a Parcelable. The no-argument constructor leaves the strings null and checked
 * false, so callers fill the object through the setters.
 */
package com.calvelin.xcamera.data.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PathFile implements Parcelable {

    private String pathStr;

    private String showStr;

    private boolean checked;

    private String fileType;

    public String getPathStr() {
        return pathStr;
    }

    public void setPathStr(String pathStr) {
        this.pathStr = pathStr;
    }

    public String getShowStr() {
        return showStr;
    }

    public void setShowStr(String showStr) {
        this.showStr = showStr;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public PathFile() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: pathStr, showStr, the checked
     * byte, then fileType; any nonzero byte means checked.
     */
    protected PathFile(Parcel in) {
        this.pathStr = in.readString();
        this.showStr = in.readString();
        this.checked = in.readByte() != 0;
        this.fileType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pathStr);
        dest.writeString(this.showStr);
        // The flag travels as a single byte, 1 for checked and 0 otherwise.
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeString(this.fileType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this to rebuild PathFile objects and typed arrays from a parcel.
     */
    public static final Creator<PathFile> CREATOR = new Creator<PathFile>() {
        @Override
        public PathFile createFromParcel(Parcel source) {
            return new PathFile(source);
        }

        @Override
        public PathFile[] newArray(int size) {
            return new PathFile[size];
        }
    };
}
