/*
 * Value object for one group-chat member that Android can pass between components as a Parcelable.
 * With Gson, the fields marked @Expose are the ones written when Gson is set to honour that
 * annotation. Identity in equals and hashCode rests on userName alone, and getShowName chooses the
 * label to display from the name fields in a fixed order of precedence. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package cn.edu.zalvedor.zhhlg.huanxin.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * 群聊成员
 */
public class ChatRoomMemberVO implements Parcelable {
    @Expose
    private String userName;
    @Expose
    private String name;
    @Expose
    private String nick;
    @Expose
    private int lvl;
    @Expose
    private String photo;
    private String markName;

    public ChatRoomMemberVO(String userName, String name) {
        this.userName = userName;
        this.name = name;
    }

    public ChatRoomMemberVO(String userName) {
        this.userName = userName;
    }

    public ChatRoomMemberVO(String userName, String name, String nick, int lvl, String photo) {
        this.userName = userName;
        this.name = name;
        this.nick = nick;
        this.lvl = lvl;
        this.photo = photo;
    }

    public ChatRoomMemberVO(String userName, String name, String photo) {
        this.userName = userName;
        this.name = name;
        this.photo = photo;
    }

    public ChatRoomMemberVO(String userName, String name, String nick, String photo) {
        this.userName = userName;
        this.name = name;
        this.nick = nick;
        this.photo = photo;
    }

    public ChatRoomMemberVO(String userName, String name, String nick, int lvl, String photo, String markName) {
        this.userName = userName;
        this.name = name;
        this.nick = nick;
        this.lvl = lvl;
        this.photo = photo;
        this.markName = markName;
    }

    /**
     * Reads in exactly the order writeToParcel writes: userName, name, nick, lvl, photo, markName.
     * Reordering one side without the other shifts every later value into the wrong field.
     */
    public ChatRoomMemberVO(Parcel parcel) {
        userName = parcel.readString();
        name = parcel.readString();
        nick = parcel.readString();
        lvl = parcel.readInt();
        photo = parcel.readString();
        markName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeInt(lvl);
        dest.writeString(photo);
        dest.writeString(markName);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof ChatRoomMemberVO)) {
            return false;
        } else {
            ChatRoomMemberVO member = (ChatRoomMemberVO) o;
            // When the other member's userName is null or empty, the check falls back to Object
            // identity, so two blank members are equal only if they are the same instance.
            if (TextUtils.isEmpty(member.userName)) {
                return super.equals(o);
            } else {
                if (!member.userName.equals(userName)) {
                    return false;
                }
            }

        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: identity hash when userName is empty, otherwise the string hash, so
        // members with equal userNames land in the same HashMap or HashSet bucket.
        if (TextUtils.isEmpty(userName)) {
            return super.hashCode();
        }
        return userName.hashCode();
    }

    /**
     * Android calls createFromParcel to rebuild a member from a Parcel, and newArray to allocate
     * typed arrays when unparcelling arrays.
     */
    public static final Creator<ChatRoomMemberVO> CREATOR = new Creator<ChatRoomMemberVO>() {
        public ChatRoomMemberVO createFromParcel(Parcel source) {
            return new ChatRoomMemberVO(source);
        }

        public ChatRoomMemberVO[] newArray(int size) {
            return new ChatRoomMemberVO[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /**
     * Precedence is markName, then nick, then name, then userName, skipping null or empty values.
     * For example, markName "" and nick "Tom" give "Tom", and if all three are empty the userName
     * is returned even when it is null.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(markName)) {
            return markName;
        } else if (!TextUtils.isEmpty(nick)) {
            return nick;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return userName;
        }
    }

    @Override
    public String toString() {
        return "ChatRoomMemberVO{" +
                "userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", lvl=" + lvl +
                ", photo='" + photo + '\'' +
                ", markName='" + markName + '\'' +
                '}';
    }
}
