package soldevo;

import java.util.List;

/**
 * Interpolates shape keyframes by writing every result into a single ShapeData buffer sized from
 * the first keyframe's start value. Each getValue call returns that same reused object with new
 * contents.
 */
public class ShapeKeyframeAnimator extends KeyframeAnimation {
   private final ShapeData shapeData;

   public ShapeKeyframeAnimator(List keyframes) {
      super(keyframes);
      // The keyframe list must not be empty, because get(0) throws on an empty list; a null start
      // value gives a zero-size buffer.
      ShapeData firstValue = (ShapeData)((Keyframe) keyframes.get(0)).startValue;
      int size;
      if (firstValue != null) {
         size = firstValue.getSize();
      } else {
         size = 0;
      }

      this.shapeData = new ShapeData(new float[size], new int[size]);
   }

   @Override
   Object getValue(Keyframe keyframe, float progress) {
      return this.interpolateShape(keyframe, progress);
   }

   ShapeData interpolateShape(Keyframe<ShapeData> keyframe, float progress) {
      this.shapeData.interpolate(keyframe.startValue, keyframe.endValue, progress);
      return this.shapeData;
   }
}
