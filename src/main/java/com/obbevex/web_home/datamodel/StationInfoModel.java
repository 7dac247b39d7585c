/*
 * Holds one application record of ten fields, seven ints and three strings, and gives it value
 * equality, a readable string form and transport through an Android Parcel. equals and hashCode
 * both cover all ten fields, so two records are equal only when every field matches, and equal
 * records hash alike. writeToParcel and the private Parcel constructor must keep the same field
 * order and types, because a Parcel stores values by position, not by name. CREATOR is the
 * Parcelable entry point that rebuilds records from a Parcel.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *站点信息
 */


public class StationInfoModel implements Parcelable {
    /**
     * Every field starts at 0 or null, and the setters store any value unchecked, including null
     * strings and negative ints.
     */
    private int ApplyType;
    private String BusinessLicense;
    private String IDCardCodeImgRear;
    private int PresentProcessId;
    private int ProcessStatus;
    private String IDCardCodeImgFront;
    private int IsAgreeProto;
    private int ApplyId;
    private int UserId;
    private int WebType;

    /**
     * Compares the seven ints first, then each string with a null-aware test in which two nulls
     * match and a null against a non-null string differs. The instanceof test lets a subclass
     * instance compare equal to a base instance with the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StationInfoModel)) return false;

        StationInfoModel model = (StationInfoModel) o;

        if (getApplyType() != model.getApplyType()) return false;
        if (getPresentProcessId() != model.getPresentProcessId()) return false;
        if (getProcessStatus() != model.getProcessStatus()) return false;
        if (getIsAgreeProto() != model.getIsAgreeProto()) return false;
        if (getApplyId() != model.getApplyId()) return false;
        if (getUserId() != model.getUserId()) return false;
        if (getWebType() != model.getWebType()) return false;
        if (getBusinessLicense() != null ? !getBusinessLicense().equals(model.getBusinessLicense()) : model.getBusinessLicense() != null)
            return false;
        if (getIDCardCodeImgRear() != null ? !getIDCardCodeImgRear().equals(model.getIDCardCodeImgRear()) : model.getIDCardCodeImgRear() != null)
            return false;
        // The last string test returns its result directly: if both IDCardCodeImgFront values are
        // null it gives true, and if only one is null it gives false.
        return getIDCardCodeImgFront() != null ? getIDCardCodeImgFront().equals(model.getIDCardCodeImgFront()) : model.getIDCardCodeImgFront() == null;

    }

    public int getApplyId() {
        return ApplyId;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public String getBusinessLicense() {
        return BusinessLicense;
    }

    public String getIDCardCodeImgFront() {
        return IDCardCodeImgFront;
    }

    public String getIDCardCodeImgRear() {
        return IDCardCodeImgRear;
    }

    public int getIsAgreeProto() {
        return IsAgreeProto;
    }

    public int getPresentProcessId() {
        return PresentProcessId;
    }

    public int getProcessStatus() {
        return ProcessStatus;
    }

    public int getUserId() {
        return UserId;
    }

    public int getWebType() {
        return WebType;
    }

    /**
     * Folds the fields in declaration order, multiplying by 31 at each step, with a null string
     * adding 0. All fields zero or null give 0, and ApplyType 1 with the rest zero gives 31 to the
     * ninth power, which overflows and wraps in int arithmetic. Any field added to equals must be
     * added here too, or equal records could hash differently.
     */
    @Override
    public int hashCode() {
        int result = getApplyType();
        result = 31 * result + (getBusinessLicense() != null ? getBusinessLicense().hashCode() : 0);
        result = 31 * result + (getIDCardCodeImgRear() != null ? getIDCardCodeImgRear().hashCode() : 0);
        result = 31 * result + getPresentProcessId();
        result = 31 * result + getProcessStatus();
        result = 31 * result + (getIDCardCodeImgFront() != null ? getIDCardCodeImgFront().hashCode() : 0);
        result = 31 * result + getIsAgreeProto();
        result = 31 * result + getApplyId();
        result = 31 * result + getUserId();
        result = 31 * result + getWebType();
        return result;
    }

    public void setApplyId(int applyId) {
        ApplyId = applyId;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setBusinessLicense(String businessLicense) {
        BusinessLicense = businessLicense;
    }

    public void setIDCardCodeImgFront(String IDCardCodeImgFront) {
        this.IDCardCodeImgFront = IDCardCodeImgFront;
    }

    public void setIDCardCodeImgRear(String IDCardCodeImgRear) {
        this.IDCardCodeImgRear = IDCardCodeImgRear;
    }

    public void setIsAgreeProto(int isAgreeProto) {
        IsAgreeProto = isAgreeProto;
    }

    public void setPresentProcessId(int presentProcessId) {
        PresentProcessId = presentProcessId;
    }

    public void setProcessStatus(int processStatus) {
        ProcessStatus = processStatus;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setWebType(int webType) {
        WebType = webType;
    }

    /**
     * Prints every raw field, with strings in single quotes; a null string prints as null inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "StationInfoModel{" +
                "ApplyType=" + ApplyType +
                ", BusinessLicense='" + BusinessLicense + '\'' +
                ", IDCardCodeImgRear='" + IDCardCodeImgRear + '\'' +
                ", PresentProcessId=" + PresentProcessId +
                ", ProcessStatus=" + ProcessStatus +
                ", IDCardCodeImgFront='" + IDCardCodeImgFront + '\'' +
                ", IsAgreeProto=" + IsAgreeProto +
                ", ApplyId=" + ApplyId +
                ", UserId=" + UserId +
                ", WebType=" + WebType +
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
     * Writes the fields in this order: ApplyType, BusinessLicense, IDCardCodeImgRear,
     * PresentProcessId, ProcessStatus, IDCardCodeImgFront, IsAgreeProto, ApplyId, UserId, WebType.
     * Reordering or inserting a field here without the same change in the Parcel constructor
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ApplyType);
        dest.writeString(this.BusinessLicense);
        dest.writeString(this.IDCardCodeImgRear);
        dest.writeInt(this.PresentProcessId);
        dest.writeInt(this.ProcessStatus);
        dest.writeString(this.IDCardCodeImgFront);
        dest.writeInt(this.IsAgreeProto);
        dest.writeInt(this.ApplyId);
        dest.writeInt(this.UserId);
        dest.writeInt(this.WebType);
    }

    /**
     * Creates an empty record with ints at 0 and strings at null, for the setters to fill.
     */
    public StationInfoModel() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; readString returns null
     * for a string that was written as null, so null fields survive the round trip.
     */
    private StationInfoModel(Parcel in) {
        this.ApplyType = in.readInt();
        this.BusinessLicense = in.readString();
        this.IDCardCodeImgRear = in.readString();
        this.PresentProcessId = in.readInt();
        this.ProcessStatus = in.readInt();
        this.IDCardCodeImgFront = in.readString();
        this.IsAgreeProto = in.readInt();
        this.ApplyId = in.readInt();
        this.UserId = in.readInt();
        this.WebType = in.readInt();
    }

    /**
     * createFromParcel delegates to the private constructor, and newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Parcelable.Creator<StationInfoModel> CREATOR = new Parcelable.Creator<StationInfoModel>() {
        @Override
        public StationInfoModel createFromParcel(Parcel source) {
            return new StationInfoModel(source);
        }

        @Override
        public StationInfoModel[] newArray(int size) {
            return new StationInfoModel[size];
        }
    };
}
