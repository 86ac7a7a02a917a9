/*
 * Plain data holder for one album photo: three int fields, one String picture field and four
 * fields typed only as Object. Each is read and written through a getter and setter pair with no
 * checks. FamilyPhotosResponse carries a list of these.
 */
package com.welneria.activities.more;

public class FamilyPhotosBean {

    /**
     * Int fields start at 0, and the Object and String fields at null, until set, so 0 cannot be
     * told apart from a value never supplied.
     */
    private int UserAlbumID;
    private int UA_UserID;
    /**
     * Typed as Object, so callers must check the runtime type before casting.
     */
    private Object UA_EID;
    private Object UA_SchoolID;
    private int UA_Number;
    private String UA_Picture;
    private Object CreateOn;
    private Object DateModified;

    public int getUserAlbumID() {
        return UserAlbumID;
    }

    public void setUserAlbumID(int UserAlbumID) {
        this.UserAlbumID = UserAlbumID;
    }

    public int getUA_UserID() {
        return UA_UserID;
    }

    public void setUA_UserID(int UA_UserID) {
        this.UA_UserID = UA_UserID;
    }

    public Object getUA_EID() {
        return UA_EID;
    }

    public void setUA_EID(Object UA_EID) {
        this.UA_EID = UA_EID;
    }

    public Object getUA_SchoolID() {
        return UA_SchoolID;
    }

    public void setUA_SchoolID(Object UA_SchoolID) {
        this.UA_SchoolID = UA_SchoolID;
    }

    public int getUA_Number() {
        return UA_Number;
    }

    public void setUA_Number(int UA_Number) {
        this.UA_Number = UA_Number;
    }

    public String getUA_Picture() {
        return UA_Picture;
    }

    public void setUA_Picture(String UA_Picture) {
        this.UA_Picture = UA_Picture;
    }

    public Object getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(Object CreateOn) {
        this.CreateOn = CreateOn;
    }

    public Object getDateModified() {
        return DateModified;
    }

    public void setDateModified(Object DateModified) {
        this.DateModified = DateModified;
    }
}
