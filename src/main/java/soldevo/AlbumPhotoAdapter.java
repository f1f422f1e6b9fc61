/*
 * Lists one album's photos and videos in sections. Each section is an AppCategory holding a header
 * name and its items, and no section has a footer. Binding loads each item's encrypted path with
 * Glide, shows a duration on videos and a tag on GIFs, and shows a selection number in edit mode.
 * Selection state lives in SelectionManager and the static editMode flag. Binds and toggles also
 * touch AlbumDetailsActivity's static empty view and select-all box, so those must exist before
 * rows bind. Outside edit mode, a tap opens PreviewActivity at the item's index in the flat photos
 * list.
 */
package soldevo;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.AlbumDetailsActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.PreviewActivity;

import java.util.List;
import java.util.Locale;

public class AlbumPhotoAdapter extends SectionAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Flat list of the album's items. Its size decides when select-all turns on, and indexOf gives
     * the preview position, so it must hold the same objects as the sections.
     */
    public List<PhotoItem> photos;
    /**
     * The sections actually displayed; null means there are none.
     */
    public List<AppCategory> sections;
    private OnToggleListener callback;
    private String albumName;
    public static int selectedCount;
    private View.OnLongClickListener longClickListener;

    public static boolean showCheckBox;

    public static boolean showDuration;

    /**
     * 编辑模式
     */
    public static boolean editMode = false;


    /**
     * The preview intent built by the most recent tap; each tap overwrites it.
     */
    private Intent pendingIntent;

    public View.OnLongClickListener getLongClickListener(){
        return longClickListener;
    }

    /**
     * Must be set before any long press, because the long-click handler calls it without a null
     * check.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener){
        this.longClickListener =longClickListener;
    }

    /**
     * 相册内物件的适配器（照片及视频）
     * 按分组展示，编辑模式下响应选择并监听是否全选
     * 点击进入预览
     * @param context Activity上下文
     * @param photos 相册对应的照片数组
     * @param callback 回调
     * @param albumName 相册名
     * @param sections 分组列表
     */
    public AlbumPhotoAdapter(Context context, List<PhotoItem> photos, final OnToggleListener callback, String albumName, List<AppCategory> sections) {
        this.context = context;
        this.photos = photos;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;

        this.albumName = albumName;
        this.sections = sections;

    }

    @Override
    protected int getSectionCount() {
      // Null sections give zero, so the adapter shows nothing.
      if (sections == null){
          return 0;
      }
        return sections.size();
    }

    @Override
    protected boolean hasFooter(int section) {
        // Every section reports no footer, which matches createFooterViewHolder returning null.
        return false;
    }

    @Override
    protected int getItemCount(int section) {
        // Item counts come from each section's own items, not from photos.
        return sections.get(section).items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return createFooterViewHolder(parent, viewType);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, final int section) {
        bindHeaderViewHolder((HeaderViewHolder) holder, section);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder,final int section,final int position) {
        bindPhotoViewHolder((PhotoViewHolder)holder, section, position);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder footerHolder, int section) {
        bindFooterViewHolder((EmptyViewHolder)footerHolder,section);
    }

    protected EmptyViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent,int ViewType){
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_head,parent,false);
        return new HeaderViewHolder(headerView);
    }

    protected PhotoViewHolder createPhotoViewHolder(ViewGroup parent,int viewType){
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photos_layout,parent,false));
    }

    protected void bindHeaderViewHolder(HeaderViewHolder holder,int section){
        AppCategory category = sections.get(section);
        // Dashes in the section name become dots, so a name like a-b-c is shown as a.b.c.
        holder.headerText.setText(category.getName().replace('-', '.'));
    }

    protected void bindFooterViewHolder(EmptyViewHolder holder, int section) {
    }

    protected void bindPhotoViewHolder(final PhotoViewHolder holder ,int section,final int i){
        AppCategory category = sections.get(section);
        // A section with null or no items leaves the row unbound.
        if(category.items==null||category.items.size()<1){
            return;
        }

        // Any item being bound means the album has content, so the activity's static empty view is
        // hidden.
        AlbumDetailsActivity.emptyView.setVisibility(View.INVISIBLE);
        final PhotoItem photo = category.items.get(i);
        // SelectionManager returns "0" for unselected items, and setSelectedText turns that into
        // an empty badge.
        setSelectedText(holder.selectorText,photo);

        if(photo==null)return;

        //获取加密路径
        String path = photo.getPath_encry();
        photo.getMime_type();
        try {
            String name = photo.getPicName_true();

            // The real name's suffix decides the badges: .mp4 shows the stored duration text, and
            // anything else hides it. Both cases load the encrypted path the same way.
            if(name.endsWith(".mp4")){
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(photo.getDuration());
                Glide.with(holder.photoView.getContext())
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.photoView);

            }else {
                holder.durationView.setVisibility(View.GONE);
                Glide.with(holder.photoView.getContext())
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.photoView);

            }

            // The second test lower-cases both sides, so names ending in .GIF or .Gif also get the
            // tag.
            if (name.endsWith(PrivateAlbumConstants.GIF_SUFFIX) || name.toLowerCase(Locale.ROOT).endsWith(PrivateAlbumConstants.GIF_SUFFIX.toLowerCase(Locale.ROOT))) {
                holder.gifView.setVisibility(View.VISIBLE);
            } else {
                holder.gifView.setVisibility(View.GONE);
            }

            // Selection views are reset first because rows are recycled. Only edit mode turns them
            // back on, and only selected items get their number and the chosen overlay.
            holder.selectorView.setVisibility(View.GONE);
            holder.selectorText.setVisibility(View.GONE);
            holder.choosedLayout.setVisibility(View.INVISIBLE);

            if(editMode){
                holder.selectorView.setVisibility(View.VISIBLE);
                holder.selectorText.setVisibility(View.VISIBLE);
                if(photo.editSelected){
                    holder.selectorText.setText(String.valueOf(SelectionManager.getEditSelectedIndex(photo)));
                    holder.choosedLayout.setVisibility(View.VISIBLE);
                }
            }

            holder.photoView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // In edit mode a tap toggles selection and rebinds all rows so every number
                    // refreshes. Otherwise it starts PreviewActivity with the album name and flat
                    // index under request code 666, which requires context to be
                    // AlbumDetailsActivity.
                    if(editMode){
                        toggleSelection(photo,holder);
                        notifyDataSetChanged();
                    }else {
                        pendingIntent = new Intent(context,PreviewActivity.class);
                        pendingIntent.putExtra(PrivateAlbumConstants.ALBUM_NAME_KEY,albumName);
                        pendingIntent.putExtra("position",photos.indexOf(photo));
                        ((AlbumDetailsActivity) context).startActivityForResult(pendingIntent,666);
                        }
                    }
            });

            holder.photoView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View view) {
                    // A long press forwards to the listener first, then toggles this item even
                    // outside edit mode, and returns true to consume the event.
                    longClickListener.onLongClick(view);
                    toggleSelection(photo,holder);
                    notifyDataSetChanged();
                    return true;
                }
            });
            // Each bind that gets this far reports false to the callback.
            if(callback!=null){
                callback.onToggle(false);
            }

        }catch (Exception e){
            // Failures such as a null real name are printed, and the row stays partly bound.
            e.printStackTrace();

        }
    }

    /**
     * Flips one item's edit selection. Deselecting always unchecks select-all. Selecting shows the
     * new selected count on the badge and checks select-all once that count equals photos.size(),
     * for example on the fifth pick in a five-item album.
     */
    public void toggleSelection(PhotoItem photo, final RecyclerView.ViewHolder viewHolder){
        if(photo.editSelected){
            SelectionManager.deselectForEdit(photo);
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            holder.choosedLayout.setVisibility(View.INVISIBLE);
            AlbumDetailsActivity.selectAllBox.setChecked(false);
        }else{
            SelectionManager.selectForEdit(photo);

            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            holder.selectorText.setText(String.valueOf(SelectionManager.getEditSelectedCount()));
            holder.choosedLayout.setVisibility(View.VISIBLE);

            if(photos.size()==SelectionManager.editSelectedPhotos.size()){
                AlbumDetailsActivity.selectAllBox.setChecked(true);
            }

        }
    }

    private void setSelectedText(TextView textView,final PhotoItem photoItem){
        String text = SelectionManager.getEditSelectedIndex(photoItem);
        // "0" marks an unselected item, shown as no text.
        if("0".equals(text)){
            textView.setText(null);
        }else {
            textView.setText(text);
        }
    }

    public static void resetState(){
    }

    public static void exitEditMode(){
        // Only the flag changes here; SelectionManager and the views keep their state until rows
        // are rebound.
        editMode = false;
    }

    /**
     * Views for one item: selectorText holds the selection number and choosedLayout is the
     * selected overlay.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        /**
         * 对应的图片
         */
        ImageView photoView;

        TextView selectorText;

        View selectorView;
        /*标识gif*/
        TextView gifView;

        /*视频时长*/
        TextView durationView;

        RelativeLayout choosedLayout;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView)itemView.findViewById(R.id.iv_photo);
            selectorText = (TextView)itemView.findViewById(R.id.tv_selector);
            selectorView = (View)itemView.findViewById(R.id.v_selector);
            gifView = (TextView)itemView.findViewById(R.id.tv_gif);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_icon);
            choosedLayout = (RelativeLayout)itemView.findViewById(R.id.rl_choosed);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        TextView headerText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = (TextView)itemView.findViewById(R.id.header);
        }
    }

    /**
     * Footer holder that binds no views; text is never looked up.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder{

        TextView text;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
