/*
 * Computes the float value of one keyframe segment at a given progress. A value callback, if set,
 * may supply the result; otherwise, or when it returns null, the value comes from LerpUtils.lerp
 * between the segment's start and end values.
 */
package soldevo;

import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation<Float> {

    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }

    /**
     * Both end values must be non-null, or this throws before the callback is consulted. The
     * callback receives the segment's frames and values, the progress for this segment, the linear
     * segment progress and the overall progress. A non-null result is returned as is; null falls
     * through to lerp.
     */
    Float interpolateValue(Keyframe<Float> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (valueCallback != null) {
            Float value = valueCallback.computeValue(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue,
                    keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        return LerpUtils.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
    }
}
