/*
 * Holds an app update description of six strings and one int size, with value equality, a string
 * form and Parcel transport. equals, hashCode and toString all cover the same seven fields.
 * writeToParcel and the private Parcel constructor share one field order that both must keep.
 * VersionCode is a String, so equals treats "10" and "010" as different values because it compares
 * text.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateModel  implements Parcelable {
    /**
     * Strings start null and ApkSize starts at 0; the setters store any value unchecked.
     */
    private String ModifyContent;
    private String ApkMd5;
    private String DownloadUrl;
    private String VersionCode;
    private int ApkSize;
    private String VersionName;
    private String UpdateStatus;

    /**
     * Checks ApkSize first, then each string with a null-aware test in which two nulls match and a
     * null against a non-null string differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateModel)) return false;

        UpdateModel that = (UpdateModel) o;

        if (getApkSize() != that.getApkSize()) return false;
        if (getModifyContent() != null ? !getModifyContent().equals(that.getModifyContent()) : that.getModifyContent() != null)
            return false;
        if (getApkMd5() != null ? !getApkMd5().equals(that.getApkMd5()) : that.getApkMd5() != null)
            return false;
        if (getDownloadUrl() != null ? !getDownloadUrl().equals(that.getDownloadUrl()) : that.getDownloadUrl() != null)
            return false;
        if (getVersionCode() != null ? !getVersionCode().equals(that.getVersionCode()) : that.getVersionCode() != null)
            return false;
        if (getVersionName() != null ? !getVersionName().equals(that.getVersionName()) : that.getVersionName() != null)
            return false;
        // UpdateStatus is compared last and its result returned directly.
        return getUpdateStatus() != null ? getUpdateStatus().equals(that.getUpdateStatus()) : that.getUpdateStatus() == null;

    }

    /**
     * Starts from ModifyContent's hash, 0 if null, then mixes the remaining fields in declaration
     * order with 31 per step. All strings null and ApkSize 0 give 0; ApkSize 1 alone gives 31 to
     * the third power, 29791.
     */
    @Override
    public int hashCode() {
        int result = getModifyContent() != null ? getModifyContent().hashCode() : 0;
        result = 31 * result + (getApkMd5() != null ? getApkMd5().hashCode() : 0);
        result = 31 * result + (getDownloadUrl() != null ? getDownloadUrl().hashCode() : 0);
        result = 31 * result + (getVersionCode() != null ? getVersionCode().hashCode() : 0);
        result = 31 * result + getApkSize();
        result = 31 * result + (getVersionName() != null ? getVersionName().hashCode() : 0);
        result = 31 * result + (getUpdateStatus() != null ? getUpdateStatus().hashCode() : 0);
        return result;
    }

    public String getApkMd5() {
        return ApkMd5;
    }

    public int getApkSize() {
        return ApkSize;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public String getModifyContent() {
        return ModifyContent;
    }

    public String getUpdateStatus() {
        return UpdateStatus;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setApkMd5(String apkMd5) {
        ApkMd5 = apkMd5;
    }

    public void setApkSize(int apkSize) {
        ApkSize = apkSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public void setModifyContent(String modifyContent) {
        ModifyContent = modifyContent;
    }

    public void setUpdateStatus(String updateStatus) {
        UpdateStatus = updateStatus;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    /**
     * Prints all seven fields, with strings in single quotes.
     */
    @Override
    public String toString() {
        return "UpdateModel{" +
                "ModifyContent='" + ModifyContent + '\'' +
                ", ApkMd5='" + ApkMd5 + '\'' +
                ", DownloadUrl='" + DownloadUrl + '\'' +
                ", VersionCode='" + VersionCode + '\'' +
                ", ApkSize=" + ApkSize +
                ", VersionName='" + VersionName + '\'' +
                ", UpdateStatus='" + UpdateStatus + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is ModifyContent, ApkMd5, DownloadUrl, VersionCode, ApkSize, VersionName,
     * UpdateStatus; the reader must take the int fifth, or every later value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ModifyContent);
        dest.writeString(this.ApkMd5);
        dest.writeString(this.DownloadUrl);
        dest.writeString(this.VersionCode);
        dest.writeInt(this.ApkSize);
        dest.writeString(this.VersionName);
        dest.writeString(this.UpdateStatus);
    }

    /**
     * Creates an empty description with null strings and size 0, for the setters to fill.
     */
    public UpdateModel() {
    }

    /**
     * Mirrors the write order exactly; null strings come back as null.
     */
    private UpdateModel(Parcel in) {
        this.ModifyContent = in.readString();
        this.ApkMd5 = in.readString();
        this.DownloadUrl = in.readString();
        this.VersionCode = in.readString();
        this.ApkSize = in.readInt();
        this.VersionName = in.readString();
        this.UpdateStatus = in.readString();
    }

    /**
     * newArray only allocates a null-filled array of the given size.
     */
    public static final Parcelable.Creator<UpdateModel> CREATOR = new Parcelable.Creator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel source) {
            return new UpdateModel(source);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };
}
