/*
 * Holds one key/value entry with an icon URL plus a local unfold flag, and parcels it for passing
 * between Android components. writeToParcel writes the four values in order and the private Parcel
 * constructor, reached through CREATOR, reads them back in the same order. equals and hashCode
 * both include isUnfold, so toggling it changes equality.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class WebTypesAndVersionsModel implements Parcelable {

    private String IconUrl;
    private int Key;
    private String Value;

    public boolean isUnfold() {
        return isUnfold;
    }

    /**
     * Because equals and hashCode read this flag, changing it on an object stored in a hash-based
     * collection makes that entry unfindable.
     */
    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }

    /**
     * Defaults to false and is parceled as a byte, so it survives a trip through a Parcel.
     */
    private boolean isUnfold=false;

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String IconUrl) {
        this.IconUrl = IconUrl;
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int Key) {
        this.Key = Key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    @Override
    public String toString() {
        return "WebTypesAndVersionsModel{" +
                "IconUrl='" + IconUrl + '\'' +
                ", Key=" + Key +
                ", Value='" + Value + '\'' +
                ", isUnfold=" + isUnfold +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order on the wire is string, int, string, byte; the Parcel constructor depends on
        // exactly this sequence.
        dest.writeString(this.IconUrl);
        dest.writeInt(this.Key);
        dest.writeString(this.Value);
        dest.writeByte(this.isUnfold ? (byte) 1 : (byte) 0);
    }

    public WebTypesAndVersionsModel() {
    }

    /**
     * Reads mirror writeToParcel; swapping any two reads would misassign every field after them.
     */
    private WebTypesAndVersionsModel(Parcel in) {
        this.IconUrl = in.readString();
        this.Key = in.readInt();
        this.Value = in.readString();
        // Any nonzero byte becomes true.
        this.isUnfold = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WebTypesAndVersionsModel> CREATOR = new Parcelable.Creator<WebTypesAndVersionsModel>() {
        @Override
        public WebTypesAndVersionsModel createFromParcel(Parcel source) {
            return new WebTypesAndVersionsModel(source);
        }

        @Override
        public WebTypesAndVersionsModel[] newArray(int size) {
            return new WebTypesAndVersionsModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebTypesAndVersionsModel)) return false;

        WebTypesAndVersionsModel that = (WebTypesAndVersionsModel) o;

        // Primitive checks come first so cheap mismatches return before the string comparisons.
        if (getKey() != that.getKey()) return false;
        if (isUnfold() != that.isUnfold()) return false;
        // Null-safe: two null URLs are equal, a null and a non-null are not.
        if (getIconUrl() != null ? !getIconUrl().equals(that.getIconUrl()) : that.getIconUrl() != null) return false;
        return getValue() != null ? getValue().equals(that.getValue()) : that.getValue() == null;
    }

    @Override
    public int hashCode() {
        // A null IconUrl seeds the hash with 0; each later field is folded in with a multiplier of
        // 31, and the flag adds 1 or 0.
        int result = getIconUrl() != null ? getIconUrl().hashCode() : 0;
        result = 31 * result + getKey();
        result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
        result = 31 * result + (isUnfold() ? 1 : 0);
        return result;
    }
}
