// Stand-in for the CameraView sample library's AspectRatio (see CameraView.java): x to y.
package com.google.android.cameraview;

public class AspectRatio {

    private final int x;
    private final int y;

    AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
