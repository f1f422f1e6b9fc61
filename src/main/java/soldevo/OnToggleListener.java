/*
 * Callback that reports a toggle's new selected state.
 */
package soldevo;

public interface OnToggleListener {
    void onToggle(boolean isSelected);
}
