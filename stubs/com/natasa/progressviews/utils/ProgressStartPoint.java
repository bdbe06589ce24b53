// Stand-in for the progress views' start points: the one the app uses, with its canvas angle in degrees (0 is right, clockwise).
package com.natasa.progressviews.utils;

public enum ProgressStartPoint {
    BOTTOM(90);

    private final int degrees;

    ProgressStartPoint(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
