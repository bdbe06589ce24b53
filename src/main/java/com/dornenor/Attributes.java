package com.dornenor;

import co.who.visited.my_facebook.profile.R;

/** Styleable arrays of the app's own views, taken from the generated R. */
public class Attributes {
    public static class Styleable {
        public static final int[] CircularImageView = R.styleable.CircularImageView;
    }
}
