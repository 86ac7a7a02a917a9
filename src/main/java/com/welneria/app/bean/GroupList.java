/*
 * Holds eighteen values in private fields, each exposed through a getter that returns it unchanged
 * and a setter that replaces it, with no checks or derived values. It implements Serializable, so
 * every value put into its Object-typed fields must itself be serializable for standard Java
 * serialization of the instance to succeed.
 */
package com.welneria.app.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the JVM derives one from the class structure, so any change
 * to its members makes previously serialized instances unreadable.
 */
public class GroupList implements Serializable {

    private int OrganizationID;
    private int O_Type;
    private int O_ParentID;
    private String O_Name;
    private String O_Code;
    private int O_ShowOrder;
    private boolean O_IsShow;
    private boolean O_IsDelete;
    /**
     * O_ChildCount, O_Depth and O_RootID are stored as given; none is derived from O_ParentID or
     * checked against any other instance.
     */
    private int O_ChildCount;
    private int O_Depth;
    private int O_RootID;
    private Object O_AreaID;
    private Object O_Address;
    private Object O_Website;
    private Object O_BBS;
    private String CreateOn;
    private String DateModified;
    private String O_Description;

    public int getOrganizationID() {
        return OrganizationID;
    }

    public void setOrganizationID(int OrganizationID) {
        // Parameters here share the field names exactly, so the this qualifier is required;
        // dropping it would assign the parameter to itself and leave the field unchanged.
        this.OrganizationID = OrganizationID;
    }

    public int getO_Type() {
        return O_Type;
    }

    public void setO_Type(int O_Type) {
        this.O_Type = O_Type;
    }

    public int getO_ParentID() {
        return O_ParentID;
    }

    public void setO_ParentID(int O_ParentID) {
        this.O_ParentID = O_ParentID;
    }

    public String getO_Name() {
        return O_Name;
    }

    public void setO_Name(String O_Name) {
        this.O_Name = O_Name;
    }

    public String getO_Code() {
        return O_Code;
    }

    public void setO_Code(String O_Code) {
        this.O_Code = O_Code;
    }

    public int getO_ShowOrder() {
        return O_ShowOrder;
    }

    public void setO_ShowOrder(int O_ShowOrder) {
        this.O_ShowOrder = O_ShowOrder;
    }

    public boolean getO_IsShow() {
        return O_IsShow;
    }

    public void setO_IsShow(boolean O_IsShow) {
        this.O_IsShow = O_IsShow;
    }

    public boolean getO_IsDelete() {
        return O_IsDelete;
    }

    public void setO_IsDelete(boolean O_IsDelete) {
        this.O_IsDelete = O_IsDelete;
    }

    public int getO_ChildCount() {
        return O_ChildCount;
    }

    public void setO_ChildCount(int O_ChildCount) {
        this.O_ChildCount = O_ChildCount;
    }

    public int getO_Depth() {
        return O_Depth;
    }

    public void setO_Depth(int O_Depth) {
        this.O_Depth = O_Depth;
    }

    public int getO_RootID() {
        return O_RootID;
    }

    public void setO_RootID(int O_RootID) {
        this.O_RootID = O_RootID;
    }

    public Object getO_AreaID() {
        return O_AreaID;
    }

    /**
     * Object-typed, so the getter's result must be cast by callers, and a mismatched cast fails
     * only at run time.
     */
    public void setO_AreaID(Object O_AreaID) {
        this.O_AreaID = O_AreaID;
    }

    public Object getO_Address() {
        return O_Address;
    }

    public void setO_Address(Object O_Address) {
        this.O_Address = O_Address;
    }

    public Object getO_Website() {
        return O_Website;
    }

    public void setO_Website(Object O_Website) {
        this.O_Website = O_Website;
    }

    public Object getO_BBS() {
        return O_BBS;
    }

    public void setO_BBS(Object O_BBS) {
        this.O_BBS = O_BBS;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String CreateOn) {
        this.CreateOn = CreateOn;
    }

    public String getDateModified() {
        return DateModified;
    }

    public void setDateModified(String DateModified) {
        this.DateModified = DateModified;
    }

    public String getO_Description() {
        return O_Description;
    }

    /**
     * Accepts null and empty strings alike; the value is stored without trimming or length limits.
     */
    public void setO_Description(String O_Description) {
        this.O_Description = O_Description;
    }
}
