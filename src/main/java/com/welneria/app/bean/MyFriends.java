/*
 * Holds fourteen values, each in a private field with a getter that returns it and a setter that
 * replaces it; nothing computes one field from another, so py is stored exactly as set rather than
 * derived from a name field.
 */
package com.welneria.app.bean;

public class MyFriends {

    private int F_UserID;
    private String U_LoginName;
    private String U_Email;
    private String U_MobileNo;
    /**
     * U_EID is Object here while AddFriends and GroupDetails hold it as an int, so copying between
     * them needs a conversion and a null check.
     */
    private Object U_EID;
    private Object U_Code;
    private String U_CName;
    private int FriendsID;
    private Object F_Remak;
    private boolean F_IsFamilyMember;
    private int F_FriendUserID;
    private Object U_Avatar;
    //首字母
    private String py;


    public String getU_LoginName() {
        return U_LoginName;
    }

    public void setU_LoginName(String u_LoginName) {
        U_LoginName = u_LoginName;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    /**
     * Reads the UserID field declared further down; Java lets a method body use a field declared
     * later in the class, so this order compiles and behaves the same.
     */
    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    /**
     * Like the other int fields, defaults to 0 when never set.
     */
    private int UserID;


    public Object getU_EID() {
        return U_EID;
    }

    public void setU_EID(Object U_EID) {
        this.U_EID = U_EID;
    }

    public Object getU_Code() {
        return U_Code;
    }

    public void setU_Code(Object U_Code) {
        this.U_Code = U_Code;
    }

    public String getU_CName() {
        return U_CName;
    }

    public void setU_CName(String U_CName) {
        this.U_CName = U_CName;
    }

    public String getU_Email() {
        return U_Email;
    }

    public void setU_Email(String U_Email) {
        this.U_Email = U_Email;
    }

    public String getU_MobileNo() {
        return U_MobileNo;
    }

    public void setU_MobileNo(String U_MobileNo) {
        this.U_MobileNo = U_MobileNo;
    }

    public int getFriendsID() {
        return FriendsID;
    }

    public void setFriendsID(int FriendsID) {
        this.FriendsID = FriendsID;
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

    public Object getU_Avatar() {
        return U_Avatar;
    }

    public void setU_Avatar(Object U_Avatar) {
        this.U_Avatar = U_Avatar;
    }

    public int getF_UserID() {
        return F_UserID;
    }

    /**
     * The parameter name differs from the field only in case, so the this qualifier here is
     * optional.
     */
    public void setF_UserID(int f_UserID) {
        this.F_UserID = f_UserID;
    }
}
