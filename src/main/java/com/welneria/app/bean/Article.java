/*
 * Holds one record: a list of Attachment objects, a User object, and seven scalar values, each
 * read and written through a plain getter and setter with no logic.
 */
package com.welneria.app.bean;

import java.util.List;

public class Article {

    private List<Attachment> Attachments;
    /**
     * The field shares its name with its type; inside this class a bare User in an expression
     * resolves to the field, so static members of the type need a qualified name.
     */
    private User User;
    private int ArticleID;
    private int A_UserID;
    private String A_Content;
    private int LikeCount;
    private int ComentCount;
    private String CreateOn;
    private String DateModified;

    public List<Attachment> getAttachments() {
        return Attachments;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getAttachments; null is accepted and returned unchanged.
     */
    public void setAttachments(List<Attachment> attachments) {
        Attachments = attachments;
    }

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    public int getArticleID() {
        return ArticleID;
    }

    public void setArticleID(int articleID) {
        ArticleID = articleID;
    }

    public int getA_UserID() {
        return A_UserID;
    }

    public void setA_UserID(int a_UserID) {
        A_UserID = a_UserID;
    }

    public String getA_Content() {
        return A_Content;
    }

    public void setA_Content(String a_Content) {
        A_Content = a_Content;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public int getComentCount() {
        return ComentCount;
    }

    public void setComentCount(int comentCount) {
        ComentCount = comentCount;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String createOn) {
        CreateOn = createOn;
    }

    public String getDateModified() {
        return DateModified;
    }

    public void setDateModified(String dateModified) {
        DateModified = dateModified;
    }
}
