/*
 * Builds the album list from the device's image and video media-store entries on a background
 * thread. scanAsync clears the shared AlbumList. scanMedia then walks the image cursor and then
 * the video cursor, each sorted newest-taken first. It files every existing file both into an
 * all-items album and into an album for its parent folder. The listener is called from the worker
 * thread once the scan ends, and getAlbums and getPhotosAt read the same AlbumList that the scan
 * rewrites.
 */
package soldevo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaScanner {
    /**
     * Cached pool: a scanAsync call that starts while another is still running gets its own
     * thread, and both work on the one AlbumList.
     */
    private static ExecutorService executor=Executors.newCachedThreadPool();
    public AlbumList albumList;


    public static MediaScanner instance;
    private MediaScanner(){
        albumList =new AlbumList();
    }
    public static MediaScanner getInstance(){
        if (instance==null){
            synchronized (MediaScanner.class){
                if (instance==null){
                    instance=new MediaScanner();
                }
            }
        }
        return instance;
    }

   public interface OnScanListener{
        void onScanComplete();
   }

    /**
     * The list is cleared on the worker before scanning, so it stays empty until items are added.
     * onScanComplete runs on that same worker thread, not on the caller's thread.
     */
    public void scanAsync(Context context,OnScanListener listener){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                albumList.clear();
                scanMedia(context);
                if(listener!=null)
                    listener.onScanComplete();
            }
        });
    }

    private void scanMedia(Context context){
        Uri imageUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        String[] imageProjection;
        String[]videoProjection;
        // SDK 16 and later also request WIDTH and HEIGHT; only _ID, DATA, DISPLAY_NAME and
        // MIME_TYPE are read below.
        if(Build.VERSION.SDK_INT >= 16){
            imageProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};
            videoProjection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN,MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE};
        }else {
            imageProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
            videoProjection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN,MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE};
        }
        // Localized label that serves as the all-items album's key.
        final String ALL_PHOTOS_NAME=context.getString(R.string.selector_folder_all_photos);
        Cursor icur = cr.query(imageUri, imageProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        Cursor vcur = cr.query(videoUri, videoProjection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // The empty notice appears only when both queries return null. It is posted through
        // ContextHolder's handler rather than shown from this executor thread, and the scan
        // carries on past it, skipping the null cursors.
        if(icur == null&&vcur==null) {
            ContextHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("您的相册为空！");
                }
            });
        }


        if(icur != null&&icur.moveToFirst()){
            int i_id = icur.getColumnIndex(MediaStore.Images.Media._ID);
            int i_data = icur.getColumnIndex(MediaStore.Images.Media.DATA);
            int i_name = icur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int i_mime = icur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            do {
                String id = icur.getString(i_id);
                String path = icur.getString(i_data);
                String name = icur.getString(i_name);
                String mime = icur.getString(i_mime);
                // Rows missing a name, path or MIME type, or whose path is not an existing regular
                // file, are skipped.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(mime)) {
                    File file=new File(path);
                    if(file != null && file.exists() && file.isFile()){
                        LogUtils.log("zxy","1111"+",path,"+path+",name,"+name+",type,"+mime+",id,"+id);
                        PhotoItem item=new PhotoItem(context.getString(R.string.default_album),null,null,name,path,mime,id,null);
                        // The first accepted row creates the all-items album with that file's
                        // path. Albums keep insertion order, so this album always sits at position
                        // 0.
                        if(albumList.isEmpty())
                            albumList.createAlbum(ALL_PHOTOS_NAME,"",path);
                        albumList.getAlbum(ALL_PHOTOS_NAME).addPhoto(item);

                        // Folder albums are keyed by StringUtils.lastPathSegment of the parent
                        // folder and named with the folder's absolute path. createAlbum ignores
                        // known keys, so the first accepted file of a folder sets its album path
                        // and later files just join it.
                        String file_path=new File(path).getParentFile().getAbsolutePath();
                        String file_key=StringUtils.lastPathSegment(file_path);
                        albumList.createAlbum(file_key,file_path,path);
                        albumList.getAlbum(file_key).addPhoto(item);
                    }
                }
            } while (icur.moveToNext());
        }
        // Closing here, before the video pass, releases the image cursor whether or not it had
        // rows.
        if(icur!=null) {
            icur.close();
        }
        // Videos are filed the same way but come after every image, so the all-items album lists
        // images newest-first followed by videos newest-first.
        if(vcur != null&& vcur.moveToFirst()){
            LogUtils.log("zxy","video cursor != null");
            int i_id = vcur.getColumnIndex(MediaStore.Video.Media._ID);
            int i_data = vcur.getColumnIndex(MediaStore.Video.Media.DATA);
            int i_name = vcur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int i_mime = vcur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
            do {
                String id = vcur.getString(i_id);
                String path = vcur.getString(i_data);
                LogUtils.log("zxy","the path is:::"+path);
                String name = vcur.getString(i_name);
                String mime = vcur.getString(i_mime);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(mime)) {
                    File file=new File(path);
                    if(file != null && file.exists() && file.isFile()){

                        PhotoItem item=new PhotoItem(context.getString(R.string.default_album),null,null,name,path,mime,id,null);
                        if(albumList.isEmpty())
                            albumList.createAlbum(ALL_PHOTOS_NAME,"",path);
                        albumList.getAlbum(ALL_PHOTOS_NAME).addPhoto(item);

                        String file_path=new File(path).getParentFile().getAbsolutePath();
                        String file_key=StringUtils.lastPathSegment(file_path);
                        albumList.createAlbum(file_key,file_path,path);
                        albumList.getAlbum(file_key).addPhoto(item);
                    }
                }
            } while (vcur.moveToNext());
        }
        if(vcur!=null){
            vcur.close();
        }
       }

    /**
     * Returns the live photo list of the album at position, or null when there are no albums; a
     * position past the end throws.
     */
    public ArrayList<PhotoItem> getPhotosAt(int position){
        if(albumList.getAlbumAt(position)!=null)
            return albumList.getAlbumAt(position).getPhotos();


        else
            return null;
    }
    /**
     * Hands out AlbumList's own list rather than a copy.
     */
    public ArrayList<Album2> getAlbums(){return albumList.albums;}




}
