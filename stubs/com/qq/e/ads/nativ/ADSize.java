// Stand-in of the GDT ad network SDK (an outside ad service): an express ad's size in dp (-1 fills the width, -2 wraps the height).
package com.qq.e.ads.nativ;

public class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
