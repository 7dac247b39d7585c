/*
 * Holds a user's profile, address, account flags, password and a nested ProgressModel, with value
 * equality, a string form and Parcel transport. equals and hashCode cover all sixteen fields, and
 * for progressModel they rely on ProgressModel's own equals and hashCode. writeToParcel and the
 * protected Parcel constructor keep one field order, with progressModel last as a nested
 * Parcelable. UserInfo stores this object as JSON, keeps its Password across server updates, and
 * treats an Id of 0 as no user.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable {

    /**
     * Strings start null and ints start at 0; the setters store any value unchecked.
     */
    private String Avatar;
    private String DutyName;
    private String CompanyName;
    private String UserName;
    private String RegiAddre;
    private int IsApprove;
    private String RegiAddreInfo;
    private String AddreArea;
    private int IsLock;
    private String WeChatCode;
    /**
     * UserInfo.updateUser copies this value from the local model into each model it saves, so a
     * server copy without it keeps the local one.
     */
    private String Password;
    private String Telephone;
    private String AddreCity;
    /**
     * UserInfo.isLogin reads this: 0, the default, means signed out, and any other value means
     * signed in.
     */
    private int Id;
    private String AddreProvince;

    /**
     * Compares the three ints first, then the twelve strings with a null-aware test in which two
     * nulls match, and last progressModel through ProgressModel.equals. The instanceof test lets a
     * subclass instance compare equal to a base instance with the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserModel)) return false;

        UserModel userModel = (UserModel) o;

        if (getIsApprove() != userModel.getIsApprove()) return false;
        if (getIsLock() != userModel.getIsLock()) return false;
        if (getId() != userModel.getId()) return false;
        if (getAvatar() != null ? !getAvatar().equals(userModel.getAvatar()) : userModel.getAvatar() != null)
            return false;
        if (getDutyName() != null ? !getDutyName().equals(userModel.getDutyName()) : userModel.getDutyName() != null)
            return false;
        if (getCompanyName() != null ? !getCompanyName().equals(userModel.getCompanyName()) : userModel.getCompanyName() != null)
            return false;
        if (getUserName() != null ? !getUserName().equals(userModel.getUserName()) : userModel.getUserName() != null)
            return false;
        if (getRegiAddre() != null ? !getRegiAddre().equals(userModel.getRegiAddre()) : userModel.getRegiAddre() != null)
            return false;
        if (getRegiAddreInfo() != null ? !getRegiAddreInfo().equals(userModel.getRegiAddreInfo()) : userModel.getRegiAddreInfo() != null)
            return false;
        if (getAddreArea() != null ? !getAddreArea().equals(userModel.getAddreArea()) : userModel.getAddreArea() != null)
            return false;
        if (getWeChatCode() != null ? !getWeChatCode().equals(userModel.getWeChatCode()) : userModel.getWeChatCode() != null)
            return false;
        if (getPassword() != null ? !getPassword().equals(userModel.getPassword()) : userModel.getPassword() != null)
            return false;
        if (getTelephone() != null ? !getTelephone().equals(userModel.getTelephone()) : userModel.getTelephone() != null)
            return false;
        if (getAddreCity() != null ? !getAddreCity().equals(userModel.getAddreCity()) : userModel.getAddreCity() != null)
            return false;
        if (getAddreProvince() != null ? !getAddreProvince().equals(userModel.getAddreProvince()) : userModel.getAddreProvince() != null)
            return false;
        // If both progressModel values are null this gives true, and if only one is null it gives
        // false.
        return getProgressModel() != null ? getProgressModel().equals(userModel.getProgressModel()) : userModel.getProgressModel() == null;

    }

    public String getAddreArea() {
        return AddreArea;
    }

    public String getAddreCity() {
        return AddreCity;
    }

    public String getAddreProvince() {
        return AddreProvince;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getDutyName() {
        return DutyName;
    }

    public int getId() {
        return Id;
    }

    public int getIsApprove() {
        return IsApprove;
    }

    public int getIsLock() {
        return IsLock;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * Returns null for a new UserModel and for any JSON or Parcel that carried no progress object.
     */
    public ProgressModel getProgressModel() {
        return progressModel;
    }

    public String getRegiAddre() {
        return RegiAddre;
    }

    public String getRegiAddreInfo() {
        return RegiAddreInfo;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getUserName() {
        return UserName;
    }

    public String getWeChatCode() {
        return WeChatCode;
    }

    /**
     * Mixes the sixteen fields in declaration order, multiplying by 31 at each step, with a null
     * field adding 0. progressModel enters through ProgressModel.hashCode. All fields null or zero
     * give 0, and Id 1 alone gives 31 squared, 961, because two fields follow it.
     */
    @Override
    public int hashCode() {
        int result = getAvatar() != null ? getAvatar().hashCode() : 0;
        result = 31 * result + (getDutyName() != null ? getDutyName().hashCode() : 0);
        result = 31 * result + (getCompanyName() != null ? getCompanyName().hashCode() : 0);
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getRegiAddre() != null ? getRegiAddre().hashCode() : 0);
        result = 31 * result + getIsApprove();
        result = 31 * result + (getRegiAddreInfo() != null ? getRegiAddreInfo().hashCode() : 0);
        result = 31 * result + (getAddreArea() != null ? getAddreArea().hashCode() : 0);
        result = 31 * result + getIsLock();
        result = 31 * result + (getWeChatCode() != null ? getWeChatCode().hashCode() : 0);
        result = 31 * result + (getPassword() != null ? getPassword().hashCode() : 0);
        result = 31 * result + (getTelephone() != null ? getTelephone().hashCode() : 0);
        result = 31 * result + (getAddreCity() != null ? getAddreCity().hashCode() : 0);
        result = 31 * result + getId();
        result = 31 * result + (getAddreProvince() != null ? getAddreProvince().hashCode() : 0);
        result = 31 * result + (getProgressModel() != null ? getProgressModel().hashCode() : 0);
        return result;
    }

    public void setAddreArea(String addreArea) {
        AddreArea = addreArea;
    }

    public void setAddreCity(String addreCity) {
        AddreCity = addreCity;
    }

    public void setAddreProvince(String addreProvince) {
        AddreProvince = addreProvince;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setDutyName(String dutyName) {
        DutyName = dutyName;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setIsApprove(int isApprove) {
        IsApprove = isApprove;
    }

    public void setIsLock(int isLock) {
        IsLock = isLock;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * Accepts null; UserInfo.updateUser tests for null here to decide whether to keep the local
     * progress.
     */
    public void setProgressModel(ProgressModel progressModel) {
        this.progressModel = progressModel;
    }

    public void setRegiAddre(String regiAddre) {
        RegiAddre = regiAddre;
    }

    public void setRegiAddreInfo(String regiAddreInfo) {
        RegiAddreInfo = regiAddreInfo;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setWeChatCode(String weChatCode) {
        WeChatCode = weChatCode;
    }

    /**
     * Prints all sixteen fields, strings in single quotes, and progressModel through its own
     * toString, which prints null when it is absent.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "Avatar='" + Avatar + '\'' +
                ", DutyName='" + DutyName + '\'' +
                ", CompanyName='" + CompanyName + '\'' +
                ", UserName='" + UserName + '\'' +
                ", RegiAddre='" + RegiAddre + '\'' +
                ", IsApprove=" + IsApprove +
                ", RegiAddreInfo='" + RegiAddreInfo + '\'' +
                ", AddreArea='" + AddreArea + '\'' +
                ", IsLock=" + IsLock +
                ", WeChatCode='" + WeChatCode + '\'' +
                ", Password='" + Password + '\'' +
                ", Telephone='" + Telephone + '\'' +
                ", AddreCity='" + AddreCity + '\'' +
                ", Id=" + Id +
                ", AddreProvince='" + AddreProvince + '\'' +
                ", progressModel=" + progressModel +
                '}';
    }

    /**
     * Starts null. Although it is declared after the methods, it takes part in equals, hashCode,
     * toString and the Parcel steps like the other fields.
     */
    private ProgressModel progressModel;


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is Avatar, DutyName, CompanyName, UserName, RegiAddre, IsApprove, RegiAddreInfo,
     * AddreArea, IsLock, WeChatCode, Password, Telephone, AddreCity, Id, AddreProvince,
     * progressModel. The Parcel constructor reads the same list, so a field moved here without the
     * same move there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Avatar);
        dest.writeString(this.DutyName);
        dest.writeString(this.CompanyName);
        dest.writeString(this.UserName);
        dest.writeString(this.RegiAddre);
        dest.writeInt(this.IsApprove);
        dest.writeString(this.RegiAddreInfo);
        dest.writeString(this.AddreArea);
        dest.writeInt(this.IsLock);
        dest.writeString(this.WeChatCode);
        dest.writeString(this.Password);
        dest.writeString(this.Telephone);
        dest.writeString(this.AddreCity);
        dest.writeInt(this.Id);
        dest.writeString(this.AddreProvince);
        // writeParcelable records the nested object's class name before its data, or a null
        // marker, so the reader gets either a rebuilt ProgressModel or null.
        dest.writeParcelable(this.progressModel, flags);
    }

    /**
     * Creates an empty user with Id 0, which UserInfo treats as logged out.
     */
    public UserModel() {
    }

    /**
     * Protected, unlike the private Parcel constructors of the other models, so a subclass can
     * call it; it reads the values in the exact write order.
     */
    protected UserModel(Parcel in) {
        this.Avatar = in.readString();
        this.DutyName = in.readString();
        this.CompanyName = in.readString();
        this.UserName = in.readString();
        this.RegiAddre = in.readString();
        this.IsApprove = in.readInt();
        this.RegiAddreInfo = in.readString();
        this.AddreArea = in.readString();
        this.IsLock = in.readInt();
        this.WeChatCode = in.readString();
        this.Password = in.readString();
        this.Telephone = in.readString();
        this.AddreCity = in.readString();
        this.Id = in.readInt();
        this.AddreProvince = in.readString();
        // Passes ProgressModel's class loader so the nested class named in the Parcel can be found
        // when it is rebuilt.
        this.progressModel = in.readParcelable(ProgressModel.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
