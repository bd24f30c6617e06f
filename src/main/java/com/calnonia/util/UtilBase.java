/*
 * Abstract class with no members, so extending it adds nothing.
 */
package com.calnonia.util;

public abstract class UtilBase {
}
