/*
 * Declares an empty public class with no fields or methods.
 */
package com.welneria.activities.msg.attend;

public class GetAttendPhotoBean {
}
