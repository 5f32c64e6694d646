package com.mivorio.dev43414.app212240;

public final class Easing {

    // Cubic ease-out from 0 towards b over duration d.
    public static float interpolate(float t, float b, float d) {
        t /= d;
        t--;
        return (1 + (t * (t * t))) * b;
    }
}
