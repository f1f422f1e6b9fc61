/*
 * Holds the settings for one overlay: two offsets, opacity, a priority and three on/off flags. The
 * constructor sets every field at once, and each setter then changes one field on its own.
 */
package soldevo;

/**
 * 悬浮窗配置类，用于存储悬浮窗的位置、透明度、显示状态等配置信息
 */
class OverlayConfig {
    
    /**
     * The setters store whatever they are given, so these offsets and the opacity below can be
     * negative, out of any expected range, or NaN.
     */
    private double xOffset;      // X轴偏移量
    private double yOffset;      // Y轴偏移量
    private double opacity;      // 透明度
    private boolean visible;     // 是否显示
    private boolean locked;      // 是否锁定位置
    private boolean enabled;     // 是否启用
    private int priority;        // 优先级

    public double getYOffset() {
        return yOffset;
    }

    public double getXOffset() {
        return xOffset;
    }

    public int getPriority() {
        return priority;
    }

    public double getOpacity() {
        return opacity;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setYOffset(double yOffset) {
        this.yOffset = yOffset;
    }

    public void setXOffset(double xOffset) {
        this.xOffset = xOffset;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The parameters come in a different order from the field declarations. Priority comes first,
     * then opacity, the X and Y offsets, and finally the enabled, visible and locked flags, so a
     * call such as (1, 0.5, 10, 20, true, true, false) gives priority 1, opacity 0.5, x 10, y 20
     * and locked false.
     */
    public OverlayConfig(int priority, double opacity, double xOffset, double yOffset, boolean enabled, boolean visible, boolean locked) {
        this.priority = priority;
        this.opacity = opacity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.enabled = enabled;
        this.visible = visible;
        this.locked = locked;
    }
}
