// Stand-in for Fresco (com.facebook.drawee.interfaces.DraweeController), used without Fresco.initialize: what a drawee view shows.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
