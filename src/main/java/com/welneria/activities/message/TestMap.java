/*
 * Empty class with no members or behavior.
 */
package com.welneria.activities.message;

public class TestMap {
	
}
