/*
 * Shows a dialog that displays a scanning state, runs AppFlagManager's clean on a single worker
 * thread, then swaps in a fading-in result giving the processes closed and the memory released.
 * startOptimize posts these numbers to handler as message 1 in a Bundle, held back until at least
 * 5 seconds after the call, and handleMessage writes them into the views found in onCreate. show
 * resets the scanning state on each display. onStop shuts the executor down, and startOptimize
 * recreates it on its next call.
 */
package soldevo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 优化速度界面
 */

public class OptimizeSpeedDialog extends Dialog {

    private RelativeLayout scanProgressLayout;
    private TextView scanText;
    private LinearLayout resultLayout;
    private TextView killedProcessText;
    private TextView releasedMemoryText;
    private ImageView closeButton;

    /**
     * A single thread, so repeated startOptimize calls run their cleans one after another rather
     * than at once.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A theme of 0 makes Dialog use its default dialog theme.
     */
    public OptimizeSpeedDialog(Context context) {
        this(context,0);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog; the view updates in it need that to be the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // A result that arrives before onCreate has found the views is dropped by the null
                // check below.
                Bundle bundle = msg.getData();
                // These keys must match the putInt and putLong calls in startOptimize; the casts
                // unbox the stored Integer and Long.
                int killedProcessNum = (int) bundle.get("getKilledProcessNum");
                long releasedMemory = (long) bundle.get("getreleasedMemory");


                // 在这里更新UI
                if (scanProgressLayout == null || killedProcessText == null || releasedMemoryText == null)
                    return;
                scanProgressLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultLayout,
                        "alpha", 0f, 1f);
                objectAnimator.setDuration(2000);
                objectAnimator.start();

                String killedProcessInfo = "关闭进程"+"<font color='#7D30D5'>"+ killedProcessNum +
                        "</font>个";
                // Negative released memory is shown as 0: -12 displays as 0M, while 30 displays as
                // 30M.
                String releasedMemoryInfo = "清理内存"+"<font color='#7D30D5'>"+(releasedMemory<0?0:releasedMemory)
                        +"</font>M";
                Spanned killedProcessSpanned;
                Spanned releasedMemorySpanned;
                // Android N and later take the legacy-mode flag; older versions use the
                // single-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    killedProcessSpanned = Html.fromHtml(killedProcessInfo, Html.FROM_HTML_MODE_LEGACY);
                    releasedMemorySpanned = Html.fromHtml(releasedMemoryInfo, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    killedProcessSpanned = Html.fromHtml(killedProcessInfo);
                    releasedMemorySpanned = Html.fromHtml(releasedMemoryInfo);
                }
                killedProcessText.setText(killedProcessSpanned);
                releasedMemoryText.setText(releasedMemorySpanned);
            }
        }
    };

    public OptimizeSpeedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optimize_speed);
        // Width is set here, after setContentView, when the window exists and has attributes.
        setDialogWidth();
        initViews();
    }

    private void initViews() {
        scanProgressLayout = findViewById(R.id.scan_layout1);
        scanText = findViewById(R.id.scan_layout_tv);
        // Starts the TextEffect built for the scan label as soon as the views are found.
        TextEffect.with(scanText).build().start();
        resultLayout = findViewById(R.id.scan_layout2);
        killedProcessText = findViewById(R.id.scan_result1);
        releasedMemoryText = findViewById(R.id.scan_result2);
        closeButton = findViewById(R.id.scan_result_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first because it runs onCreate on the first show, and the views used
        // below are null until then; each show returns the dialog to the scanning state.
        super.show();
        scanProgressLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 对话框关闭后释放工作线程，已提交的任务仍会执行完毕
        executor.shutdown();
    }

    /**
     * The cleaning result reaches the handler only if onCreate has already run, so call this once
     * the dialog has been shown.
     */
    public void startOptimize() {
        // Taken before the task is queued, so time spent waiting behind an earlier clean counts
        // toward the 5-second minimum.
        long startTime = System.currentTimeMillis();
        // Recreated here because onStop shuts it down, which lets the dialog be reopened and run
        // again.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // 提交异步任务
        executor.execute(new Runnable() {
            // Runs on the executor thread, so the wait for progress below blocks that thread and
            // not the UI thread.
            @Override
            public void run() {
                // 开始清理进程
                AppFlagManager.getInstance().startClean();
                // 等待清理进度达到100后再统计结果
                while(AppFlagManager.getInstance().getProgress() < 100){}

                // Elapsed time from the startOptimize call to the end of cleaning.
                long timeSpend = System.currentTimeMillis() - startTime;

                Message msg = handler.obtainMessage();
                msg.what = 1;
                int killedProcessNum = AppFlagManager.getInstance().getKilledProcessNum();
                long releasedMemory = AppFlagManager.getInstance().getReleasedMemory();
                Bundle bundle = new Bundle();
                bundle.putInt("getKilledProcessNum",killedProcessNum);
                bundle.putLong("getreleasedMemory",releasedMemory);
                msg.setData(bundle);
                // 结果最早在开始5秒后显示
                if(timeSpend < 5000){
                    // The delay tops the wait up to 5 seconds: a clean that finishes after 1200 ms
                    // is posted 3800 ms later.
                    handler.sendMessageDelayed(msg,5000-timeSpend);
                } else{
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Takes the x value from InputHelper.getScreenSize as the screen width; a 1080 px wide screen
     * gives a dialog 864 px wide.
     */
    private void setDialogWidth(){
        // 获取 Dialog 的 layoutParams
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 设置宽度为屏幕宽度的80%
        int screenWidth = (int)(InputHelper.getScreenSize(getContext()).x * 0.8);
        layoutParams.width = screenWidth;
        getWindow().setAttributes(layoutParams);
    }
}
