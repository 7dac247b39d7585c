/*
 * Models one emoji entry as a numeric id plus its character text, which can be compared by both
 * fields and passed through an Android Parcel as id then character. The no-argument constructor,
 * the Parcel constructor and the character accessors are package-private, so only classes in this
 * package can build entries or read and set the character, while id stays public.
 */
package com.obbevex.web_home.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述 emoji表情model
 */

public class MsgEmojiModle implements Parcelable {

    private int id;
    private String character;

    MsgEmojiModle() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    String getCharacter() {
        return character;
    }

    void setCharacter(String character) {
        this.character = character;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgEmojiModle)) {
            return false;
        }

        MsgEmojiModle emojiModle = (MsgEmojiModle) o;

        if (getId() != emojiModle.getId()) {
            return false;
        }
        // Entries are equal only when both ids match and both characters match, with two nulls
        // counting as equal.
        return getCharacter() != null ? getCharacter().equals(emojiModle.getCharacter()) : emojiModle.getCharacter() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; id 5 with a null character gives 31*5+0 = 155.
        int result = getId();
        result = 31 * result + (getCharacter() != null ? getCharacter().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MsgEmojiModle{" +
                "id=" + id +
                ", character='" + character + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read id and then character in this same order.
        dest.writeInt(this.id);
        dest.writeString(this.character);
    }


    MsgEmojiModle(Parcel in) {
        this.id = in.readInt();
        this.character = in.readString();
    }

    public static final Creator<MsgEmojiModle> CREATOR = new Creator<MsgEmojiModle>() {
        @Override
        public MsgEmojiModle createFromParcel(Parcel source) {
            return new MsgEmojiModle(source);
        }

        @Override
        public MsgEmojiModle[] newArray(int size) {
            return new MsgEmojiModle[size];
        }
    };
}
