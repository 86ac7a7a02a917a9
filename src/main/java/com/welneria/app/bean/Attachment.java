/*
 * Holds sixteen values, each in a private field with a getter returning it unchanged and a setter
 * overwriting it. Nothing links the fields: no size, name or dimension is computed from another,
 * and no setter checks its argument.
 */
package com.welneria.app.bean;

public class Attachment {

    private int AttachmentID;
    private int A_UserID;
    private int A_TypeID;
    private int A_DetailID;
    /**
     * Object-typed fields such as this one take any value; callers must cast the getter's result
     * to the type they expect, and a wrong cast fails only at run time with ClassCastException.
     */
    private Object A_Readperm;
    private String A_Filename;
    private String A_Description;
    private String A_Filetype;
    /**
     * Held as an int, so a value above Integer.MAX_VALUE cannot be stored here; the setter accepts
     * zero and negatives without complaint.
     */
    private int A_FileSize;
    private String A_AttachmentName;
    private Object A_Downloads;
    /**
     * Width and height are Object rather than int, so unlike the int fields they read as null when
     * no value was set.
     */
    private Object A_Width;
    private Object A_Height;
    private boolean A_Isimage;
    /**
     * Stored as set; nothing in this class orders or compares instances by it.
     */
    private int A_Sort;
    private String CreateOn;

    public int getAttachmentID() {
        return AttachmentID;
    }

    public void setAttachmentID(int attachmentID) {
        AttachmentID = attachmentID;
    }

    public int getA_UserID() {
        return A_UserID;
    }

    public void setA_UserID(int a_UserID) {
        A_UserID = a_UserID;
    }

    public int getA_TypeID() {
        return A_TypeID;
    }

    public void setA_TypeID(int a_TypeID) {
        A_TypeID = a_TypeID;
    }

    public int getA_DetailID() {
        return A_DetailID;
    }

    public void setA_DetailID(int a_DetailID) {
        A_DetailID = a_DetailID;
    }

    public Object getA_Readperm() {
        return A_Readperm;
    }

    public void setA_Readperm(Object a_Readperm) {
        A_Readperm = a_Readperm;
    }

    public String getA_Filename() {
        return A_Filename;
    }

    public void setA_Filename(String a_Filename) {
        A_Filename = a_Filename;
    }

    public String getA_Description() {
        return A_Description;
    }

    public void setA_Description(String a_Description) {
        A_Description = a_Description;
    }

    public String getA_Filetype() {
        return A_Filetype;
    }

    public void setA_Filetype(String a_Filetype) {
        A_Filetype = a_Filetype;
    }

    public int getA_FileSize() {
        return A_FileSize;
    }

    public void setA_FileSize(int a_FileSize) {
        A_FileSize = a_FileSize;
    }

    public String getA_AttachmentName() {
        return A_AttachmentName;
    }

    public void setA_AttachmentName(String a_AttachmentName) {
        A_AttachmentName = a_AttachmentName;
    }

    public Object getA_Downloads() {
        return A_Downloads;
    }

    public void setA_Downloads(Object a_Downloads) {
        A_Downloads = a_Downloads;
    }

    public Object getA_Width() {
        return A_Width;
    }

    public void setA_Width(Object a_Width) {
        A_Width = a_Width;
    }

    public Object getA_Height() {
        return A_Height;
    }

    public void setA_Height(Object a_Height) {
        A_Height = a_Height;
    }

    public boolean getA_Isimage() {
        return A_Isimage;
    }

    public void setA_Isimage(boolean a_Isimage) {
        A_Isimage = a_Isimage;
    }

    public int getA_Sort() {
        return A_Sort;
    }

    public void setA_Sort(int a_Sort) {
        A_Sort = a_Sort;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String createOn) {
        CreateOn = createOn;
    }
}
