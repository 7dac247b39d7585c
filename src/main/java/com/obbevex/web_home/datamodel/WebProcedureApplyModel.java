/*
 * Pairs an apply count with a list of ProcedureListModel entries and parcels both. The list is
 * written with writeTypedList and rebuilt with createTypedArrayList using
 * ProcedureListModel.CREATOR, so each element's own parceling code does the per-item work. equals
 * and hashCode cover both fields.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WebProcedureApplyModel implements Parcelable {

    private int ApplyCount;
    private List<ProcedureListModel> ProcessList;

    public WebProcedureApplyModel() {
    }

    public int getApplyCount() {
        return ApplyCount;
    }

    public void setApplyCount(int ApplyCount) {
        this.ApplyCount = ApplyCount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<ProcedureListModel> getProcessList() {
        return ProcessList;
    }

    public void setProcessList(List<ProcedureListModel> ProcessList) {
        this.ProcessList = ProcessList;
    }

    @Override
    public String toString() {
        return "WebProcedureApplyModel{" +
                "ApplyCount=" + ApplyCount +
                ", ProcessList=" + ProcessList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ApplyCount);
        // Each element is written through its own writeToParcel, after the count, so the
        // constructor must read the count first.
        dest.writeTypedList(this.ProcessList);
    }

    private WebProcedureApplyModel(Parcel in) {
        this.ApplyCount = in.readInt();
        // Rebuilds the list as a new ArrayList, so the receiver never shares the sender's list
        // instance.
        this.ProcessList = in.createTypedArrayList(ProcedureListModel.CREATOR);
    }

    public static final Parcelable.Creator<WebProcedureApplyModel> CREATOR = new Parcelable.Creator<WebProcedureApplyModel>() {
        @Override
        public WebProcedureApplyModel createFromParcel(Parcel source) {
            return new WebProcedureApplyModel(source);
        }

        @Override
        public WebProcedureApplyModel[] newArray(int size) {
            return new WebProcedureApplyModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebProcedureApplyModel)) return false;

        WebProcedureApplyModel that = (WebProcedureApplyModel) o;

        if (getApplyCount() != that.getApplyCount()) return false;
        // List.equals compares elements pairwise in order using ProcedureListModel.equals, so the
        // same entries in a different order are unequal.
        return getProcessList() != null ? getProcessList().equals(that.getProcessList()) : that.getProcessList() == null;
    }

    @Override
    public int hashCode() {
        int result = getApplyCount();
        // Delegates to the list's hash, which depends on every element's hashCode; a null list
        // adds 0.
        result = 31 * result + (getProcessList() != null ? getProcessList().hashCode() : 0);
        return result;
    }


}
