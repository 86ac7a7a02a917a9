/*
 * Holds six values, each in a private field with a plain getter and setter; five of the six names
 * also appear with the same types as fields of MyFriends, though the two classes are not linked by
 * type.
 */
package com.welneria.app.bean;

public class Gxi {

    private int FriendsID;
    private int F_UserID;
    /**
     * Typed as Object, so callers must cast the getter's result; null is its default.
     */
    private Object F_Remak;
    private boolean F_IsFamilyMember;
    private int F_FriendUserID;
    private String CreateOn;

    public int getFriendsID() {
        return FriendsID;
    }

    public void setFriendsID(int FriendsID) {
        this.FriendsID = FriendsID;
    }

    public int getF_UserID() {
        return F_UserID;
    }

    public void setF_UserID(int F_UserID) {
        this.F_UserID = F_UserID;
    }

    public Object getF_Remak() {
        return F_Remak;
    }

    public void setF_Remak(Object F_Remak) {
        this.F_Remak = F_Remak;
    }

    public boolean getF_IsFamilyMember() {
        return F_IsFamilyMember;
    }

    public void setF_IsFamilyMember(boolean F_IsFamilyMember) {
        this.F_IsFamilyMember = F_IsFamilyMember;
    }

    public int getF_FriendUserID() {
        return F_FriendUserID;
    }

    public void setF_FriendUserID(int F_FriendUserID) {
        this.F_FriendUserID = F_FriendUserID;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String CreateOn) {
        this.CreateOn = CreateOn;
    }
}
