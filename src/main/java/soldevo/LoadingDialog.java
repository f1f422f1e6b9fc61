/*
 * Loading dialog that adds feature names to a list one by one with an animation. show starts a
 * background task that posts one name from a fixed array to the main thread every 300 ms, where it
 * is appended as a finished row. The nested adapter renders each row's status as a success icon,
 * an error icon or a spinning circle. The close icon cancels the dialog.
 */
package soldevo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CircleView;

import java.util.ArrayList;
import java.util.List;

public class LoadingDialog extends BaseDialog {
    private AppLoadingAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter, which stores the same reference, so rows added through the adapter
     * land in this list too.
     */
    private List<LoadingItem> items = new ArrayList<>();
    private Context context;
    /**
     * Eleven entries, so a full run adds eleven rows over about 3.3 seconds.
     */
    private String[] appNames = new String[]{"隐私联系人", "变身备忘录", "分身锁", "窗口隐藏", "通知栏伪装", "应用伪装",
            "机型伪装", "应用同步", "隐私相册", "消息保管箱", "应用分享"};

    private ImageView closeButton;
    public LoadingDialog(@NonNull Context context) {
        super(context, R.layout.notify_loading);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.rlv_apps);
        adapter = new AppLoadingAdapter(context, items);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // A one-second add animation against 300 ms arrivals means several rows are still fading
        // in as the next ones appear.
        itemAnimator.setAddDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the adapter and list exist before any
        // posted addItem runs.
        super.show();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (String s : appNames) {
                    try {
                        // Sleeps before each post, so the first row appears after 300 ms rather
                        // than at once.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Adapter changes belong on the main thread, so each add is posted to the
                    // ContextHolder handler instead of being run from the background task.
                    ContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Every row is added with status 1, which binds the success icon.
                            addItem(s, 1);
                        }
                    });
                }
            }
        });
    }

    public void addItem(String name, int status) {
        LoadingItem item = new LoadingItem(name, status);
        adapter.addItem(item);
        // Scrolls to the new last index so the newest row stays in view; with three rows it
        // scrolls to position 2.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    class AppLoadingAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<LoadingItem> items;

        public AppLoadingAdapter(Context context, List<LoadingItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Reports the insert at the new item's index, size()-1.
         */
        public void addItem(LoadingItem item) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }

        @NonNull
        @Override
        public LoadingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(LoadingDialog.this.context).inflate(R.layout.loading_item, viewGroup, false);
            return new LoadingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            LoadingItem item = items.get(i);
            holder.nameView.setText(item.getName());
            // Status 1 shows the success icon and 2 the error icon; any other value hides the icon
            // and spins the circle.
            if (item.getStatus() == 1) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.loadingCircle.setVisibility(View.GONE);
                holder.statusView.setImageResource(R.mipmap.loading_success);
            } else if (item.getStatus() == 2) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.loadingCircle.setVisibility(View.GONE);
                holder.statusView.setImageResource(R.mipmap.loading_error);
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.loadingCircle.setVisibility(View.VISIBLE);
                // Rotates to 360 degrees each second and restarts forever; a new animator is
                // started each time such a row is bound.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.loadingCircle, "rotation", 360);
                objectAnimator.setRepeatCount(-1);
                objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                objectAnimator.setDuration(1000);
                objectAnimator.start();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class LoadingViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView statusView;
            public CircleView loadingCircle;

            public LoadingViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_appName);
                statusView = itemView.findViewById(R.id.iv_status);
                loadingCircle = itemView.findViewById(R.id.iv_circle);
            }
        }
    }

    /**
     * Holds a row's name and status code, which the adapter reads at bind time.
     */
    public static class LoadingItem {
        private String name;
        private int status;

        public LoadingItem(String name, int status) {
            this.name = name;
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
