/*
 * Callback contract for a new-feedback notice and for read-state changes.
 */
package com.welneria.activities;

public interface INoticeCallback {

    public void newFeadback();

    public void setReadStateChanged();
}
