// Stand-in for the progress views' start points: each direction with its canvas angle in degrees (0 is right, clockwise).
package com.natasa.progressviews.utils;

public enum ProgressStartPoint {
    RIGHT(0), BOTTOM(90), LEFT(180), TOP(270);

    private final int degrees;

    ProgressStartPoint(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
