/*
 * Declares an empty class with no fields or methods.
 */
package com.calnonia.socialconnect.view.video;

public class SampleVideo {
}
