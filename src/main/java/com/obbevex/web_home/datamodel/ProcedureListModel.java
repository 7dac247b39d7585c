/*
 * Represents one step of a site application, identified by its process id and number, and can
 * travel inside an Intent or Bundle as a Parcelable. Two steps are equal when both fields match,
 * and the hash is built from the same two fields, so the pair stays consistent in hash-based
 * collections.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述: 建站申请的一个步骤，ProcessId 5-10 依次为网站类型、协议、营业执照、身份证正面、身份证反面、完成
 */
public class ProcedureListModel implements Parcelable {

    private int ProcessId;
    private String Number;

    public ProcedureListModel() {
    }

    public int getProcessId() {
        return ProcessId;
    }

    public String getNumber() {
        return Number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProcedureListModel)) return false;
        ProcedureListModel that = (ProcedureListModel) o;
        // A null Number equals only another null Number, so two steps with id 5 and no number
        // compare equal.
        return ProcessId == that.ProcessId && (Number != null ? Number.equals(that.Number) : that.Number == null);
    }

    @Override
    public int hashCode() {
        // Example: id 5 with a null Number hashes to 31 * 5 + 0 = 155.
        return 31 * ProcessId + (Number != null ? Number.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeInt(this.ProcessId);
        dest.writeString(this.Number);
    }

    private ProcedureListModel(Parcel in) {
        this.ProcessId = in.readInt();
        this.Number = in.readString();
    }

    public static final Parcelable.Creator<ProcedureListModel> CREATOR = new Parcelable.Creator<ProcedureListModel>() {
        @Override
        public ProcedureListModel createFromParcel(Parcel source) {
            return new ProcedureListModel(source);
        }

        @Override
        public ProcedureListModel[] newArray(int size) {
            return new ProcedureListModel[size];
        }
    };
}
