/*
 * Shows cloned apps as icon tiles followed by one trailing "more" tile. getItemCount returns the
 * list size plus one, and getItemViewType marks the position equal to the list size as the more
 * tile, so positions 0 to size-1 map straight onto appList. Clone tiles use the same icon, name
 * and badge rules as AppCloneAdapter and also forward taps to an optional CloneAppListener; the
 * more tile forwards to an optional MoreAppListener. Listeners are read at click time, so the
 * setters can be called before or after binding. removeApp, replaceApp and addApp edit the shared
 * list and then refresh the whole view.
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

public class CloneAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tags for the two view types; only the fact that they differ matters.
     */
    private final int VIEW_TYPE_MORE = 100;
    private final int VIEW_TYPE_CLONE = 101;

    private CloneAppListener cloneListener;
    private MoreAppListener moreListener;

    private Context context;
    private List<AppInfo2> appList;

    public CloneAppAdapter(Context context, List<AppInfo2> appInfoList) {
        this.context = context;
        this.appList = appInfoList;
    }

    /**
     * 移除某个APP
     */
    public void removeApp(String pkgName) {
        // Only the first entry with a matching package name is removed. Returning right after the
        // removal keeps the for-each loop from iterating over the list it just changed. With no
        // match, the list and the view stay untouched.
        if (appList != null && appList.size() > 0) {
            for (AppInfo2 appInfo : appList) {
                if (appInfo.getPackageName().equals(pkgName)) {
                    appList.remove(appInfo);
                    this.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 替换某个APP
     */
    public void replaceApp(AppInfo2 newApp, String pkgName) {
        if (appList != null && appList.size() > 0) {
            // The first entry whose package equals pkgName is swapped in place, keeping its
            // position; the package name of newApp itself is not compared.
            for (int i = 0; i < appList.size(); i++) {
                if (pkgName.equals(appList.get(i).getPackageName())) {
                    appList.set(i, newApp);
                    this.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 添加某个APP
     */
    public void addApp(AppInfo2 appInfo) {
        // The entry is appended without looking for an existing one, so its tile appears just
        // before the more tile.
        appList.add(appInfo);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the two tags returns null; getItemViewType produces only these
        // two.
        if (viewType == VIEW_TYPE_CLONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_clone_app, parent, false);
            CloneAppHolder holder = new CloneAppHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_MORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
            MoreAppHolder holder = new MoreAppHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CloneAppHolder) {
            // Clone holders are bound only at positions below appList.size(), so this get is in
            // range.
            final AppInfo2 appInfo = appList.get(position);
            byte[] icon;
            boolean canFake = UserManager.getInstance().isFakeEnabled();
            if (appInfo.isFakeIcon() && canFake) {
                icon = appInfo.getFakeBytes();
            } else {
                icon = appInfo.getBytes();
            }

            // Fake text is used only when both the entry flag and the global switch are on,
            // matching the icon choice above.
            if (appInfo.isFakeName() && canFake) {
                ((CloneAppHolder) holder).appName.setText(appInfo.getFakeAppName());
            } else {
                ((CloneAppHolder) holder).appName.setText(appInfo.getAppName());
            }
            if (BadgeManager.getInstance().isMocked(appInfo.getPackageName())) {
                ((CloneAppHolder) holder).mockBadge.setVisibility(View.VISIBLE);
            } else {
                ((CloneAppHolder) holder).mockBadge.setVisibility(View.INVISIBLE);
            }

            // With no icon bytes the bind clears the red badge, icon and click listeners and stops
            // here.
            if (icon == null || icon.length <= 0) {
                ((CloneAppHolder) holder).redBadge.setVisibility(View.INVISIBLE);
                ((CloneAppHolder) holder).appIcon.setImageBitmap(null);
                ((CloneAppHolder) holder).appIcon.setOnClickListener(null);
                ((CloneAppHolder) holder).appIcon.setOnLongClickListener(null);
                return;
            }
            // The red badge shows only for a lookup score above zero.
            SearchResult searchResult = NotificationCountTable.queryByPkgName(appInfo.getPackageName());
            if (searchResult == null || searchResult.getScore() <= 0) {
                ((CloneAppHolder) holder).redBadge.setVisibility(View.INVISIBLE);

            } else {
                ((CloneAppHolder) holder).redBadge.setVisibility(View.VISIBLE);
            }

            Bitmap b = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            ((CloneAppHolder) holder).appIcon.setImageBitmap(b);
            ((CloneAppHolder) holder).appIcon.setOnClickListener(new BaseClickListener() {
                @Override
                public void onClick(View v) {
                    // When the gate call onClick(v, 0) on BaseClickListener returns false, the tap
                    // is dropped before any callback runs.
                    if (!onClick(v, 0)) {
                        return;
                    }
                    if (cloneListener != null) {
                        cloneListener.onAppClick(appInfo);
                    }
                }
            });
            ((CloneAppHolder) holder).appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (cloneListener != null) {
                        cloneListener.onAppLongClick(appInfo);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        } else if (holder instanceof MoreAppHolder) {
            ((MoreAppHolder) holder).moreIcon.setOnClickListener(new BaseClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onClick(v, 0)) {
                        return;
                    }
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });

            ((MoreAppHolder) holder).moreIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreLongClick();
                    }
                    // Because false leaves the long press unconsumed, lifting the finger can still
                    // deliver the ordinary click, which runs the more-click path.
                    return false;
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 apps, positions 0 to 2 are clone tiles and position 3 is the more tile.
        if (position == appList.size()) {
            return VIEW_TYPE_MORE;
        } else {
            return VIEW_TYPE_CLONE;
        }
    }

    @Override
    public int getItemCount() {
        Log.e("devlog", "mAvatarInfoList.size()" + appList.size());
        // The +1 reserves the trailing more tile, so an empty list still shows that one tile.
        return appList.size() + 1;
    }

    public void setCloneAppListener(CloneAppListener listener) {
        this.cloneListener = listener;
    }

    public void setMoreAppListener(MoreAppListener listener) {
        this.moreListener = listener;
    }

    //分身应用的ViewHolder
    public class CloneAppHolder extends RecyclerView.ViewHolder {

        ImageView appIcon, redBadge, mockBadge;
        TextView appName;

        public CloneAppHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.iv_cloneAppIcon);
            appName = (TextView) itemView.findViewById(R.id.tv_cloneAppName);
            redBadge = (ImageView) itemView.findViewById(R.id.redbadge);
            mockBadge = (ImageView) itemView.findViewById(R.id.mock);

        }
    }

    //更多应用的viewHolder
    public class MoreAppHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        ImageView moreIcon;

        public MoreAppHolder(@NonNull View itemView) {
            super(itemView);
            moreIcon = (ImageView) itemView.findViewById(R.id.im_makingavatar);
            moreText = (TextView) itemView.findViewById(R.id.tv_makingavatar);
        }
    }


    /**
     * Tap callbacks for a clone tile; each receives the AppInfo2 bound to that tile.
     */
    public interface CloneAppListener {
        void onAppClick(AppInfo2 appInfo);

        void onAppLongClick(AppInfo2 appInfo);
    }

    /**
     * Callbacks for the trailing more tile; they carry no data.
     */
    public interface MoreAppListener {
        void onMoreClick();

        void onMoreLongClick();


    }
}
