/*
 * Carries one content entry as Parcelable data: text fields, counters, flags and two timestamps
 * kept as strings. equals compares all eighteen fields and hashCode mixes the same eighteen, so
 * the two stay consistent and any new field must be added to both. All fields travel through a
 * Parcel in one fixed order shared by writeToParcel and the private Parcel constructor. IsDel, the
 * only boolean, is carried as a single byte.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述: 顶部广告三个数据Model
 */


public class RecommendDataModel implements Parcelable {

  private int Id;
  private String NewsType;
  private String Title;
  private String SubTitle;
  private String InnerContent;
  private String Describe;
  private int SortId;
  private int BrowseCount;
  private int Status;
  private String ReleasePeople;
  /**
   * AddTime and ReleaseTime are plain strings with no parsing here. equals compares them as text,
   * so two spellings of the same moment count as different.
   */
  private String AddTime;
  private String ReleaseTime;
  /**
   * IsDel is a boolean while IsStick and IsHot are ints. The Parcel code and equals treat the two
   * kinds differently, so changing a field's type means updating writeToParcel, the Parcel
   * constructor, equals and hashCode together.
   */
  private boolean IsDel;
  private int IsStick;
  private String Thumb;
  private int IsHot;
  private String ThumbContent;
  private int ManagerId;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof RecommendDataModel)) {
      return false;
    }

    RecommendDataModel that = (RecommendDataModel) o;

    // The eight primitive fields are checked first, and the first difference returns false. The
    // ten string fields follow, each with a null-aware test so that two nulls match and a null
    // never throws.
    if (getId() != that.getId()) {
      return false;
    }
    if (getSortId() != that.getSortId()) {
      return false;
    }
    if (getBrowseCount() != that.getBrowseCount()) {
      return false;
    }
    if (getStatus() != that.getStatus()) {
      return false;
    }
    // IsDel is compared through the field itself, because its accessor is named isIsDel rather
    // than following the get prefix.
    if (IsDel != that.IsDel) {
      return false;
    }
    if (getIsStick() != that.getIsStick()) {
      return false;
    }
    if (getIsHot() != that.getIsHot()) {
      return false;
    }
    if (getManagerId() != that.getManagerId()) {
      return false;
    }
    if (getNewsType() != null ? !getNewsType().equals(that.getNewsType())
        : that.getNewsType() != null) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getSubTitle() != null ? !getSubTitle().equals(that.getSubTitle())
        : that.getSubTitle() != null) {
      return false;
    }
    if (getInnerContent() != null ? !getInnerContent().equals(that.getInnerContent())
        : that.getInnerContent() != null) {
      return false;
    }
    if (getDescribe() != null ? !getDescribe().equals(that.getDescribe())
        : that.getDescribe() != null) {
      return false;
    }
    if (getReleasePeople() != null ? !getReleasePeople().equals(that.getReleasePeople())
        : that.getReleasePeople() != null) {
      return false;
    }
    if (getAddTime() != null ? !getAddTime().equals(that.getAddTime())
        : that.getAddTime() != null) {
      return false;
    }
    if (getReleaseTime() != null ? !getReleaseTime().equals(that.getReleaseTime())
        : that.getReleaseTime() != null) {
      return false;
    }
    if (getThumb() != null ? !getThumb().equals(that.getThumb()) : that.getThumb() != null) {
      return false;
    }
    // ThumbContent, the last string, sets the result directly: true only when both values are null
    // or both are equal.
    return getThumbContent() != null ? getThumbContent().equals(that.getThumbContent())
        : that.getThumbContent() == null;
  }

  public String getAddTime() {
    return this.AddTime;
  }

  public int getBrowseCount() {
    return this.BrowseCount;
  }

  public String getDescribe() {
    return this.Describe;
  }

  public int getId() {
    return this.Id;
  }

  public String getInnerContent() {
    return this.InnerContent;
  }

  public int getIsHot() {
    return this.IsHot;
  }

  public int getIsStick() {
    return this.IsStick;
  }

  public int getManagerId() {
    return this.ManagerId;
  }

  public String getNewsType() {
    return this.NewsType;
  }

  public String getReleasePeople() {
    return this.ReleasePeople;
  }

  public String getReleaseTime() {
    return this.ReleaseTime;
  }

  public int getSortId() {
    return this.SortId;
  }

  public int getStatus() {
    return this.Status;
  }

  public String getSubTitle() {
    return this.SubTitle;
  }

  public String getThumb() {
    return this.Thumb;
  }

  public String getThumbContent() {
    return this.ThumbContent;
  }

  public String getTitle() {
    return this.Title;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 31 and adds the next field in declaration order.
    // Null strings add 0 and IsDel adds 1 or 0. For example, Id 1 with every other field null,
    // zero or false gives 31 raised to the seventeenth power, wrapped to an int.
    int result = getId();
    result = 31 * result + (getNewsType() != null ? getNewsType().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getSubTitle() != null ? getSubTitle().hashCode() : 0);
    result = 31 * result + (getInnerContent() != null ? getInnerContent().hashCode() : 0);
    result = 31 * result + (getDescribe() != null ? getDescribe().hashCode() : 0);
    result = 31 * result + getSortId();
    result = 31 * result + getBrowseCount();
    result = 31 * result + getStatus();
    result = 31 * result + (getReleasePeople() != null ? getReleasePeople().hashCode() : 0);
    result = 31 * result + (getAddTime() != null ? getAddTime().hashCode() : 0);
    result = 31 * result + (getReleaseTime() != null ? getReleaseTime().hashCode() : 0);
    result = 31 * result + (IsDel ? 1 : 0);
    result = 31 * result + getIsStick();
    result = 31 * result + (getThumb() != null ? getThumb().hashCode() : 0);
    result = 31 * result + getIsHot();
    result = 31 * result + (getThumbContent() != null ? getThumbContent().hashCode() : 0);
    result = 31 * result + getManagerId();
    return result;
  }

  /**
   * This is the only accessor for IsDel; its name follows the is prefix used for booleans.
   */
  public boolean isIsDel() {
    return this.IsDel;
  }

  public void setAddTime(String AddTime) {
    this.AddTime = AddTime;
  }

  public void setBrowseCount(int BrowseCount) {
    this.BrowseCount = BrowseCount;
  }

  public void setDescribe(String Describe) {
    this.Describe = Describe;
  }

  public void setId(int Id) {
    this.Id = Id;
  }

  public void setInnerContent(String InnerContent) {
    this.InnerContent = InnerContent;
  }

  public void setIsDel(boolean IsDel) {
    this.IsDel = IsDel;
  }

  public void setIsHot(int IsHot) {
    this.IsHot = IsHot;
  }

  public void setIsStick(int IsStick) {
    this.IsStick = IsStick;
  }

  public void setManagerId(int ManagerId) {
    this.ManagerId = ManagerId;
  }

  public void setNewsType(String NewsType) {
    this.NewsType = NewsType;
  }

  public void setReleasePeople(String ReleasePeople) {
    this.ReleasePeople = ReleasePeople;
  }

  public void setReleaseTime(String ReleaseTime) {
    this.ReleaseTime = ReleaseTime;
  }

  public void setSortId(int SortId) {
    this.SortId = SortId;
  }

  public void setStatus(int Status) {
    this.Status = Status;
  }

  public void setSubTitle(String SubTitle) {
    this.SubTitle = SubTitle;
  }

  public void setThumb(String Thumb) {
    this.Thumb = Thumb;
  }

  public void setThumbContent(String ThumbContent) {
    this.ThumbContent = ThumbContent;
  }

  public void setTitle(String Title) {
    this.Title = Title;
  }

  @Override
  public String toString() {
    return "RecommendDataModel{" +
        "Id=" + Id +
        ", NewsType='" + NewsType + '\'' +
        ", Title='" + Title + '\'' +
        ", SubTitle='" + SubTitle + '\'' +
        ", InnerContent='" + InnerContent + '\'' +
        ", Describe='" + Describe + '\'' +
        ", SortId=" + SortId +
        ", BrowseCount=" + BrowseCount +
        ", Status=" + Status +
        ", ReleasePeople='" + ReleasePeople + '\'' +
        ", AddTime='" + AddTime + '\'' +
        ", ReleaseTime='" + ReleaseTime + '\'' +
        ", IsDel=" + IsDel +
        ", IsStick=" + IsStick +
        ", Thumb='" + Thumb + '\'' +
        ", IsHot=" + IsHot +
        ", ThumbContent='" + ThumbContent + '\'' +
        ", ManagerId=" + ManagerId +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The wire order is: int, five strings, three ints, three strings, one byte, int, string, int,
    // string, int. The private constructor mirrors it. Swapping two entries would make every later
    // read take data from the wrong slot.
    dest.writeInt(this.Id);
    dest.writeString(this.NewsType);
    dest.writeString(this.Title);
    dest.writeString(this.SubTitle);
    dest.writeString(this.InnerContent);
    dest.writeString(this.Describe);
    dest.writeInt(this.SortId);
    dest.writeInt(this.BrowseCount);
    dest.writeInt(this.Status);
    dest.writeString(this.ReleasePeople);
    dest.writeString(this.AddTime);
    dest.writeString(this.ReleaseTime);
    // The boolean is written as one byte, 1 for true and 0 for false.
    dest.writeByte(this.IsDel ? (byte) 1 : (byte) 0);
    dest.writeInt(this.IsStick);
    dest.writeString(this.Thumb);
    dest.writeInt(this.IsHot);
    dest.writeString(this.ThumbContent);
    dest.writeInt(this.ManagerId);
  }

  public RecommendDataModel() {
  }

  /**
   * Reads back the same sequence writeToParcel produces. Strings written as null come back as
   * null.
   */
  private RecommendDataModel(Parcel in) {
    this.Id = in.readInt();
    this.NewsType = in.readString();
    this.Title = in.readString();
    this.SubTitle = in.readString();
    this.InnerContent = in.readString();
    this.Describe = in.readString();
    this.SortId = in.readInt();
    this.BrowseCount = in.readInt();
    this.Status = in.readInt();
    this.ReleasePeople = in.readString();
    this.AddTime = in.readString();
    this.ReleaseTime = in.readString();
    // Any nonzero byte reads as true, which matches the 1 written for true.
    this.IsDel = in.readByte() != 0;
    this.IsStick = in.readInt();
    this.Thumb = in.readString();
    this.IsHot = in.readInt();
    this.ThumbContent = in.readString();
    this.ManagerId = in.readInt();
  }

  /**
   * Android finds this static field by name to rebuild instances and arrays from a Parcel.
   */
  public static final Creator<RecommendDataModel> CREATOR = new Creator<RecommendDataModel>() {
    @Override
    public RecommendDataModel createFromParcel(Parcel source) {
      return new RecommendDataModel(source);
    }

    @Override
    public RecommendDataModel[] newArray(int size) {
      return new RecommendDataModel[size];
    }
  };
}
