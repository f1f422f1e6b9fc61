/*
 * Shows the private albums as a RecyclerView list and handles renaming and deleting each album.
 * Each bind loads the album cover with Glide, counts photos and videos by querying
 * AlbumDetailsTable, and sets a row click that opens AlbumDetailsActivity with the album name. The
 * modify button opens a small popup placed beside it. From the popup, the user goes either to
 * RenameDialog or to a CommonDialog that deletes the album's files, removes its rows from
 * AlbumListsTable and AlbumDetailsTable, reloads the list and rebinds the rows. holderMap links
 * bound positions to holders so that showOptions can switch the inline option panels.
 */
package soldevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.AlbumDetailsActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumListAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    /**
     * Backing rows. A null list gives zero rows through getItemCount. After a deletion this field
     * is replaced with a fresh query from AlbumListsTable, so it stops being the list passed to
     * the constructor.
     */
    private List<Album> albums;
    private Context context;
    /**
     * Maps positions to holders and is written on every bind. A recycled holder keeps its old key
     * as well as its new one, so the same holder can sit under several positions.
     */
    private Map<Integer,AlbumViewHolder> holderMap;


    /**
     * 相册适配器
     * 根据路径显示封面 判断是否为视频或图片
     * @param context 上下文
     * @param albums 相册列表
     */
    public AlbumListAdapter(Context context, List<Album> albums){
        // The inflater is taken once from the given context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.albums = albums;
        this.holderMap = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows instead of failing.
        return albums != null ? albums.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is passed along but never used.
        return createAlbumViewHolder(parent, viewType);
    }

    @NonNull
    public AlbumViewHolder createAlbumViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets layout params from parent without being added to
        // it; RecyclerView attaches it itself.
        View itemView = inflater.inflate(R.layout.item_album_list,parent,false);

        return new AlbumViewHolder(itemView);
    }

    //dpTopx的方法
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AlbumViewHolder instances.
        bindViewHolder((AlbumViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull final AlbumViewHolder holder, final int position){
        // Without this guard, albums.get would throw when the list is null or empty at bind time.
        if(albums==null||albums.size()<1){
            return;
        }
        final Album album = albums.get(position);
        // The camera marker is a sentinel string, not a file, so a fixed placeholder drawable is
        // loaded instead. Like the file covers below, it skips Glide's memory cache, is
        // center-cropped, and gets rounded corners with a 20 px radius.
        if(PrivateAlbumConstants.ALBUM_COVER_CAMERA.equals(album.getAlbumCoverImagePath())){
            Glide.with(holder.coverView.getContext())
                    .load(R.mipmap.noalbum)
                    .skipMemoryCache(true)
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(),new RoundedCorners(20))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.coverView);
        }else {
            Log.e("AlbumListAdapter", "getAlbumCoverImagePath::"+album.getAlbumCoverImagePath());

            // When the cover path is empty, nothing is loaded into coverView for this row.
            if (!TextUtils.isEmpty(album.getAlbumCoverImagePath())) {
                album.getAlbumCoverImagePath().split("/");
                // The cover path is looked up in AlbumDetailsTable to get the item's real file
                // name, whose suffix separates video from picture. The lookup result is used
                // directly, so the cover path is expected to have a row in that table.
                String imageName = AlbumDetailsTable.findByPath(album.getAlbumCoverImagePath()).getPicName_true();
                if (!TextUtils.isEmpty(imageName)) {

                    // Both suffix cases load the cover path with identical options.
                    if (imageName.endsWith(PrivateAlbumConstants.MP4_SUFFIX)) {
                        Glide.with(holder.coverView.getContext())
                                .load(album.getAlbumCoverImagePath())
                                .skipMemoryCache(true)
                                .apply(new RequestOptions()
                                        .transforms(new CenterCrop(), new RoundedCorners(20))
                                )
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.coverView);
                    } else {
                        Glide.with(holder.coverView.getContext())
                                .load(album.getAlbumCoverImagePath())
                                .skipMemoryCache(true)
                                .apply(new RequestOptions()
                                        .transforms(new CenterCrop(), new RoundedCorners(20))
                                )
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.coverView);
                    }
                }
            }
        }


        holder.nameView.setText(album.getAlbumName());
        // Counts are recomputed on every bind, with one table query per row bound. An item counts
        // as a video only if its real name ends with the MP4 suffix; anything else counts as a
        // photo.
        int video = 0;
        int picture = 0;
        List<PhotoItem> photoItems = AlbumDetailsTable.queryByName(album.getAlbumName());
        if(photoItems!=null) {
            for (PhotoItem photo : photoItems) {
                if (photo.getPicName_true().endsWith(PrivateAlbumConstants.MP4_SUFFIX)) {
                    video++;
                } else {
                    picture++;
                }
            }
            // For three items where one ends in .mp4, the label reads "2张照片  1个视频".
            holder.countView.setText(Integer.toString(picture) + "张照片  " + Integer.toString(video) + "个视频");
        }else {
            // A null query result shows zero for both counts, so the label never keeps a recycled
            // row's numbers.
            holder.countView.setText(Integer.toString(0) + "张照片  " + Integer.toString(0) + "个视频");
        }

        // The click passes only the album name, under ALBUM_NAME_EXTRA. The listener captures this
        // bind's Album, so each rebind replaces it.
        holder.itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,AlbumDetailsActivity.class);
                intent.putExtra(PrivateAlbumConstants.ALBUM_NAME_EXTRA,album.getAlbumName());
                context.startActivity(intent);
            }
        });

        //  -------------相册重命名和相册删除选项----------------

        //保存子项的引用
        holderMap.put(position,holder);
        // Each tap builds a fresh popup: an inflated layout with rename and delete entries, shown
        // in an AlertDialog styled AlbumDialogStyle.
        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //加载布局
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_privacyalbum,null);
                TextView changename = (TextView)layout.findViewById(R.id.changename);
                TextView deletealbum = (TextView)layout.findViewById(R.id.deletealbum);
                // Default albums (isDefault 1) get a grey delete entry, and the delete handler
                // below also refuses them.
                if(album.getIsDefault()==1){
                    deletealbum.setTextColor(Color.LTGRAY);
                }
                 // The dialog is created before the entry listeners so both can dismiss it. It is
                 // shown only after its position and content are set below.
                 final Dialog dialog = new AlertDialog.Builder(view.getContext(),R.style.AlbumDialogStyle).create();
                changename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup closes first so that only the rename dialog remains on screen.
                        dialog.dismiss();
                        final RenameDialog nameDialog = new RenameDialog(context);
                        nameDialog.setupWithKey(context.getString(R.string.modify_album_name),1,album.getAlbumName());
                        nameDialog.nameInput.setText(album.getAlbumName());
                        // The watcher is added after the name is prefilled, so it reacts only to
                        // the user's edits.
                        nameDialog.addNameWatcher(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                            }
                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                // Confirm turns fully opaque (alpha 0xff) only for a non-empty
                                // name that differs from the current one. Otherwise it uses the
                                // same purple at alpha 0x80, about half opacity.
                                if(charSequence!=null&&charSequence.length()!=0&&!charSequence.toString().equals(album.getAlbumName())){
                                    nameDialog.confirmButton.setTextColor(0xff7d30d5);
                                }else{
                                    nameDialog.confirmButton.setTextColor(0x807d30d5);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        nameDialog.setOnConfirmListener(new RenameDialog.OnNameConfirmListener() {
                            @Override
                            public void onConfirm(int action, String name) {
                                // Only the sure action renames, and it changes only the in-memory
                                // Album and the row label; no table is written in this handler.
                                // Any other action just closes the dialog.
                                if(action == R.id.dialog_sure){
                                    holder.nameView.setText(name);
                                    album.setAlbumName(name);
                                }
                                nameDialog.dismiss();
                            }
                        });

                        nameDialog.show();
                    }
                });

                deletealbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Default albums are refused before the popup is dismissed, so the popup
                        // stays open behind the toast.
                        if(album.getIsDefault()==1){
                            ToastUtil.showToast("默认相册无法删除");
                            return;
                        }
                        dialog.dismiss();
                        // The name is captured once so the confirmation text and the deletion
                        // below use the same value.
                        final String albumName = album.getAlbumName();
                        final CommonDialog commonDialog = new CommonDialog(context);
                        commonDialog.setTexts(
                                context.getString(R.string.delete_album),
                                context.getString(R.string.delete_album_content)+"“"+albumName+"”?",
                                context.getString(R.string.sure),
                                context.getString(R.string.cancel));
                        commonDialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onButtonClick(TextView button) {
                                commonDialog.dismiss();

                                // CommonDialog reports the pressed button as a TextView, so
                                // confirmation is detected by comparing its text with the sure
                                // string. Any other button only closes the dialog.
                                if(button.getText().toString().equals(context.getString(R.string.sure))){
                                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(button.getContext()).inflate(R.layout.dialog_deleteprogress,null);
                                    final ProgressBar bar = (ProgressBar)layout.findViewById(R.id.progressbar_delete);
                                    final Dialog dialog = new AlertDialog.Builder(button.getContext(),R.style.SmartDialogStyle).create();
                                    // Items are fetched before the table rows are removed below,
                                    // because their encrypted paths are needed to delete the
                                    // files.
                                    final List<PhotoItem> list = AlbumDetailsTable.queryByName(albumName);
                                    dialog.show();
                                    dialog.getWindow().setContentView(layout);
                                    // The bar's maximum is the item count. The posted runnable
                                    // deletes each encrypted file in list order while advancing
                                    // the bar. It then fills the bar and posts through
                                    // ContextHolder's handler to close the progress dialog and
                                    // show the success tip.
                                    if(list!=null){
                                        bar.setMax(list.size());
                                        MainHandler.getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int i=0;
                                                for (PhotoItem photoItem : list) {
                                                    FileCopier.deleteFile(photoItem.getPath_encry());
                                                    bar.setProgress(i++);
                                                }
                                                bar.setProgress(bar.getMax());
                                                ContextHolder.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.dismiss();
                                                        TipToast toast = new TipToast(context);
                                                        toast.setTipTextView("删除成功");
                                                        toast.show();
                                                    }
                                                });

                                            }
                                        });

                                    }else{
                                        // With no items there are no files to delete, so the
                                        // progress dialog closes at once and the tip appears
                                        // immediately.
                                        dialog.dismiss();
                                        TipToast toast = new TipToast(context);
                                        toast.setTipTextView("删除成功");
                                        toast.show();
                                    }


                                    // These calls run right after the file-deletion runnable is
                                    // posted, so the table update and list refresh do not wait for
                                    // it to finish.
                                    AlbumListsTable.deleteByName(albumName);
                                    AlbumDetailsTable.deleteByName(albumName);
                                    // The whole list is reloaded from the table rather than
                                    // removing one entry. notifyDataSetChanged then rebinds every
                                    // row against the new list.
                                    albums = AlbumListsTable.queryAll();

                                    notifyDataSetChanged();
                                }
                            }
                        });
                        commonDialog.show();
                    }
                });
                // The content view is set after show() because AlertDialog installs its own layout
                // when first shown, which would replace an earlier setContentView.
                Window window = dialog.getWindow();
                dialog.show();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // With RIGHT|TOP gravity, x is measured from the right edge. The popup therefore
                // sits 50 px in from the right and 70 px above the modify button's top, in window
                // coordinates.
                layoutParams.x=50;
                int[] location = new int[2];
                view.getLocationInWindow(location);
                layoutParams.y = location[1]-70;
                layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
                window.setAttributes(layoutParams);
                // Raises the popup layout 7 px along the Z axis.
                layout.setTranslationZ(7);
                window.setContentView(layout);
                }
        });
    }


    /**
     * Opens or closes the inline options panel of the row at position and hides every other row's
     * panel. It reaches only holders recorded in holderMap. The rename and delete listeners are
     * rewired each time the panel opens.
     */
    public void showOptions(int position,final Album album){
        final String albumName = album.getAlbumName();
        //点击修改按钮时显示选项布局，并将其它布局隐藏
        for(Map.Entry<Integer, AlbumViewHolder> entry:holderMap.entrySet()){
            final AlbumViewHolder holder = entry.getValue();
            // The Integer key unboxes here, so positions are compared by value.
            if(entry.getKey()==position){
                //当前选项布局可见时再次点击可以隐藏布局
                if(holder.optionsLayout.getVisibility()==View.VISIBLE){
                    holder.optionsLayout.setVisibility(View.INVISIBLE);
                }else {
                    holder.optionsLayout.setVisibility(View.VISIBLE);
                    holder.renameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.optionsLayout.setVisibility(View.INVISIBLE);

                            //弹出对话框
                            final RenameDialog dialog = new RenameDialog(context);
                            // Unlike the popup path, this dialog is neither prefilled nor watched.
                            // Confirming with the sure action updates only the label and the
                            // in-memory Album.
                            dialog.setupWithKey(context.getString(R.string.modify_album_name),1,albumName);

                            //监听确定事件
                            dialog.setOnConfirmListener(new RenameDialog.OnNameConfirmListener() {
                                @Override
                                public void onConfirm(int action, String name) {
                                    if(action == R.id.dialog_sure){
                                        //更新相册名称显示
                                        holder.nameView.setText(name);
                                        album.setAlbumName(name);
                                    }
                                    //关闭对话框
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });

                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.optionsLayout.setVisibility(View.INVISIBLE);
                            final CommonDialog dialog = new CommonDialog(context);
                            // This confirmation text does not append the album name, unlike the
                            // popup path.
                            dialog.setTexts(context.getString(R.string.delete_album),context.getString(R.string.delete_album_content),context.getString(R.string.sure),context.getString(R.string.cancel));
                            dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onButtonClick(TextView button) {
                                    // On confirmation, files are deleted one by one on this click,
                                    // then the table rows are removed and the list is reloaded,
                                    // with no progress dialog. The dialog closes for either
                                    // button.
                                    if(button.getText().toString().equals(context.getString(R.string.sure))){
                                        List<PhotoItem> list = AlbumDetailsTable.queryByName(albumName);
                                        if(list!=null){
                                            for (PhotoItem photoItem : list) {
                                                FileCopier.deleteFile(photoItem.getPath_encry());
                                            }
                                        }
                                        AlbumListsTable.deleteByName(albumName);
                                        AlbumDetailsTable.deleteByName(albumName);
                                        albums = AlbumListsTable.queryAll();
                                        notifyDataSetChanged();
                                    }
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    });
                }
            }else{
                holder.optionsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds one row's views, looked up once in the constructor so binds avoid repeated
     * findViewById calls.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * 封面图片
         */
        ImageView coverView;

        /**
         * 相册名称
         */
        TextView nameView;

        /**
         * 照片数量
         */
        TextView countView;

        /**
         * 选项布局
         */
        RelativeLayout optionsLayout;

        /**
         * Opens the positioned rename/delete popup set up in bindViewHolder.
         */
        ImageView modifyButton;

        /**
         * Entry in the inline options panel that showOptions wires for renaming.
         */
        TextView renameView;

        /**
         * Entry in the inline options panel that showOptions wires for deleting.
         */
        TextView deleteView;

        /**
         * 整个子项布局
         */
        RelativeLayout itemLayout;

        AlbumViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_albumlist);
            coverView = itemView.findViewById(R.id.iv_privatealbum_cover);
            nameView = itemView.findViewById(R.id.tv_privatealbum_name);
            countView = itemView.findViewById(R.id.tv_privatealbum_count);
            modifyButton = itemView.findViewById(R.id.iv_modifyalbum);
            optionsLayout = itemView.findViewById(R.id.rl_modifyalbum_options);
            renameView = itemView.findViewById(R.id.tv_modify_album_name);
            deleteView = itemView.findViewById(R.id.tv_delete_album);

        }


    }

}
