/*
 * Declares an empty class with no fields, methods or constructors beyond the default.
 */
package com.welneria.app.bean;

public class Entity {
}
