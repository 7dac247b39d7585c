/*
 * Holds one message entry: content, a local image path, type strings, a timestamp, ids and four
 * boolean flags. It is Parcelable for passing between Android components, and Comparable so a list
 * can be sorted by time. equals and hashCode both cover all twelve fields. The public constructor
 * fills only nine of them; ServerName, EventType and Id are set by their setters or by Parcel
 * restoration.
 */
package com.obbevex.web_home.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述: 客服消息Model
 */
public class ServiceMessageModel implements Parcelable, Comparable<ServiceMessageModel> {

  private String LocalImageUrl;
  private String ServerName;
  private String MsgType;
  private String EventType;
  private long TimeStamp;
  private String Content;
  private int Id;
  private int UserId;

  /**
   * The four flags start false and change only through the constructor or their setters.
   */
  private boolean isFile = false;
  private boolean isUser = false;
  private boolean isRequest = false;
  private boolean isSuccessful = false;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ServiceMessageModel)) {
      return false;
    }

    ServiceMessageModel that = (ServiceMessageModel) o;

    // The long, the ints and the four flags are compared first, then five null-aware string checks
    // follow.
    if (getTimeStamp() != that.getTimeStamp()) {
      return false;
    }
    if (getId() != that.getId()) {
      return false;
    }
    if (getUserId() != that.getUserId()) {
      return false;
    }
    if (isFile() != that.isFile()) {
      return false;
    }
    if (isUser() != that.isUser()) {
      return false;
    }
    if (isRequest() != that.isRequest()) {
      return false;
    }
    if (isSuccessful() != that.isSuccessful()) {
      return false;
    }
    if (getLocalImageUrl() != null ? !getLocalImageUrl().equals(that.getLocalImageUrl())
        : that.getLocalImageUrl() != null) {
      return false;
    }
    if (getServerName() != null ? !getServerName().equals(that.getServerName())
        : that.getServerName() != null) {
      return false;
    }
    if (getMsgType() != null ? !getMsgType().equals(that.getMsgType())
        : that.getMsgType() != null) {
      return false;
    }
    if (getEventType() != null ? !getEventType().equals(that.getEventType())
        : that.getEventType() != null) {
      return false;
    }
    return getContent() != null ? getContent().equals(that.getContent())
        : that.getContent() == null;
  }

  public String getContent() {
    return this.Content;
  }

  public String getEventType() {
    return this.EventType;
  }

  public int getId() {
    return this.Id;
  }

  public String getLocalImageUrl() {
    return this.LocalImageUrl;
  }

  public String getMsgType() {
    return this.MsgType;
  }

  public String getServerName() {
    return this.ServerName;
  }

  public long getTimeStamp() {
    return this.TimeStamp;
  }

  public int getUserId() {
    return this.UserId;
  }

  @Override
  public int hashCode() {
    int result = getLocalImageUrl() != null ? getLocalImageUrl().hashCode() : 0;
    result = 31 * result + (getServerName() != null ? getServerName().hashCode() : 0);
    result = 31 * result + (getMsgType() != null ? getMsgType().hashCode() : 0);
    result = 31 * result + (getEventType() != null ? getEventType().hashCode() : 0);
    // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves, the same formula
    // Long.hashCode uses. For example, 0x100000002 gives 2 XOR 1 = 3.
    result = 31 * result + (int) (getTimeStamp() ^ (getTimeStamp() >>> 32));
    result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
    result = 31 * result + getId();
    result = 31 * result + getUserId();
    result = 31 * result + (isFile() ? 1 : 0);
    result = 31 * result + (isUser() ? 1 : 0);
    result = 31 * result + (isRequest() ? 1 : 0);
    result = 31 * result + (isSuccessful() ? 1 : 0);
    return result;
  }

  public boolean isFile() {
    return this.isFile;
  }

  public boolean isRequest() {
    return this.isRequest;
  }

  public boolean isSuccessful() {
    return this.isSuccessful;
  }

  public boolean isUser() {
    return this.isUser;
  }

  public void setContent(String Content) {
    this.Content = Content;
  }

  public void setEventType(String EventType) {
    this.EventType = EventType;
  }

  public void setFile(boolean File) {
    this.isFile = File;
  }

  public void setId(int Id) {
    this.Id = Id;
  }

  public void setLocalImageUrl(String LocalImageUrl) {
    this.LocalImageUrl = LocalImageUrl;
  }

  public void setMsgType(String MsgType) {
    this.MsgType = MsgType;
  }

  public void setRequest(boolean Request) {
    this.isRequest = Request;
  }

  public void setServerName(String ServerName) {
    this.ServerName = ServerName;
  }

  public void setSuccessful(boolean Successful) {
    this.isSuccessful = Successful;
  }

  public void setTimeStamp(long TimeStamp) {
    this.TimeStamp = TimeStamp;
  }

  public void setUser(boolean User) {
    this.isUser = User;
  }

  public void setUserId(int UserId) {
    this.UserId = UserId;
  }

  @Override
  public String toString() {
    return "ServiceMessageModel{" +
        "LocalImageUrl='" + LocalImageUrl + '\'' +
        ", ServerName='" + ServerName + '\'' +
        ", MsgType='" + MsgType + '\'' +
        ", EventType='" + EventType + '\'' +
        ", TimeStamp=" + TimeStamp +
        ", Content='" + Content + '\'' +
        ", Id=" + Id +
        ", UserId=" + UserId +
        ", isFile=" + isFile +
        ", isUser=" + isUser +
        ", isRequest=" + isRequest +
        ", isSuccessful=" + isSuccessful +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The wire order is four strings, a long, a string, two ints and four flag bytes. The private
    // constructor reads in this same order.
    dest.writeString(this.LocalImageUrl);
    dest.writeString(this.ServerName);
    dest.writeString(this.MsgType);
    dest.writeString(this.EventType);
    dest.writeLong(this.TimeStamp);
    dest.writeString(this.Content);
    dest.writeInt(this.Id);
    dest.writeInt(this.UserId);
    // Each flag is written as one byte, 1 for true and 0 for false.
    dest.writeByte(this.isFile ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isUser ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isRequest ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isSuccessful ? (byte) 1 : (byte) 0);
  }

  /**
   * 客户端传值实体Model
   */
  public ServiceMessageModel(String localImageUrl, String msgType,
      long timeStamp, String content, int userId, boolean isFile,
      boolean isUser, boolean isRequest, boolean isSuccessful) {
    // ServerName, EventType and Id are not parameters, so they remain null, null and 0 until a
    // setter assigns them.
    LocalImageUrl = localImageUrl;
    MsgType = msgType;
    TimeStamp = timeStamp;
    Content = content;
    UserId = userId;
    this.isFile = isFile;
    this.isUser = isUser;
    this.isRequest = isRequest;
    this.isSuccessful = isSuccessful;
  }

  @Override
  public int compareTo(ServiceMessageModel o) {
    // Orders messages by TimeStamp, oldest first. Using > and < instead of subtraction keeps large
    // gaps from overflowing an int result.
    if (this.getTimeStamp() > o.getTimeStamp()) {
      return 1;
    } else if (this.getTimeStamp() < o.getTimeStamp()) {
      return -1;
    } else {
      // On a timestamp tie, the message with isUser true sorts after the other one. For example,
      // if a and b are both at 1000, a has isUser true and b does not, then a.compareTo(b) is 1
      // and an ascending sort places b first.
      if (this.isUser() != o.isUser()) {
        return this.isUser() ? 1 : -1;
      } else {
        // Returns 0 when both timestamp and isUser match, whatever the content, ids or other flags
        // hold.
        return 0;
      }
    }
  }

  /**
   * Restores the fields in the order writeToParcel wrote them. Strings written as null come back
   * as null.
   */
  private ServiceMessageModel(Parcel in) {
    this.LocalImageUrl = in.readString();
    this.ServerName = in.readString();
    this.MsgType = in.readString();
    this.EventType = in.readString();
    this.TimeStamp = in.readLong();
    this.Content = in.readString();
    this.Id = in.readInt();
    this.UserId = in.readInt();
    // Any nonzero byte reads as true, which matches the 1 written for each true flag.
    this.isFile = in.readByte() != 0;
    this.isUser = in.readByte() != 0;
    this.isRequest = in.readByte() != 0;
    this.isSuccessful = in.readByte() != 0;
  }

  /**
   * Android finds this static field by name to rebuild messages and message arrays from a Parcel.
   */
  public static final Creator<ServiceMessageModel> CREATOR = new Creator<ServiceMessageModel>() {
    @Override
    public ServiceMessageModel createFromParcel(Parcel source) {
      return new ServiceMessageModel(source);
    }

    @Override
    public ServiceMessageModel[] newArray(int size) {
      return new ServiceMessageModel[size];
    }
  };
}
