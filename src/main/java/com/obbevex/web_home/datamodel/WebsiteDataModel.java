/*
 * Holds one website or case record with titles, text content, price, counts, status codes, times
 * and contact text, and parcels it for passing between Android components. writeToParcel writes
 * all twenty-two fields in declaration order and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must be edited together. equals
 * and hashCode cover every field, so two records are equal only when all values match. Three show,
 * stick and hot markers are plain ints, while the deleted marker is the only boolean.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class WebsiteDataModel implements Parcelable {

    /**
     * Compared first in equals and used to seed hashCode.
     */
    private int Id;
    private int CaseType;
    private String Title;
    private String SubTitle;
    private String InnerContent;
    private String Describe;
    private int SortId;
    private int CompanyPrice;
    private String RangeExplain;
    private int EmployCount;
    /**
     * An int rather than a boolean, so any value, not just 0 or 1, round-trips through the parcel
     * and takes part in equals unchanged.
     */
    private int IsShow;
    private int Status;
    private int ReleasePeople;
    private String AddTime;
    private String ReleaseTime;
    /**
     * The only boolean field; it is parceled as one byte where its int neighbours use writeInt.
     */
    private boolean IsDel;
    /**
     * Like IsShow, an int that is written and compared as a number.
     */
    private int IsStick;
    private String Thumb;
    private int VersionsCode;
    /**
     * Also an int, written with writeInt and compared numerically in equals.
     */
    private int IsHot;
    private String ThumbContent;
    /**
     * Last field in both the write and read sequences; a new field must be added at the same
     * position in writeToParcel and the Parcel constructor.
     */
    private String Telephone;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getCaseType() {
        return CaseType;
    }

    public void setCaseType(int CaseType) {
        this.CaseType = CaseType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getInnerContent() {
        return InnerContent;
    }

    public void setInnerContent(String InnerContent) {
        this.InnerContent = InnerContent;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int SortId) {
        this.SortId = SortId;
    }

    public int getCompanyPrice() {
        return CompanyPrice;
    }

    public void setCompanyPrice(int CompanyPrice) {
        this.CompanyPrice = CompanyPrice;
    }

    public String getRangeExplain() {
        return RangeExplain;
    }

    public void setRangeExplain(String RangeExplain) {
        this.RangeExplain = RangeExplain;
    }

    public int getEmployCount() {
        return EmployCount;
    }

    public void setEmployCount(int EmployCount) {
        this.EmployCount = EmployCount;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int IsShow) {
        this.IsShow = IsShow;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getReleasePeople() {
        return ReleasePeople;
    }

    public void setReleasePeople(int ReleasePeople) {
        this.ReleasePeople = ReleasePeople;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    /**
     * The boolean accessor pair is named isIsDel and setIsDel; equals and hashCode read the IsDel
     * field directly, which gives the same value.
     */
    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean IsDel) {
        this.IsDel = IsDel;
    }

    public int getIsStick() {
        return IsStick;
    }

    public void setIsStick(int IsStick) {
        this.IsStick = IsStick;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }

    public int getVersionsCode() {
        return VersionsCode;
    }

    public void setVersionsCode(int VersionsCode) {
        this.VersionsCode = VersionsCode;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    public String getThumbContent() {
        return ThumbContent;
    }

    public void setThumbContent(String ThumbContent) {
        this.ThumbContent = ThumbContent;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null Title prints as Title='null',
        // indistinguishable from the text "null".
        return "WebsiteDataModel{" +
                "Id=" + Id +
                ", CaseType=" + CaseType +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", InnerContent='" + InnerContent + '\'' +
                ", Describe='" + Describe + '\'' +
                ", SortId=" + SortId +
                ", CompanyPrice=" + CompanyPrice +
                ", RangeExplain='" + RangeExplain + '\'' +
                ", EmployCount=" + EmployCount +
                ", IsShow=" + IsShow +
                ", Status=" + Status +
                ", ReleasePeople=" + ReleasePeople +
                ", AddTime='" + AddTime + '\'' +
                ", ReleaseTime='" + ReleaseTime + '\'' +
                ", IsDel=" + IsDel +
                ", IsStick=" + IsStick +
                ", Thumb='" + Thumb + '\'' +
                ", VersionsCode=" + VersionsCode +
                ", IsHot=" + IsHot +
                ", ThumbContent='" + ThumbContent + '\'' +
                ", Telephone='" + Telephone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried; all fields are ints, strings or one byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence of twelve ints, nine strings and one byte is the wire format that the
        // Parcel constructor reads back in the same order.
        dest.writeInt(this.Id);
        dest.writeInt(this.CaseType);
        dest.writeString(this.Title);
        dest.writeString(this.SubTitle);
        dest.writeString(this.InnerContent);
        dest.writeString(this.Describe);
        dest.writeInt(this.SortId);
        dest.writeInt(this.CompanyPrice);
        dest.writeString(this.RangeExplain);
        dest.writeInt(this.EmployCount);
        dest.writeInt(this.IsShow);
        dest.writeInt(this.Status);
        dest.writeInt(this.ReleasePeople);
        dest.writeString(this.AddTime);
        dest.writeString(this.ReleaseTime);
        // The deleted flag becomes one byte, 1 for true and 0 for false.
        dest.writeByte(this.IsDel ? (byte) 1 : (byte) 0);
        dest.writeInt(this.IsStick);
        dest.writeString(this.Thumb);
        dest.writeInt(this.VersionsCode);
        dest.writeInt(this.IsHot);
        dest.writeString(this.ThumbContent);
        // Telephone is written last, so it is also the last value the constructor reads.
        dest.writeString(this.Telephone);
    }

    /**
     * Leaves every int at 0, every string null and IsDel false until the setters fill them.
     */
    public WebsiteDataModel() {
    }

    private WebsiteDataModel(Parcel in) {
        // Each read matches the write at the same position; reading, say, Title before CaseType
        // would pull a string slot into an int field and misalign every later field.
        this.Id = in.readInt();
        this.CaseType = in.readInt();
        this.Title = in.readString();
        this.SubTitle = in.readString();
        this.InnerContent = in.readString();
        this.Describe = in.readString();
        this.SortId = in.readInt();
        this.CompanyPrice = in.readInt();
        this.RangeExplain = in.readString();
        this.EmployCount = in.readInt();
        this.IsShow = in.readInt();
        this.Status = in.readInt();
        this.ReleasePeople = in.readInt();
        this.AddTime = in.readString();
        this.ReleaseTime = in.readString();
        // Any nonzero byte reads as true, though writeToParcel only writes 0 or 1.
        this.IsDel = in.readByte() != 0;
        this.IsStick = in.readInt();
        this.Thumb = in.readString();
        this.VersionsCode = in.readInt();
        this.IsHot = in.readInt();
        this.ThumbContent = in.readString();
        this.Telephone = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WebsiteDataModel> CREATOR = new Parcelable.Creator<WebsiteDataModel>() {
        @Override
        public WebsiteDataModel createFromParcel(Parcel source) {
            return new WebsiteDataModel(source);
        }

        @Override
        public WebsiteDataModel[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new WebsiteDataModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebsiteDataModel)) return false;

        WebsiteDataModel that = (WebsiteDataModel) o;

        // The twelve primitive fields are checked first so a mismatch returns before any string
        // work.
        if (getId() != that.getId()) return false;
        if (getCaseType() != that.getCaseType()) return false;
        if (getSortId() != that.getSortId()) return false;
        if (getCompanyPrice() != that.getCompanyPrice()) return false;
        if (getEmployCount() != that.getEmployCount()) return false;
        if (getIsShow() != that.getIsShow()) return false;
        if (getStatus() != that.getStatus()) return false;
        if (getReleasePeople() != that.getReleasePeople()) return false;
        // Reads the boolean field directly, since its getter is named isIsDel; the result is the
        // same.
        if (IsDel != that.IsDel) return false;
        if (getIsStick() != that.getIsStick()) return false;
        if (getVersionsCode() != that.getVersionsCode()) return false;
        if (getIsHot() != that.getIsHot()) return false;
        // Null-safe string check: two nulls count as equal, null against non-null as unequal.
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getSubTitle() != null ? !getSubTitle().equals(that.getSubTitle()) : that.getSubTitle() != null)
            return false;
        if (getInnerContent() != null ? !getInnerContent().equals(that.getInnerContent()) : that.getInnerContent() != null)
            return false;
        if (getDescribe() != null ? !getDescribe().equals(that.getDescribe()) : that.getDescribe() != null)
            return false;
        if (getRangeExplain() != null ? !getRangeExplain().equals(that.getRangeExplain()) : that.getRangeExplain() != null)
            return false;
        if (getAddTime() != null ? !getAddTime().equals(that.getAddTime()) : that.getAddTime() != null) return false;
        if (getReleaseTime() != null ? !getReleaseTime().equals(that.getReleaseTime()) : that.getReleaseTime() != null)
            return false;
        if (getThumb() != null ? !getThumb().equals(that.getThumb()) : that.getThumb() != null) return false;
        if (getThumbContent() != null ? !getThumbContent().equals(that.getThumbContent()) : that.getThumbContent() != null)
            return false;
        // The final string comparison is returned directly, so reaching it means every earlier
        // field already matched.
        return getTelephone() != null ? getTelephone().equals(that.getTelephone()) : that.getTelephone() == null;
    }

    @Override
    public int hashCode() {
        // Folds the same twenty-two fields as equals using the multiply-by-31 scheme, so equal
        // records always share a hash; a null string contributes 0.
        int result = getId();
        result = 31 * result + getCaseType();
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSubTitle() != null ? getSubTitle().hashCode() : 0);
        result = 31 * result + (getInnerContent() != null ? getInnerContent().hashCode() : 0);
        result = 31 * result + (getDescribe() != null ? getDescribe().hashCode() : 0);
        result = 31 * result + getSortId();
        result = 31 * result + getCompanyPrice();
        result = 31 * result + (getRangeExplain() != null ? getRangeExplain().hashCode() : 0);
        result = 31 * result + getEmployCount();
        result = 31 * result + getIsShow();
        result = 31 * result + getStatus();
        result = 31 * result + getReleasePeople();
        result = 31 * result + (getAddTime() != null ? getAddTime().hashCode() : 0);
        result = 31 * result + (getReleaseTime() != null ? getReleaseTime().hashCode() : 0);
        // The boolean contributes 1 or 0, while the int markers around it contribute their raw
        // values.
        result = 31 * result + (IsDel ? 1 : 0);
        result = 31 * result + getIsStick();
        result = 31 * result + (getThumb() != null ? getThumb().hashCode() : 0);
        result = 31 * result + getVersionsCode();
        result = 31 * result + getIsHot();
        result = 31 * result + (getThumbContent() != null ? getThumbContent().hashCode() : 0);
        result = 31 * result + (getTelephone() != null ? getTelephone().hashCode() : 0);
        // Int overflow during folding wraps silently, which does not affect the
        // equal-objects-equal-hashes rule.
        return result;
    }
}
