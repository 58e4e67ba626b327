/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius over its full current width
 * and height. Clipping to this outline rounds the tile's corners.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded-corner outline (radius in px) that clips a video tile.
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private float radius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
