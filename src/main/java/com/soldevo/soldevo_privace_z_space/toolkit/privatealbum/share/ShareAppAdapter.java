/*
 * List adapter that shows each ShareAppInfo as one row with its icon and label. getView inflates a
 * new row for each position, wraps it in an AppViewHolder to find the two child views, and fills
 * them from the list entry. Before the icon is set on the ImageView, toBitmap turns the entry's
 * Drawable into a Bitmap sized to the drawable's intrinsic dimensions. The item list is held by
 * reference, so changes to it show the next time the list is redrawn.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.ArrayList;

public class ShareAppAdapter extends BaseAdapter {
    Context context;
    ArrayList<ShareAppInfo> items;
    private LayoutInflater inflater;

    public ShareAppAdapter(Context context, ArrayList<ShareAppInfo> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, so ids stay stable only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own holder.
        View view = inflater.inflate(R.layout.item_share_customer, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        holder.icon.setImageBitmap(toBitmap(items.get(position).getIcon()));
        holder.info.setText(items.get(position).getLabel());
        return view;
    }

    public Bitmap toBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size in pixels, so a 96x96 icon gives a 96x96
        // bitmap.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        //关注drawable的不透明度 ,有没有透明度
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        //通过：原图的宽高+config 创建 空的BitMap
        Bitmap outBitMap = Bitmap.createBitmap(width, height, config);

        //创建画布
        Canvas canvas = new Canvas(outBitMap);
        // draw paints only inside the bounds, so they must cover the whole bitmap; if the bounds
        // were left empty, nothing might be drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return outBitMap;
    }

    /**
     * Holds the icon and label views found in one inflated row.
     */
    class AppViewHolder {
        ImageView icon;
        TextView info;

        public AppViewHolder(View itemView) {
            this.icon = (ImageView) itemView.findViewById(R.id.iv_appicon);
            this.info = (TextView) itemView.findViewById(R.id.tv_appinfo);
        }
    }
}
