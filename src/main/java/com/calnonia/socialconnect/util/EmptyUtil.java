/*
 * Declares an abstract class with no members, so it holds nothing.
 */
package com.calnonia.socialconnect.util;

public abstract class EmptyUtil {
}
