/*
 * Produces the fill outline for one shape layer. The constructor creates the layer's path
 * animation, registers it with the animation host and listens to it. setContents adopts a
 * preceding TransformGroup of type Simultaneously as the trim source and listens to it too.
 * getPath rebuilds the path from the animation's current value with even-odd filling and trimming,
 * and reuses it until a change notification arrives. Each notification clears the cached state and
 * asks the LottieDrawable to redraw.
 */
package soldevo;

import android.graphics.Path;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.List;

/**
 * 描述:路径填充内容
 *
 */

public class PathFillContent implements PathContent, BaseKeyframeAnimation.ValueChangedListener {

    /**
     * The same Path object is reused and refilled on every rebuild, so callers get this shared
     * instance back.
     */
    private final Path path = new Path();
    private final String name;
    private final BaseKeyframeAnimation<?, Path> pathAnimation;
    private final LottieDrawable lottieDrawable;

    /**
     * True means path already holds the built outline. invalidate sets it false so the next
     * getPath rebuilds.
     */
    private boolean pathDirty;
    @Nullable
    private TransformGroup trimPath;

    public PathFillContent(LottieDrawable lottieDrawable, AnimationHost animationHost, BaseLayer layer) {
        this.name = layer.getName();
        this.lottieDrawable = lottieDrawable;

        // The animation comes from the layer's shape config, and name is also taken from the
        // layer.
        this.pathAnimation = layer.getShapeConfig().createAnimation();

        animationHost.addAnimation(this.pathAnimation);

        this.pathAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        // Changes from both the path animation and an adopted TransformGroup arrive here.
        invalidate();
    }

    private void invalidate() {
        // Clearing the flag before invalidateSelf means any redraw caused by that call rebuilds
        // the path.
        pathDirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        // Only contentsBefore is scanned. If several TransformGroups of type Simultaneously are
        // present, the last one becomes trimPath, and this object is added as a listener to each
        // of them.
        for (int i = 0; i < contentsBefore.size(); i++) {
            ContentNode content = contentsBefore.get(i);
            if (content instanceof TransformGroup) {
                TransformGroup trimPath = (TransformGroup) content;
                if (trimPath.getType() == TrimShape.ShapeType.Simultaneously) {
                    this.trimPath = trimPath;
                    this.trimPath.addListener(this);
                }
            }
        }
    }


    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        // The animation's current value is copied into the reused path, fill type EVEN_ODD is
        // applied, and then trimPath is applied. trimPath may still be null if setContents found
        // no match.
        path.reset();
        path.set(pathAnimation.getValue());
        path.setFillType(Path.FillType.EVEN_ODD);
        PathUtils.applyTrimPath(path, trimPath);

        pathDirty = true;
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

}
