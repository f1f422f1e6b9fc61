/*
 * Plays the slide-and-fade transitions that hide and reveal a RecyclerView, as one lazily created
 * singleton shared by every caller. hide moves the list 1000 pixels up while fading it out, then
 * sets the given layout to GONE. show runs the reverse, from -1000 to 0 and from transparent to
 * opaque. show leaves the layout's visibility alone, so after a hide the caller must make the
 * layout visible again.
 */
package soldevo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

public class RecyclerAnimator {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static final RecyclerAnimator INSTANCE = new RecyclerAnimator();
    }

    private RecyclerAnimator() {
    }

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public static RecyclerAnimator getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void hide(final RecyclerView adapterView,final RelativeLayout layout){
        if(adapterView == null||layout==null){
            return;
        }

        hideAnimator = new AnimatorSet();

            // Only the translation gets 200 ms. The alpha animator keeps ObjectAnimator's default
            // 300 ms, so the set ends, and the layout is hidden, after about 300 ms.
            ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(adapterView, "translationY", 0, -1000);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(adapterView, "alpha", 1, 0);
            transYAnimator.setDuration(200);
            hideAnimator.removeAllListeners();
            // The layout goes GONE only in onAnimationEnd. AnimatorSet also calls onAnimationEnd
            // after a cancel, so a cancelled hide still hides the layout.
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                @SuppressLint("WrongConstant")
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layout.setVisibility(View.GONE);
                }
            });
            hideAnimator.setInterpolator(new AccelerateInterpolator());
            hideAnimator.play(transYAnimator).with(alphaAnimator);
            hideAnimator.start();
    }

    public void show(final RecyclerView adapterView) {
        if (adapterView == null) {
            return;
        }
        // Cancelling a running show stops two reveal sets from driving the same properties at
        // once.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        showAnimator = new AnimatorSet();

        {
            ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(adapterView, "translationY", -1000, 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(adapterView, "alpha", 0, 1);
            // The translation lasts 300 ms, the same as the alpha animator's default, so both
            // parts finish together.
            transYAnimator.setDuration(300);
            showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            showAnimator.play(transYAnimator).with(alphaAnimator);
            showAnimator.start();
        }
    }
}
