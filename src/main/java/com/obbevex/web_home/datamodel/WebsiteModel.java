/*
 * Holds one content record of plain fields and moves it three ways: as a value that is compared
 * and hashed over its fields, as an Android Parcel written and read in one fixed field order, and
 * as a banner item through SimpleBannerInfo. The getters and setters only read and write fields
 * with no checks, so any value is kept as given, including null strings and negative numbers. The
 * Parcel writer and the private Parcel constructor must stay in step, and equals, hashCode and
 * toString each walk the same 22 fields.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

/**
 * Extending SimpleBannerInfo lets these records be handed to a banner directly. The two methods at
 * the end map SubTitle and Thumb to the banner's title and image.
 */
public class WebsiteModel extends SimpleBannerInfo implements Parcelable {

    /**
     * IsDel is the only boolean field, so it alone is parcelled as a byte and hashed as 1 or 0.
     * Every other number is an int.
     */
    private int Status, ReleasePeople, SortId;
    private int CompanyPrice, EmployCount;
    private int IsShow;
    private int CaseType;
    private String RangeExplain, AddTime, ReleaseTime;
    private boolean IsDel;
    private int IsStick;
    private int Id;
    private String Title;
    private String Describe;
    private String InnerContent;
    private int VersionsCode;
    private String Telephone;
    private String SubTitle;
    private String Thumb;
    private String ThumbContent;
    private int IsHot;

    public int getReleasePeople() {
        return ReleasePeople;
    }

    public void setReleasePeople(int ReleasePeople) {
        this.ReleasePeople = ReleasePeople;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public void setReleaseTime(String ReleaseTime) {
        this.ReleaseTime = ReleaseTime;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int IsShow) {
        this.IsShow = IsShow;
    }

    public int getEmployCount() {
        return EmployCount;
    }

    public void setEmployCount(int EmployCount) {
        this.EmployCount = EmployCount;
    }

    public int getCompanyPrice() {
        return CompanyPrice;
    }

    public void setCompanyPrice(int CompanyPrice) {
        this.CompanyPrice = CompanyPrice;
    }

    public int getCaseType() {
        return CaseType;
    }

    public void setCaseType(int CaseType) {
        this.CaseType = CaseType;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int SortId) {
        this.SortId = SortId;
    }

    public String getRangeExplain() {
        return RangeExplain;
    }

    public void setRangeExplain(String RangeExplain) {
        this.RangeExplain = RangeExplain;
    }

    /**
     * The boolean is- prefix added to a field already named IsDel gives this getter the name
     * isIsDel.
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

    public int getId() {
        return Id;
    }

    /**
     * The parameter is lowercase, but it is stored in the capitalised Id field.
     */
    public void setId(int id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getInnerContent() {
        return InnerContent;
    }

    public void setInnerContent(String InnerContent) {
        this.InnerContent = InnerContent;
    }

    public int getVersionsCode() {
        return VersionsCode;
    }

    public void setVersionsCode(int VersionsCode) {
        this.VersionsCode = VersionsCode;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public String getSubTitle() {
        return this.SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getThumb() {
        return this.Thumb;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }

    public String getThumbContent() {
        return this.ThumbContent;
    }

    public void setThumbContent(String ThumbContent) {
        this.ThumbContent = ThumbContent;
    }

    public int getIsHot() {
        return this.IsHot;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WebsiteModel)) {
            return false;
        }

        WebsiteModel that = (WebsiteModel) o;

        if (getId() != that.getId()) {
            return false;
        }
        if (getCaseType() != that.getCaseType()) {
            return false;
        }
        if (getSortId() != that.getSortId()) {
            return false;
        }
        if (getCompanyPrice() != that.getCompanyPrice()) {
            return false;
        }
        if (getEmployCount() != that.getEmployCount()) {
            return false;
        }
        if (getIsShow() != that.getIsShow()) {
            return false;
        }
        if (getStatus() != that.getStatus()) {
            return false;
        }
        if (getReleasePeople() != that.getReleasePeople()) {
            return false;
        }
        // The field is read directly because its getter is isIsDel; the result is the same.
        if (IsDel != that.IsDel) {
            return false;
        }
        if (getIsStick() != that.getIsStick()) {
            return false;
        }
        if (getVersionsCode() != that.getVersionsCode()) {
            return false;
        }
        if (getIsHot() != that.getIsHot()) {
            return false;
        }
        // Each string check is null-safe: when this side is null the other side must be null too,
        // otherwise String.equals decides by content.
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        if (getSubTitle() != null ? !getSubTitle().equals(that.getSubTitle()) : that.getSubTitle() != null) {
            return false;
        }
        if (getInnerContent() != null ? !getInnerContent().equals(that.getInnerContent()) : that.getInnerContent() != null) {
            return false;
        }
        if (getDescribe() != null ? !getDescribe().equals(that.getDescribe()) : that.getDescribe() != null) {
            return false;
        }
        if (getRangeExplain() != null ? !getRangeExplain().equals(that.getRangeExplain()) : that.getRangeExplain() != null) {
            return false;
        }
        if (getAddTime() != null ? !getAddTime().equals(that.getAddTime()) : that.getAddTime() != null) {
            return false;
        }
        if (getReleaseTime() != null ? !getReleaseTime().equals(that.getReleaseTime()) : that.getReleaseTime() != null) {
            return false;
        }
        if (getThumb() != null ? !getThumb().equals(that.getThumb()) : that.getThumb() != null) {
            return false;
        }
        if (getThumbContent() != null ? !getThumbContent().equals(that.getThumbContent()) : that.getThumbContent() != null) {
            return false;
        }
        return getTelephone() != null ? getTelephone().equals(that.getTelephone()) : that.getTelephone() == null;
    }

    @Override
    public int hashCode() {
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
        result = 31 * result + (IsDel ? 1 : 0);
        result = 31 * result + getIsStick();
        result = 31 * result + (getThumb() != null ? getThumb().hashCode() : 0);
        result = 31 * result + getVersionsCode();
        result = 31 * result + getIsHot();
        result = 31 * result + (getThumbContent() != null ? getThumbContent().hashCode() : 0);
        result = 31 * result + (getTelephone() != null ? getTelephone().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WebsiteModel{" +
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.IsDel ? (byte) 1 : (byte) 0);
        dest.writeInt(this.IsStick);
        dest.writeString(this.Thumb);
        dest.writeInt(this.VersionsCode);
        dest.writeInt(this.IsHot);
        dest.writeString(this.ThumbContent);
        dest.writeString(this.Telephone);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * one keeps plain construction possible. It leaves ints at 0, IsDel false and strings null.
     */
    public WebsiteModel() {
    }

    /**
     * Reached only through CREATOR, and it mirrors writeToParcel read for read.
     */
    private WebsiteModel(Parcel in) {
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
        this.IsDel = in.readByte() != 0;
        this.IsStick = in.readInt();
        this.Thumb = in.readString();
        this.VersionsCode = in.readInt();
        this.IsHot = in.readInt();
        this.ThumbContent = in.readString();
        this.Telephone = in.readString();
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild instances from a
     * Parcel. newArray returns a typed array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<WebsiteModel> CREATOR = new Parcelable.Creator<WebsiteModel>() {
        @Override
        public WebsiteModel createFromParcel(Parcel source) {
            return new WebsiteModel(source);
        }

        @Override
        public WebsiteModel[] newArray(int size) {
            return new WebsiteModel[size];
        }
    };

    @Override
    public String getXBannerTitle() {
        return this.getSubTitle();
    }

    /**
     * Declared to return Object, but here it always gives the Thumb string or null as the banner's
     * image.
     */
    public Object getXBannerUrl() {
        return this.getThumb();
    }
}
