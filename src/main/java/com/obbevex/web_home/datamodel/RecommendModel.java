/*
 * Describes one image slide for a banner. It extends SimpleBannerInfo from the XBanner library so
 * the banner can ask each item for its title and image source, and it implements Parcelable so
 * slides can be passed between Android components. equals, hashCode, toString and the Parcel code
 * all cover the four fields declared here.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

/**
 * 功能描述: 首页的轮播的图片Model
 */


public class RecommendModel extends SimpleBannerInfo implements Parcelable {

  private String Title;
  private int Id;
  private int SortId;
  private String Thumb;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof RecommendModel)) {
      return false;
    }

    RecommendModel that = (RecommendModel) o;

    if (getId() != that.getId()) {
      return false;
    }
    if (getSortId() != that.getSortId()) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    // Thumb is checked last with a null-aware test, so two slides with null images and otherwise
    // equal fields compare equal.
    return getThumb() != null ? getThumb().equals(that.getThumb()) : that.getThumb() == null;
  }

  public int getId() {
    return this.Id;
  }

  public int getSortId() {
    return this.SortId;
  }

  public String getThumb() {
    return this.Thumb;
  }

  public String getTitle() {
    return this.Title;
  }

  @Override
  public String getXBannerTitle() {
    // The banner shows Title as it is, including null.
    return getTitle();
  }

  public Object getXBannerUrl() {
    // Hands the banner Thumb as its image source. The return type is Object, and a null Thumb is
    // passed through unchanged.
    return getThumb();
  }

  @Override
  public int hashCode() {
    // Starts from Title's hash, or 0 when Title is null, then folds in Id, SortId and Thumb with
    // the multiplier 31.
    int result = getTitle() != null ? getTitle().hashCode() : 0;
    result = 31 * result + getId();
    result = 31 * result + getSortId();
    result = 31 * result + (getThumb() != null ? getThumb().hashCode() : 0);
    return result;
  }

  public void setId(int Id) {
    this.Id = Id;
  }

  public void setSortId(int SortId) {
    this.SortId = SortId;
  }

  public void setThumb(String Thumb) {
    this.Thumb = Thumb;
  }

  public void setTitle(String Title) {
    this.Title = Title;
  }

  @Override
  public String toString() {
    return "RecommendModel{" +
        "Title='" + Title + '\'' +
        ", Id=" + Id +
        ", SortId=" + SortId +
        ", Thumb='" + Thumb + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The wire order is string, int, int, string. The private constructor reads the fields back in
    // the same order.
    dest.writeString(this.Title);
    dest.writeInt(this.Id);
    dest.writeInt(this.SortId);
    dest.writeString(this.Thumb);
  }

  public RecommendModel() {
  }

  private RecommendModel(Parcel in) {
    this.Title = in.readString();
    this.Id = in.readInt();
    this.SortId = in.readInt();
    this.Thumb = in.readString();
  }

  /**
   * Android finds this static field by name to rebuild slides and slide arrays from a Parcel.
   */
  public static final Creator<RecommendModel> CREATOR = new Creator<RecommendModel>() {
    @Override
    public RecommendModel createFromParcel(Parcel source) {
      return new RecommendModel(source);
    }

    @Override
    public RecommendModel[] newArray(int size) {
      return new RecommendModel[size];
    }
  };
}
