/*
 * Holds one album's key, display name, path and the PhotoItem entries filed into it; the photo
 * list starts empty and is handed out and replaced by reference.
 */
package soldevo;

import java.util.ArrayList;

public class Album2 {
    private String key;
    private String name;
    private String path;
    /**
     * getPhotos returns this same list, so callers that add to it or clear it change the album
     * directly.
     */
    private ArrayList<PhotoItem> photos;

    public Album2(String key,String name,String path){
        this.key=key;
        this.name=name;
        this.path=path;
        this.photos=new ArrayList<>();
    }

    public void addPhoto(PhotoItem photoItem){
        photos.add(photoItem);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoItem> photos) {
        this.photos = photos;
    }

}
