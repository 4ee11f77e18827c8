// Stand-in of the GDT ad network SDK (an outside ad service): an express ad's size in dp (-1 fills the width, -2 wraps the height).
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
