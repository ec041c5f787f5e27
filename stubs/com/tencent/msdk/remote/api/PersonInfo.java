// Stand-in for the MSDK sign-in SDK, which no registry serves: one user's profile.
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName = "";
    public String openId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String province = "";
    public String city = "";
    public boolean isFriend;
    public float distance;
    public String lang = "";
    public String country = "";
}
