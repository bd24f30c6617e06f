/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.calnonia.plugin.im;

public abstract class ImPlaceholder {
}
