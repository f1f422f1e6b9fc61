/*
 * A dialog for naming a new album or renaming an existing one, backed by the album tables. setup
 * or setupWithKey fixes the title and mode, and setOnConfirmListener wires both buttons. Confirm
 * checks the typed name against every stored album, then either inserts a new album or renames the
 * album and its photo rows, and finally reports the name to the listener. The dialog does not
 * dismiss itself; the listener tells the buttons apart by view id.
 */
package soldevo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;

import java.util.List;

public class RenameDialog extends Dialog {
    private Context context;
    public static final int MODE_CREATE=0;
    public static final int MODE_EDIT=1;

    /**
     * The mode is read when confirm is clicked, not when the listener is set, so setup may come
     * before or after setOnConfirmListener. Without a setup call it stays 0, which is MODE_CREATE.
     */
    private int mode;
    /**
     * Name of the album being renamed, which MODE_EDIT uses as its lookup key; only setupWithKey
     * sets it.
     */
    private String albumKey;

    public TextView cancelButton;
    private TextView titleView;
    public TextView confirmButton;
    public EditText nameInput;

    public RenameDialog(Context context){
        super(context);
        this.context=context;
        setContentView(R.layout.dialog_selfcontent);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initViews();
    }

    public void initViews() {
        titleView = findViewById(R.id.dialog_selfcontent_title);
        nameInput = findViewById(R.id.dialog_selfcontent_edit);
        StringUtil.limitInput(nameInput,6);
        confirmButton = findViewById(R.id.dialog_sure);
        cancelButton = findViewById(R.id.dialog_cancel);
        // 对号的颜色设置
        confirmButton.setTextColor(0x807D30D5);
    }

    /**
     * Leaves albumKey unchanged, so MODE_EDIT needs setupWithKey instead.
     */
    public void setup(String title,int mode){
        titleView.setText(title);
        this.mode=mode;
    }

    public void setupWithKey(String title,int mode,String albumKey){
        titleView.setText(title);
        this.mode=mode;
        this.albumKey=albumKey;
    }

    public void addNameWatcher(TextWatcher watcher){
        nameInput.addTextChangedListener(watcher);
    }

    /**
     * listener must not be null, since both click handlers call it without a check.
     */
    public void setOnConfirmListener(OnNameConfirmListener listener){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode){
                    case MODE_CREATE:
                        String name1=nameInput.getText().toString();
                        // An empty name does nothing: no toast, no insert and no callback.
                        if(!name1.isEmpty()){
                            List<Album> albums1=AlbumListsTable.queryAll();

                            // A name equal to any stored album name, compared case-sensitively,
                            // shows a toast and returns with the dialog still open.
                            if(albums1!=null){
                                for(Album it:albums1){
                                    if(name1.equals(it.getAlbumName())){
                                        ToastUtil.show(context.getString(R.string.repeat_album_name));
                                        return;
                                    }
                                }
                            }

                            // New albums get the string "R.mipmap.icon_camera" as their cover
                            // path, and the listener is called only after the insert.
                            Album album=new Album();
                            album.setAlbumName(name1);
                            album.setAlbumCoverImagePath("R.mipmap.icon_camera");
                            AlbumListsTable.insert(album);
                            listener.onConfirm(confirmButton.getId(),name1);
                        }
                        break;
                    case MODE_EDIT:
                        String name2=nameInput.getText().toString();
                        if(!name2.isEmpty()){
                            List<Album> albums2 = AlbumListsTable.queryAll();
                            // The check includes the album being renamed, so submitting its
                            // current name is reported as a repeat.
                            if (albums2!=null){
                                for (Album it:albums2) {
                                    if(name2.equals(it.getAlbumName())){
                                        ToastUtil.show(context.getString(R.string.repeat_album_name));
                                        return;
                                    }
                                }
                            }
                            // albumKey holds the old name: the album row is found and updated
                            // under it. A missing row skips this update but not the photo move
                            // below.
                            Album target=AlbumListsTable.findByName(albumKey);
                            if(target!=null){
                                target.setAlbumName(name2);
                                AlbumListsTable.update(albumKey,target);
                            }

                            // Photo rows are moved by deleting every row under the old name, then
                            // inserting each one again with the new name.
                            List<PhotoItem> contain=AlbumDetailsTable.queryByName(albumKey);
                            if(contain!=null){
                                AlbumDetailsTable.deleteByName(albumKey);
                                for(PhotoItem it:contain){
                                    it.setAlbum_name(name2);
                                    AlbumDetailsTable.insert(it);
                                }
                            }

                            // After the callback, a toast saying the change succeeded is shown.
                            listener.onConfirm(confirmButton.getId(),name2);
                            TipToast toast=new TipToast(context);
                            toast.setTipTextView("修改成功");
                            toast.show();
                        }
                        break;
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports its own id with a null value.
                listener.onConfirm(cancelButton.getId(),null);
            }
        });
    }

    public interface OnNameConfirmListener{
        void onConfirm(int viewId,String value);
    }

}
