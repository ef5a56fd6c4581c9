package com.lk.xuu.util.webp.muxer;

/**
 * WebP chunk types.
 */
public enum WebpChunkType {
    VP8X(), VP8(), VP8L(), ANIM(), ANMF()
}
