package soldevo;

import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses of this abstract class animate properties described in {@code Keyframe<K>}
 * and return an interpolated value based on the current
 * keyframe and the progress through the current frame.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    public interface ValueChangedListener {
        void onValueChanged();
    }

    private final List<? extends Keyframe<K>> keyframes;
    @Nullable protected KeyframeValueCallback<A> valueCallback;
    @Nullable private Keyframe<K> cachedKeyframe;

    final List<ValueChangedListener> listeners = new ArrayList<>();
    private boolean isDiscrete = false;
    private float progress = 0f;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void markDiscrete() {
        isDiscrete = true;
    }

    public void addListener(ValueChangedListener listener) {
        listeners.add(listener);
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        if (progress < getStartProgress()) {
            progress = getStartProgress();
        } else if (progress > getEndProgress()) {
            progress = getEndProgress();
        }

        if (progress == this.progress) {
            return;
        }

        this.progress = progress;
        notifyListeners();
    }

    /**
     * Call this when the animation value changes.
     */
    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    private Keyframe<K> findKeyframe() {
        if (cachedKeyframe != null && cachedKeyframe.containsProgress(progress)) {
            return cachedKeyframe;
        }

        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        if (progress < keyframe.getStartProgress()) {
            for (int i = keyframes.size() - 1; i >= 0; i--) {
                keyframe = keyframes.get(i);
                if (keyframe.containsProgress(progress)) {
                    break;
                }
            }
        }
        cachedKeyframe = keyframe;
        return keyframe;
    }

    /**
     * Returns a value between 0 and 1 on a linear basis across the current keyframe.
     */
    float getLinearProgress() {
        if (isDiscrete) {
            return 0;
        }
        Keyframe<K> keyframe = findKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    /**
     * Returns a value between 0 and 1 on an interpolated basis across the current keyframe.
     */
    private float getInterpolatedProgress() {
        Keyframe<K> keyframe = findKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        return keyframe.interpolator.getInterpolation(getLinearProgress());
    }

    @FloatRange(from = 0f, to = 1f)
    private float getStartProgress() {
        return keyframes.isEmpty() ? 0f : keyframes.get(0).getStartProgress();
    }

    @FloatRange(from = 0f, to = 1f)
    float getEndProgress() {
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() -1).getEndProgress();
    }

    public A getValue() {
        return getValue(findKeyframe(), getInterpolatedProgress());
    }

    /**
     * Computes the animated value from the given keyframe and the interpolated progress within it.
     */
    abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);

    public float getProgress() {
        return progress;
    }

    public void setValueCallback(@Nullable KeyframeValueCallback<A> valueCallback) {
        if (this.valueCallback != null) {
            this.valueCallback.setAnimation(null);
        }
        this.valueCallback = valueCallback;
        if (valueCallback != null) {
            valueCallback.setAnimation(this);
        }
    }
}
