// Stand-in for the SeetaFace SDK (not served by any registry): a face region in image pixels.
package com.seeta.sdk;

public class SeetaRect {
    public int x, y, width, height;
}
