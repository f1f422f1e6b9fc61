/*
 * Keeps albums both in insertion order and by key, updating both structures together. createAlbum
 * adds an album only when its key is new, so the first call for a key fixes its name and path.
 */
package soldevo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AlbumList {
    public AlbumList(){
        this.albums=new ArrayList<>();
        this.albumMap=new LinkedHashMap<>();
    }

    /**
     * Public; edits made straight to this list are not mirrored in albumMap.
     */
    public ArrayList<Album2> albums;
    private LinkedHashMap<String,Album2> albumMap;

    private void addAlbum(Album2 album){
        albumMap.put(album.getKey(),album);
        albums.add(album);
    }

    public void createAlbum(String key,String name,String path){
        if(albumMap.get(key)==null){
            Album2 album=new Album2(key,name,path);
            addAlbum(album);
        }
    }

    public Album2 getAlbum(String key){
        return albumMap.get(key);
    }

    /**
     * Returns null only when the list is empty; otherwise a position outside 0..size-1 throws from
     * ArrayList.get.
     */
    public Album2 getAlbumAt(int position){
        if (albums==null||albums.size()==0)
            return null;
        else
            return albums.get(position);
    }

    public boolean isEmpty(){
        return albums.isEmpty();
    }

    public void clear(){
        albums.clear();
        albumMap.clear();
    }
}
