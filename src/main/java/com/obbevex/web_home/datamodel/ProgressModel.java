/*
 * Holds five status values for one application record and makes them Parcelable so Android can
 * pass the record between components. equals and hashCode use the same five fields, so two
 * instances with equal values act as one key in a hash-based collection. writeToParcel and the
 * private Parcel constructor must write and read the fields in the same order, or a round trip
 * restores the wrong values.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述: 公示进展Model
 */


public class ProgressModel implements Parcelable {

  private int ApplyId;
  private int ProcessStatus;
  private int IsApprove;
  private int PublicCodeStatus;
  private String NoPassMssage;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ProgressModel)) {
      return false;
    }

    ProgressModel that = (ProgressModel) o;

    if (getApplyId() != that.getApplyId()) {
      return false;
    }
    if (getProcessStatus() != that.getProcessStatus()) {
      return false;
    }
    if (getIsApprove() != that.getIsApprove()) {
      return false;
    }
    if (getPublicCodeStatus() != that.getPublicCodeStatus()) {
      return false;
    }
    // NoPassMssage is the only reference field, so this null-aware test makes two null messages
    // equal instead of throwing.
    return getNoPassMssage() != null ? getNoPassMssage().equals(that.getNoPassMssage())
        : that.getNoPassMssage() == null;
  }

  public int getApplyId() {
    return this.ApplyId;
  }

  public int getIsApprove() {
    return this.IsApprove;
  }

  public String getNoPassMssage() {
    return this.NoPassMssage;
  }

  public int getProcessStatus() {
    return this.ProcessStatus;
  }

  public int getPublicCodeStatus() {
    return this.PublicCodeStatus;
  }

  @Override
  public int hashCode() {
    // Mixes in each field with the multiplier 31. For example, ApplyId 1, ProcessStatus 2, the
    // other ints 0 and a null message step through 1, 33, 1023, 31713 and end at 983103. Large
    // values wrap silently in int arithmetic, which does no harm to a hash.
    int result = getApplyId();
    result = 31 * result + getProcessStatus();
    result = 31 * result + getIsApprove();
    result = 31 * result + getPublicCodeStatus();
    result = 31 * result + (getNoPassMssage() != null ? getNoPassMssage().hashCode() : 0);
    return result;
  }

  public void setApplyId(int ApplyId) {
    this.ApplyId = ApplyId;
  }

  public void setIsApprove(int IsApprove) {
    this.IsApprove = IsApprove;
  }

  public void setNoPassMssage(String NoPassMssage) {
    this.NoPassMssage = NoPassMssage;
  }

  public void setProcessStatus(int ProcessStatus) {
    this.ProcessStatus = ProcessStatus;
  }

  public void setPublicCodeStatus(int PublicCodeStatus) {
    this.PublicCodeStatus = PublicCodeStatus;
  }

  @Override
  public String toString() {
    return "ProgressModel{" +
        "ApplyId=" + ApplyId +
        ", ProcessStatus=" + ProcessStatus +
        ", IsApprove=" + IsApprove +
        ", PublicCodeStatus=" + PublicCodeStatus +
        ", NoPassMssage='" + NoPassMssage + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The sequence int, int, int, int, string is the wire format. The private constructor reads it
    // back in this exact order, so adding or moving a field means changing both places.
    dest.writeInt(this.ApplyId);
    dest.writeInt(this.ProcessStatus);
    dest.writeInt(this.IsApprove);
    dest.writeInt(this.PublicCodeStatus);
    dest.writeString(this.NoPassMssage);
  }

  public ProgressModel() {
  }

  private ProgressModel(Parcel in) {
    this.ApplyId = in.readInt();
    this.ProcessStatus = in.readInt();
    this.IsApprove = in.readInt();
    this.PublicCodeStatus = in.readInt();
    // readString returns null where writeString wrote null, so a null NoPassMssage survives the
    // round trip.
    this.NoPassMssage = in.readString();
  }

  /**
   * Android finds this static field by name to rebuild single instances and arrays from a Parcel.
   */
  public static final Creator<ProgressModel> CREATOR = new Creator<ProgressModel>() {
    @Override
    public ProgressModel createFromParcel(Parcel source) {
      return new ProgressModel(source);
    }

    @Override
    public ProgressModel[] newArray(int size) {
      return new ProgressModel[size];
    }
  };
}
