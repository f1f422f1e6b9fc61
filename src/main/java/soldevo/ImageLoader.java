/*
 * Contract for putting an image from a path into an ImageView: plainly, from a local file, or
 * rounded.
 */
package soldevo;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayRounded(Context context, String imagePath, ImageView imageView);
    void display(Context context, String imagePath, ImageView imageView);
    void displayFile(Context context, String imagePath, ImageView imageView);
}
