/*
 * Computes the Integer value of one keyframe at a given progress. When field b is set and returns
 * a non-null value, that value is used; otherwise the result falls back to MiscUtils.a.
 */
package soldevo;

import java.util.List;

public class IntegerKeyframeEvaluator extends KeyframeAnimation<Integer> {

    @Override
    public Object a(Keyframe<Integer> keyframe, float progress) {
        return interpolateValue(keyframe, progress);
    }

    public IntegerKeyframeEvaluator(List<? extends Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    public Integer interpolateValue(Keyframe<Integer> keyframe, float progress) {
        // Both ends must be present. A keyframe missing either one throws IllegalStateException
        // instead of being interpolated.
        if (keyframe.a == null || keyframe.b == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int startValue = keyframe.a.intValue();
        int endValue = keyframe.b.intValue();
        if (b != null) {
            Integer value = b.a(keyframe.d, keyframe.e.floatValue(), Integer.valueOf(startValue), Integer.valueOf(endValue), progress, c(), f());
            if (value != null) {
                return value;
            }
        }
        return MiscUtils.a(progress, startValue, endValue);
    }
}
