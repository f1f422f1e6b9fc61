package soldevo;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** A text that keeps jumping up and down a little, to draw the eye to a running task. */
public class TextEffect {

    private final TextView textView;
    private Animation animation;

    private TextEffect(TextView textView) {
        this.textView = textView;
    }

    public static TextEffect with(TextView textView) {
        return new TextEffect(textView);
    }

    public TextEffect build() {
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.15f);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return this;
    }

    public TextEffect prepare() {
        return build();
    }

    public TextEffect setup() {
        return build();
    }

    public void start() {
        if (animation == null) {
            build();
        }
        textView.startAnimation(animation);
    }

    public void apply() {
        start();
    }
}
