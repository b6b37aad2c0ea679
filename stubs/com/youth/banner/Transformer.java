package com.youth.banner;

/**
 * Stand-in for the banner library's page animations, which are not served; the stand-in Banner
 * takes the name and draws no animation.
 */
public class Transformer {
    public static final String Accordion = "Accordion";
}
