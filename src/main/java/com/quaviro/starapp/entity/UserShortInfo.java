/*
 * Immutable avatar, nick and content strings for one user. It is Serializable, so it can travel in
 * an Intent or Bundle.
 */
package com.quaviro.starapp.entity;

import java.io.Serializable;

public class UserShortInfo implements Serializable {

    private final String mAvatar;
    private final String mNick;
    private final String mContent;

    public UserShortInfo(String avatar, String nick, String content) {
        mAvatar = avatar;
        mNick = nick;
        mContent = content;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getNick() {
        return mNick;
    }

    public String getContent() {
        return mContent;
    }
}
