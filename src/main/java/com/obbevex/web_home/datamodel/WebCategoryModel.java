/*
 * Holds one category record plus a local expanded flag, and carries it between Android components
 * as a Parcelable. writeToParcel writes ten values in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must change
 * together. equals and hashCode both cover all ten fields, including isUnfold, so toggling the
 * expanded state changes both equality and hash.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class WebCategoryModel implements Parcelable {

    private int Id;
    private String TypeName;
    private String TypeContent;
    private String IconUrl;
    private int SortId;
    private int TypeId;
    private int AddPeople;
    private String AddTime;
    /**
     * Kept as a boolean in memory but parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean IsDel;

    // 是否展开
    private boolean isUnfold = false;

    public boolean isUnfold() {
        return isUnfold;
    }

    /**
     * isUnfold takes part in equals and hashCode, so calling this on an object held as a HashMap
     * key or in a HashSet makes it unfindable there.
     */
    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getTypeContent() {
        return TypeContent;
    }

    public void setTypeContent(String TypeContent) {
        this.TypeContent = TypeContent;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String IconUrl) {
        this.IconUrl = IconUrl;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int SortId) {
        this.SortId = SortId;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int TypeId) {
        this.TypeId = TypeId;
    }

    public int getAddPeople() {
        return AddPeople;
    }

    public void setAddPeople(int AddPeople) {
        this.AddPeople = AddPeople;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public boolean isDel() {
        return IsDel;
    }

    public void setDel(boolean IsDel) {
        this.IsDel = IsDel;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null TypeName prints as
        // TypeName='null', the same as the literal text "null".
        return "WebCategoryModel{" +
                "Id=" + Id +
                ", TypeName='" + TypeName + '\'' +
                ", TypeContent='" + TypeContent + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", SortId=" + SortId +
                ", TypeId=" + TypeId +
                ", AddPeople=" + AddPeople +
                ", AddTime='" + AddTime + '\'' +
                ", IsDel=" + IsDel +
                ", isUnfold=" + isUnfold +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors; every field is written as an int, string
        // or byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: ints, three strings, three ints, a string, then
        // two flag bytes, and the Parcel constructor must read in exactly this sequence.
        dest.writeInt(this.Id);
        dest.writeString(this.TypeName);
        dest.writeString(this.TypeContent);
        dest.writeString(this.IconUrl);
        dest.writeInt(this.SortId);
        dest.writeInt(this.TypeId);
        dest.writeInt(this.AddPeople);
        dest.writeString(this.AddTime);
        dest.writeByte(this.IsDel ? (byte) 1 : (byte) 0);
        // The expanded flag is parceled too, so a receiver sees the same expanded state as the
        // sender.
        dest.writeByte(this.isUnfold ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves ints at 0, strings null and both flags false until the setters fill them.
     */
    public WebCategoryModel() {
    }

    private WebCategoryModel(Parcel in) {
        // Mirrors writeToParcel step for step; reading out of order would shift every later field,
        // for example putting SortId's value into TypeId.
        this.Id = in.readInt();
        this.TypeName = in.readString();
        this.TypeContent = in.readString();
        this.IconUrl = in.readString();
        this.SortId = in.readInt();
        this.TypeId = in.readInt();
        this.AddPeople = in.readInt();
        this.AddTime = in.readString();
        // Any nonzero byte reads as true, though writeToParcel only ever writes 0 or 1.
        this.IsDel = in.readByte() != 0;
        this.isUnfold = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WebCategoryModel> CREATOR = new Parcelable.Creator<WebCategoryModel>() {
        @Override
        public WebCategoryModel createFromParcel(Parcel source) {
            return new WebCategoryModel(source);
        }

        @Override
        public WebCategoryModel[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new WebCategoryModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebCategoryModel)) return false;

        WebCategoryModel model = (WebCategoryModel) o;

        // Cheap primitive comparisons run first so a mismatch exits before any string comparison.
        if (getId() != model.getId()) return false;
        if (getSortId() != model.getSortId()) return false;
        if (getTypeId() != model.getTypeId()) return false;
        if (getAddPeople() != model.getAddPeople()) return false;
        if (isDel() != model.isDel()) return false;
        if (isUnfold() != model.isUnfold()) return false;
        // Null-safe comparison: two null names count as equal, null against non-null as unequal.
        if (getTypeName() != null ? !getTypeName().equals(model.getTypeName()) : model.getTypeName() != null)
            return false;
        if (getTypeContent() != null ? !getTypeContent().equals(model.getTypeContent()) : model.getTypeContent() != null)
            return false;
        if (getIconUrl() != null ? !getIconUrl().equals(model.getIconUrl()) : model.getIconUrl() != null)
            return false;
        return getAddTime() != null ? getAddTime().equals(model.getAddTime()) : model.getAddTime() == null;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields as equals with the usual multiply-by-31 scheme, so equal
        // objects always hash alike; int overflow wraps silently, which is harmless here.
        int result = getId();
        result = 31 * result + (getTypeName() != null ? getTypeName().hashCode() : 0);
        result = 31 * result + (getTypeContent() != null ? getTypeContent().hashCode() : 0);
        result = 31 * result + (getIconUrl() != null ? getIconUrl().hashCode() : 0);
        result = 31 * result + getSortId();
        result = 31 * result + getTypeId();
        result = 31 * result + getAddPeople();
        result = 31 * result + (getAddTime() != null ? getAddTime().hashCode() : 0);
        // Each boolean adds 1 when true and 0 when false, matching the byte form used in the
        // parcel.
        result = 31 * result + (isDel() ? 1 : 0);
        result = 31 * result + (isUnfold() ? 1 : 0);
        return result;
    }
}
