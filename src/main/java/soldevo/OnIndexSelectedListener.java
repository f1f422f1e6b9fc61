/*
 * Callback that receives the position of a picked item.
 */
package soldevo;

public interface OnIndexSelectedListener {
    void onIndexSelected(int position);
}
