/*
 * Fragment that shows a single drawable in an image view. The resource id is kept in its arguments
 * so the image survives recreation.
 */
package soldevo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldevo.soldevo_privace_z_space.R;

public class LoopImageFragment extends Fragment {
    private int imageRes;
    private View rootView;

    /** Used when the fragment is restored; the image comes back from the arguments. */
    public LoopImageFragment() {
    }

    public LoopImageFragment(int imageRes) {
        this.imageRes = imageRes;
        Bundle args = new Bundle();
        args.putInt("imageRes", imageRes);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_fragment, container, false);
        // Arguments take precedence over the field, so a fragment rebuilt through the empty
        // constructor still gets its image.
        if (getArguments() != null) {
            imageRes = getArguments().getInt("imageRes");
        }
        setImage(imageRes);
        return rootView;
    }

    /**
     * Needs rootView, so it may only be called after onCreateView has run.
     */
    public void setImage(int imageRes) {
        ((ImageView) rootView.findViewById(R.id.loop_image)).setImageResource(imageRes);
    }
}
