package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (an ad SDK no registry serves in this form): an ad
 * that listeners are told about.
 */
public interface Ad {
}
