package com.crystal.crystalpreloaders;

import co.who.visited.my_facebook.profile.R;

/** Size dimensions for the preloader animations, taken from the generated R. */
public class PreloaderResources {
    public static class Dimens {
        public static final int width_vs = R.dimen.width_vs;
        public static final int width_s = R.dimen.width_s;
        public static final int width_m = R.dimen.width_m;
        public static final int width_l = R.dimen.width_l;
        public static final int width_el = R.dimen.width_el;
        public static final int height_vs = R.dimen.height_vs;
        public static final int height_s = R.dimen.height_s;
        public static final int height_m = R.dimen.height_m;
        public static final int height_l = R.dimen.height_l;
        public static final int height_el = R.dimen.height_el;
    }
}
