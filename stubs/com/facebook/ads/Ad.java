// Stand-in for Audience Network's Ad: any ad object.
package com.facebook.ads;

public interface Ad {}
