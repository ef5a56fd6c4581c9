/*
 * Holds one WebP chunk: a type fixed at construction, a mutable payload, and public fields for
 * feature flags, background, loops, position, size, frame duration and blending options.
 */
package com.lk.xuu.util.webp.muxer;

/**
 * WebP chunk.
 */
public class WebpChunk {
    public final WebpChunkType type;
    public byte[] payload;

    public boolean hasAlpha;
    public int background;
    public int loops;

    public boolean hasIccp;
    public boolean hasExif;
    public boolean hasXmp;
    public boolean hasAnim;

    public int x, y;
    public int width, height;
    public int duration;
    public boolean isLossless;
    public boolean useAlphaBlending;
    public boolean disposeToBackgroundColor;

    public WebpChunk(WebpChunkType type) {
        this.type = type;
    }
}
