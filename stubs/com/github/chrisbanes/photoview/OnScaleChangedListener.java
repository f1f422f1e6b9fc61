package com.github.chrisbanes.photoview;

/**
 * Stand-in for the PhotoView library's scale listener: told when the picture's zoom changes.
 */
public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
