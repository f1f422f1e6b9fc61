/*
 * Tracks photo selection in static lists shared across screens, keeping each PhotoItem's selected
 * or editSelected flag in step with list membership. Deselecting an item moves it into
 * unselectedPhotos or removedEditPhotos. The clear methods only reset flags and empty the list,
 * without recording anything.
 */
package soldevo;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectionManager {
    public static ArrayList<PhotoItem> selectedPhotos=new ArrayList<>();
    public static ArrayList<PhotoItem> cachedPhotos=new ArrayList<>();
    public static ArrayList<PhotoItem> editSelectedPhotos=new ArrayList<>();
    public static ArrayList<PhotoItem> unselectedPhotos=new ArrayList<>();
    public static ArrayList<PhotoItem> removedEditPhotos=new ArrayList<>();

    // 添加选择
    public static void select(PhotoItem photo) {
        photo.selected=true;
        // There is no duplicate check, so a second call for the same photo appends it again.
        selectedPhotos.add(photo);
    }
    public static void selectForEdit(PhotoItem photo){
        photo.editSelected=true;
        editSelectedPhotos.add(photo);
    }

    // 检查是否已选择
    public static boolean isSelected(PhotoItem photo) {
        // Membership is decided by equals on the list, not by the selected flag.
        return selectedPhotos.contains(photo);
    }

    // 取消选择
    public static void deselect(PhotoItem photo) {
        photo.selected=false;
        // remove drops only the first matching entry.
        selectedPhotos.remove(photo);
        unselectedPhotos.add(photo);
    }
    public static void deselectForEdit(PhotoItem photo){
        photo.editSelected=false;
        editSelectedPhotos.remove(photo);
        removedEditPhotos.add(photo);
    }

    public static void deselectAt(int index) {
        // index must lie within 0..size-1, or ArrayList.get throws.
        PhotoItem photo = selectedPhotos.get(index);
        deselect(photo);
    }
    /**
     * The count is read once before the loop, so each selected photo passes through deselect and
     * lands in unselectedPhotos.
     */
    public static void deselectAll() {
        // each call removes the first entry, so always take index 0
        for (int i = 0, m = selectedPhotos.size(); i < m; ++i) {
            deselectAt(0);
        }
    }

    // 清空选择
    public static void clearSelected() {
        // Unlike deselectAll, this adds nothing to unselectedPhotos.
        Iterator<PhotoItem> it = selectedPhotos.iterator();
        while (it.hasNext()) {
            PhotoItem next = it.next();
            next.selected = false;
        }
        selectedPhotos.clear();
    }
    public static void clearEditSelected(){
        Iterator<PhotoItem> it = editSelectedPhotos.iterator();
        while (it.hasNext()) {
            PhotoItem next = it.next();
            next.editSelected = false;
        }
        editSelectedPhotos.clear();
    }

    //是否没有选择照片
    public static boolean isSelectionEmpty() {
        return selectedPhotos.isEmpty();
    }

    // 获取已选数量
    public static int getSelectedCount() {
        return selectedPhotos.size();
    }
    public static int getEditSelectedCount(){
        return editSelectedPhotos.size();
    }

    // 获取选择顺序
    public static String getSelectedIndex(PhotoItem photo) {
        // Returns a 1-based order string: the third photo selected gives "3", and a photo not in
        // the list gives "0".
        return String.valueOf(selectedPhotos.indexOf(photo) + 1);
    }
    public static String getEditSelectedIndex(PhotoItem photo) {
        return String.valueOf(editSelectedPhotos.indexOf(photo) + 1);
    }

    //获取所选图片路径
    public static String getSelectedPath(int position){
        // position indexes the selection order, and getPath_true of that entry is returned.
        return selectedPhotos.get(position).getPath_true();
    }
    public static String getSelectedMimeType(int position){
        return selectedPhotos.get(position).getMime_type();
    }
}
