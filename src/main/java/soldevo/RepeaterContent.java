/*
 * Draws a group of earlier shape contents several times for a LottieDrawable, each copy under its
 * own transform and opacity. absorbContents moves every content before this node out of the list
 * and into a ContentGroup. getPath and draw then replay that group once per copy, using a copy
 * count and index offset read from keyframe animations whose changes invalidate the drawable.
 * absorbContents must run before setContents, getPath, draw or getBounds, since they all use the
 * group it builds.
 */
package soldevo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent, PathContent, KeyPathElement, AnimatableContent, BaseKeyframeAnimation.ValueChangedListener {
  private final Matrix transformMatrix = new Matrix();
  private final Path repeatedPath = new Path();
  private final com.airbnb.lottie.LottieDrawable lottieDrawable;
  private final AnimationHost layer;
  private final String contentName;
  private final BaseKeyframeAnimation<Float, Float> copies;
  private final BaseKeyframeAnimation<Float, Float> offset;
  private final AnimatableTransform transform;
  private ContentGroup repeater;

  public RepeaterContent(com.airbnb.lottie.LottieDrawable lottieDrawable, AnimationHost layer, RepeaterModel model) {
    this.lottieDrawable = lottieDrawable;
    this.layer = layer;
    this.contentName = model.getName();

    copies = model.getCopies().createAnimation();
    layer.addAnimation(copies);
    copies.addUpdateListener(this);

    offset = model.getOffset().createAnimation();
    layer.addAnimation(offset);
    offset.addUpdateListener(this);

    transform = model.getTransform().createAnimation();
    transform.addAnimationsToLayer(layer);
    transform.addListener(this);
  }

  @Override public void absorbContents(ListIterator<ContentNode> contentListIterator) {
    if (repeater != null) {
      // Refreshing contents isn't supported.
      return;
    }

    // Move the iterator to just before this node.
    while (contentListIterator.hasPrevious() && contentListIterator.previous() != this) {
    }

    List<ContentNode> contentsBefore = new ArrayList<>();

    // Each earlier node is removed from the list as it is collected, so it is drawn only through
    // the repeater. Reversing the collected list restores the original order.
    while (contentListIterator.hasPrevious()) {
      contentsBefore.add(contentListIterator.previous());
      contentListIterator.remove();
    }
    Collections.reverse(contentsBefore);
    repeater = new ContentGroup(lottieDrawable, layer, "Repeater", contentsBefore, null);
  }

  @Override public String getName() {
    return contentName;
  }

  @Override public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
    repeater.setContents(contentsBefore, contentsAfter);
  }

  @Override public Path getPath() {
    Path path = repeater.getPath();
    repeatedPath.reset();

    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // The fractional part of copies is dropped: 3.7 gives indices 2, 1 and 0. Each index is
    // shifted by offset before the transform is looked up.
    for (int i = (int) copies - 1; i >= 0; i--) {
      transformMatrix.set(transform.getMatrixForRepeater(i + offset));
      repeatedPath.addPath(path, transformMatrix);
    }

    return repeatedPath;
  }

  @Override public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    float copies = this.copies.getValue();
    float offset = this.offset.getValue();
    // Both opacities are divided by 100 before the per-copy blend.
    float startOpacity = transform.getStartOpacity().getValue() / 100f;
    float endOpacity = transform.getEndOpacity().getValue() / 100f;

    // Copies run from the highest index down to 0, so copy 0 is drawn last and ends up on top.
    for (int i = (int) copies - 1; i >= 0; i--) {
      transformMatrix.set(parentMatrix);
      transformMatrix.preConcat(transform.getMatrixForRepeater(i + offset));
      // The blend fraction is i / copies, using the unrounded count. With copies at 3, copy 0 uses
      // 0 and copy 2 uses 2/3, and the product with parentAlpha is truncated to an int.
      float newAlpha = parentAlpha * IntEvaluator.evaluate(startOpacity, endOpacity, i / copies);
      repeater.draw(canvas, transformMatrix, (int) newAlpha);
    }
  }

  /**
   * Reports the bounds of one untransformed copy, not of all the repeats.
   */
  @Override public void getBounds(RectF outBounds, Matrix parentMatrix) {
    repeater.getBounds(outBounds, parentMatrix);
  }

  @Override public void onValueChanged() {
    lottieDrawable.invalidateSelf();
  }

  @Override public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    IntEvaluator.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * Transform properties are tried first. Only when the transform declines are copies and offset
   * checked, and any other property is ignored.
   */
  @Override public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
    if (transform.applyValueCallback(property, callback)) {
      return;
    }

    if (property == com.airbnb.lottie.LottieProperty.REPEATER_COPIES) {
      copies.setValueCallback((LottieValueCallback<Float>) callback);
    } else if (property == com.airbnb.lottie.LottieProperty.REPEATER_OFFSET) {
      offset.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }
}
