/*
 * Pairs a title and an int id with a selected flag, and can be sent through a Parcel. equals and
 * hashCode include the flag, so an item's hash changes whenever setSelect changes its selection.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class TieModel  implements Parcelable {
    private int id;
    private String title;
    private boolean isSelect;

    /**
     * Sets isSelect to false explicitly; Java would give it that default anyway.
     */
    public TieModel(String title, int id) {
        this.title = title;
        this.id = id;
        isSelect=false;

    }

    /**
     * Leaves id at 0 and isSelect false by Java defaults.
     */
    public TieModel(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }


    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns this, so new TieModel("A", 1).setSelect(true) yields the selected item in a single
     * expression.
     */
    public TieModel setSelect(boolean select) {
        isSelect = select;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TieModel)) return false;

        TieModel tieModel = (TieModel) o;

        if (getId() != tieModel.getId()) return false;
        if (isSelect() != tieModel.isSelect()) return false;
        return getTitle() != null ? getTitle().equals(tieModel.getTitle()) : tieModel.getTitle() == null;

    }

    @Override
    public int hashCode() {
        int result = getId();
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (isSelect() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TieModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean travels as one byte, 1 or 0, after id and title; the Parcel constructor reads
     * the same three values in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    private TieModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        // Any nonzero byte reads back as true, not only 1.
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<TieModel> CREATOR = new Creator<TieModel>() {
        @Override
        public TieModel createFromParcel(Parcel source) {
            return new TieModel(source);
        }

        @Override
        public TieModel[] newArray(int size) {
            return new TieModel[size];
        }
    };
}
