/*
 * Shows one tile per AppInfo2 entry in a RecyclerView, each with an icon, a name and two badges.
 * onCreateViewHolder and onBindViewHolder hand off to the public createCloneHolder and
 * bindCloneHolder, so other code can reuse the same inflate and bind steps. At bind time, the
 * fake-enabled switch from UserManager decides whether an entry's fake icon and name are used.
 * BadgeManager decides the mock badge and NotificationCountTable decides the red badge. The
 * constructor keeps the caller's list reference, so later edits to that list show once the adapter
 * is notified.
 */
package soldevo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.List;

public class AppCloneAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Positions index this list directly, and its size is the item count.
     */
    private List<AppInfo2> appList;

    public AppCloneAdapter(Context context, List<AppInfo2> appInfoList){
        this.context=context;
        this.appList = appInfoList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCloneHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createCloneHolder is the only source of holders and it always
        // builds an AppCloneHolder.
        bindCloneHolder((AppCloneAdapter.AppCloneHolder) holder, position);
    }

    public AppCloneAdapter.AppCloneHolder createCloneHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_clone_app, null, false);
        AppCloneAdapter.AppCloneHolder holder = new AppCloneAdapter.AppCloneHolder(view);
        return holder;
    }

    public void bindCloneHolder(@NonNull AppCloneAdapter.AppCloneHolder holder, final int position) {

        // The fake icon and fake name are each chosen only when the entry asks for it and the
        // global switch is on; for example, isFakeIcon true with isFakeEnabled false still shows
        // the real bytes.
        final AppInfo2 appInfo = appList.get(position);
        byte[] icon;
        boolean canFake = UserManager.getInstance().isFakeEnabled();
        if(appInfo.isFakeIcon() && canFake){
            icon = appInfo.getFakeBytes();
        }else{
            icon = appInfo.getBytes();
        }

        if(appInfo.isFakeName() && canFake){
            ((AppCloneAdapter.AppCloneHolder)holder).appName.setText(appInfo.getFakeAppName());
        }else{
            ((AppCloneAdapter.AppCloneHolder)holder).appName.setText(appInfo.getAppName());
        }
        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // a badge from an earlier row.
        if (BadgeManager.getInstance().isMocked(appInfo.getPackageName())) {
            ((AppCloneAdapter.AppCloneHolder) holder).mockBadge.setVisibility(View.VISIBLE);
        } else {
            ((AppCloneAdapter.AppCloneHolder) holder).mockBadge.setVisibility(View.INVISIBLE);
        }

        // With no icon bytes the red badge is hidden and the icon cleared, so a recycled holder
        // shows none of its earlier values.
        if(icon==null||icon.length<=0){
            ((AppCloneAdapter.AppCloneHolder) holder).redBadge.setVisibility(View.INVISIBLE);
            ((AppCloneAdapter.AppCloneHolder) holder).appIcon.setImageDrawable(null);
            return;
        }
        // The red badge shows only when the lookup finds a row with a score above zero; a null
        // result or a score of 0 hides it.
        SearchResult searchResult = NotificationCountTable.queryByPkgName(appInfo.getPackageName());
        if (searchResult == null || searchResult.getScore() <= 0) {
            ((AppCloneAdapter.AppCloneHolder) holder).redBadge.setVisibility(View.INVISIBLE);

        } else {
            ((AppCloneAdapter.AppCloneHolder) holder).redBadge.setVisibility(View.VISIBLE);
        }

        // The icon bytes are decoded on every bind; bytes that are not an image make
        // decodeByteArray return null, which leaves the icon empty.
        Bitmap b = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        ((AppCloneAdapter.AppCloneHolder)holder).appIcon.setImageBitmap(b);
    }





    @Override
    public int getItemCount() {
        Log.e("devlog","mAvatarInfoList.size()"+appList.size());
        // Each list entry gets exactly one tile, with no extra trailing item.
        return appList.size();
    }



    //分身应用的ViewHolder
    public  class AppCloneHolder extends RecyclerView.ViewHolder{

        ImageView appIcon, redBadge, mockBadge;
        TextView appName;

        /**
         * Child views are looked up once per holder and then reused on every rebind of that
         * holder.
         */
        public AppCloneHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = (ImageView)itemView.findViewById(R.id.iv_cloneAppIcon);
            appName = (TextView)itemView.findViewById(R.id.tv_cloneAppName);
            redBadge = (ImageView)itemView.findViewById(R.id.redbadge);
            mockBadge = (ImageView) itemView.findViewById(R.id.mock);

        }
    }



}
