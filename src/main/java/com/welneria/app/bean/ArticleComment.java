/*
 * Holds a User object plus six scalar values, each with a plain getter and setter and no
 * validation.
 */
package com.welneria.app.bean;

public class ArticleComment {

    /**
     * Named like its type, so a bare User in an expression within this class refers to this field,
     * not the class.
     */
    private User User;

    private int ArticleCommentID;
    /**
     * The id fields are primitive ints and default to 0, so an unset id reads as 0 rather than
     * null.
     */
    private int A_FromUserID;
    private int A_ToUserID;
    private int A_ArticleID;
    private String A_Content;
    private String CreateOn;

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }

    public int getArticleCommentID() {
        return ArticleCommentID;
    }

    public void setArticleCommentID(int articleCommentID) {
        ArticleCommentID = articleCommentID;
    }

    public int getA_FromUserID() {
        return A_FromUserID;
    }

    public void setA_FromUserID(int a_FromUserID) {
        A_FromUserID = a_FromUserID;
    }

    public int getA_ToUserID() {
        return A_ToUserID;
    }

    public void setA_ToUserID(int a_ToUserID) {
        A_ToUserID = a_ToUserID;
    }

    public int getA_ArticleID() {
        return A_ArticleID;
    }

    public void setA_ArticleID(int a_ArticleID) {
        A_ArticleID = a_ArticleID;
    }

    public String getA_Content() {
        return A_Content;
    }

    public void setA_Content(String a_Content) {
        A_Content = a_Content;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String createOn) {
        CreateOn = createOn;
    }
}
