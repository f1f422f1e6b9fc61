/*
 * Produces Integer values for keyframe animation. The base class asks getValue for a frame's
 * value, and interpolateValue lets a registered value callback override the result before falling
 * back to IntEvaluator.lerp between the keyframe's start and end values.
 */
package soldevo;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeAnimation {

    public IntegerKeyframeAnimation(List keyframes) {
        super(keyframes);
    }

    /**
     * Both end values must be set, or an IllegalStateException is thrown. A callback that returns
     * null means no override.
     */
    Integer interpolateValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        if (valueCallback != null) {
            Integer value = (Integer) valueCallback.getValueInternal(
                    keyframe.startFrame,
                    keyframe.endFrame,
                    keyframe.startValue,
                    keyframe.endValue,
                    keyframeProgress,
                    getLinearProgress(),
                    getProgress());
            if (value != null) {
                return value;
            }
        }

        return IntEvaluator.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);

    }

    @Override
    Object getValue(Keyframe keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }
}
