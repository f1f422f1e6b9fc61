package soldevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;

import java.util.List;

/** Saves bitmaps into the app's storage folder and draws a view into a bitmap. */
public class BitmapUtils {

    public static void saveBitmap(Bitmap bitmap) {
        FileStorage.saveBitmap(bitmap, "/IMG_" + System.nanoTime());
    }

    public static void saveBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            saveBitmap(bitmap);
        }
    }

    public static void saveBitmapList(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            saveBitmap(bitmap);
        }
    }

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
