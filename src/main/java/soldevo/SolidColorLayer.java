/*
 * A drawable layer whose paint colour follows a keyframe animation, with an optional colour filter
 * that a value callback can install. The constructor builds the colour animation from the model,
 * subscribes this layer to its updates and registers it with the host. draw copies the current
 * colour and any filter onto the inherited paint, then delegates to BaseLayer.draw.
 */
package soldevo;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.support.annotation.Nullable;

public class SolidColorLayer extends BaseLayer {
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    /**
     * Stays null until a filter callback is installed through addValueCallback.
     */
    private @Nullable
    BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilter;
    private final String layerName;
    /**
     * The host that both the colour animation and any filter animation are registered with.
     */
    private final AnimationHost layer;

    public SolidColorLayer(com.airbnb.lottie.h lottieDrawable, AnimationHost layer, LayerModel layerModel) {
        super(lottieDrawable, layer, layerModel.getCapType().toPaintCap(), layerModel.getJoinType().toPaintJoin(), layerModel.getMiterLimit(),
                layerModel.getOpacity(), layerModel.getWidth(), layerModel.getLineDashPattern(), layerModel.getDashOffset());
        this.layer = layer;
        this.layerName = layerModel.getName();
        // Each update from the animation is delivered to this layer because it is added as a
        // listener on the next line.
        colorAnimation = layerModel.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Colour and filter are set on every draw before super.draw, so they reflect the
        // animations' current values.
        paint.setColor(colorAnimation.getValue());
        // With no filter callback installed, setColorFilter is not called.
        if (colorFilter != null) {
            paint.setColorFilter(colorFilter.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return layerName;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Properties are compared by identity, and l.b sends the callback, even a null one, to the
        // colour animation.
        if (property == com.airbnb.lottie.l.b) {
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == com.airbnb.lottie.l.x) {
            // A null callback drops the filter. A non-null one is wrapped in a new animation that
            // notifies this layer and is added to the host.
            if (callback == null) {
                colorFilter = null;
            } else {
                colorFilter = new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
                colorFilter.addUpdateListener(this);
                layer.addAnimation(colorFilter);
            }
        }
    }
}
