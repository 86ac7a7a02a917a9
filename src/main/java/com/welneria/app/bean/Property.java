package com.welneria.app.bean;

/**
 * The reply's Property block, as com.pelvirel.api.requests.Property reads it.
 */
public class Property extends com.pelvirel.api.requests.Property {
}
