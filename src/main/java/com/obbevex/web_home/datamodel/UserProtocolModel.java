/*
 * Holds one record of protocol data (ints, Strings and one boolean) and lets it cross Android
 * component boundaries as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * fields in the same order and with matching types, because a Parcel stores bare values with no
 * field names. CREATOR is the hook Android uses to rebuild instances. equals and hashCode both
 * cover every field, so instances with equal contents match in sets and maps.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Plain mutable holder: every field has a public getter and setter, and the no-argument
 * constructor leaves Strings null and numbers zero.
 */
public class UserProtocolModel implements Parcelable {

    private int Id;
    private String Title;
    private String SubTitle; //副标题
    private String InnerContent;
    private String Describe;
    private int SortId;
    private int ProtocolType;
    private int IsShow;
    private int Status;
    private String ReleasePeople;
    private String AddTime;
    private String ReleaseTime;
    /**
     * The only non-int, non-String field; it crosses the Parcel as a single byte.
     */
    private boolean IsDel;
    private int IsStick;
    private String Telephone;

    public UserProtocolModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong value.
     */
    protected UserProtocolModel(Parcel in) {
        Id = in.readInt();
        Title = in.readString();
        SubTitle = in.readString();
        InnerContent = in.readString();
        Describe = in.readString();
        SortId = in.readInt();
        ProtocolType = in.readInt();
        IsShow = in.readInt();
        Status = in.readInt();
        ReleasePeople = in.readString();
        AddTime = in.readString();
        ReleaseTime = in.readString();
        // Any nonzero byte becomes true. writeToParcel only writes 1 or 0, so a round trip keeps
        // the value.
        IsDel = in.readByte() != 0;
        IsStick = in.readInt();
        Telephone = in.readString();
    }

    /**
     * Android finds this through the public static field named CREATOR. Renaming it or making it
     * non-static breaks unparcelling.
     */
    public static final Creator<UserProtocolModel> CREATOR = new Creator<UserProtocolModel>() {
        @Override
        public UserProtocolModel createFromParcel(Parcel in) {
            return new UserProtocolModel(in);
        }

        @Override
        public UserProtocolModel[] newArray(int size) {
            // Returns size empty (null) slots, which the caller fills when reading a typed array.
            return new UserProtocolModel[size];
        }
    };

    public String getAddTime() {
        return AddTime;
    }

    public String getDescribe() {
        return Describe;
    }

    public int getId() {
        return Id;
    }

    public String getInnerContent() {
        return InnerContent;
    }

    public int getIsShow() {
        return IsShow;
    }

    public int getIsStick() {
        return IsStick;
    }

    public int getProtocolType() {
        return ProtocolType;
    }

    public String getReleasePeople() {
        return ReleasePeople;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }

    public int getSortId() {
        return SortId;
    }

    public int getStatus() {
        return Status;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Named isIsDel because the field itself is IsDel, so any reflective or bean-style mapping
     * sees the property under that name.
     */
    public boolean isIsDel() {
        return IsDel;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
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

    public void setIsShow(int IsShow) {
        this.IsShow = IsShow;
    }

    public void setIsStick(int IsStick) {
        this.IsStick = IsStick;
    }

    public void setProtocolType(int ProtocolType) {
        this.ProtocolType = ProtocolType;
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

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    @Override
    public String toString() {
        // Prints every field. Strings are wrapped in single quotes, so a null String shows as
        // 'null' and an empty one as ''.
        return "UserProtocolModel{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", InnerContent='" + InnerContent + '\'' +
                ", Describe='" + Describe + '\'' +
                ", SortId=" + SortId +
                ", ProtocolType=" + ProtocolType +
                ", IsShow=" + IsShow +
                ", Status=" + Status +
                ", ReleasePeople='" + ReleasePeople + '\'' +
                ", AddTime='" + AddTime + '\'' +
                ", ReleaseTime='" + ReleaseTime + '\'' +
                ", IsDel=" + IsDel +
                ", IsStick=" + IsStick +
                ", Telephone='" + Telephone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because writeToParcel writes only primitives and Strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must mirror the Parcel constructor field for field: int, four Strings,
        // four ints, three Strings, byte, int, String.
        dest.writeInt(Id);
        dest.writeString(Title);
        dest.writeString(SubTitle);
        dest.writeString(InnerContent);
        dest.writeString(Describe);
        dest.writeInt(SortId);
        dest.writeInt(ProtocolType);
        dest.writeInt(IsShow);
        dest.writeInt(Status);
        dest.writeString(ReleasePeople);
        dest.writeString(AddTime);
        dest.writeString(ReleaseTime);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (IsDel ? 1 : 0));
        dest.writeInt(IsStick);
        dest.writeString(Telephone);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, and a null argument returns false here.
        if (!(o instanceof UserProtocolModel)) return false;
        UserProtocolModel that = (UserProtocolModel) o;
        // Primitives are compared with ==. Strings go through Objects.equals, which treats two
        // nulls as equal and a null and a non-null as unequal.
        return getId() == that.getId() &&
                getSortId() == that.getSortId() &&
                getProtocolType() == that.getProtocolType() &&
                getIsShow() == that.getIsShow() &&
                getStatus() == that.getStatus() &&
                IsDel == that.IsDel &&
                getIsStick() == that.getIsStick() &&
                Objects.equals(getTitle(), that.getTitle()) &&
                Objects.equals(getSubTitle(), that.getSubTitle()) &&
                Objects.equals(getInnerContent(), that.getInnerContent()) &&
                Objects.equals(getDescribe(), that.getDescribe()) &&
                Objects.equals(getReleasePeople(), that.getReleasePeople()) &&
                Objects.equals(getAddTime(), that.getAddTime()) &&
                Objects.equals(getReleaseTime(), that.getReleaseTime()) &&
                Objects.equals(getTelephone(), that.getTelephone());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal objects hash equally. Changing any
        // field through a setter changes the hash, which strands an instance already stored in a
        // HashSet or HashMap.
        return Objects.hash(getId(), getTitle(), getSubTitle(), getInnerContent(), getDescribe(), getSortId(), getProtocolType(), getIsShow(), getStatus(), getReleasePeople(), getAddTime(), getReleaseTime(), IsDel, getIsStick(), getTelephone());
    }
}
