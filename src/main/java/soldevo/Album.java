/*
 * Holds one album's cover image path, name and default-directory flag as plain fields with
 * accessors, with no logic or validation.
 */
package soldevo;

/**
 * 相册封面封装类
 */
public class Album {

    /**
     * 封面图片路径
     */
    String albumImagePath;

    /**
     * 相册名字
     */
    String albumName;

    /**
     * 是否默认目录
     */
    int isDefault = 0;
    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * The cover accessors use a different name from the field they touch: both read and write
     * albumImagePath.
     */
    public String getAlbumCoverImagePath() {
        return albumImagePath;
    }

    public void setAlbumCoverImagePath(String albumImagePath) {
        this.albumImagePath = albumImagePath;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
