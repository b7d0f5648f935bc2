// Stand-in for EaseUI 3.x (com.hyphenate.easeui.domain.EaseUser): a contact with a nickname and the initial letter it is sorted under.
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nickname;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname == null ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInitialLetter() {
        String name = getNickname();
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
