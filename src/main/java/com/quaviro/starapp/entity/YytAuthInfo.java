/*
 * Mutable login record; the defaults are uid 0, no token and isLogin false.
 */
package com.quaviro.starapp.entity;

public class YytAuthInfo {
    public long yytUid;
    public String yytToken;
    public boolean isLogin;
}
