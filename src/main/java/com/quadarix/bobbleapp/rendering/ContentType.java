package com.quadarix.bobbleapp.rendering;

/**
 * The kinds of content whose download and render times are tracked.
 */
public enum ContentType {
    UNKNOWN,
    ANIMATION_BOBBLE,
    ANIMATION_BUGGY,
    STATIC_STICKER
}
