/*
 * Runs small tasks on the main thread and keeps weak references to a Context and an Activity for
 * code that has no handle of its own. Each task is wrapped in a Message whose what field is
 * DELAYED_TASK or IMMEDIATE_TASK and whose obj is the task. One lazily built Handler on the main
 * Looper then casts obj back by that code and calls execute. Callers go through getHandler or the
 * post methods so that the Handler exists before it is used.
 */
package com.soldevo.virtual.server.xphone.floatbutton;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ContextHolder {
    public static class MessageCodes {
        public static final int DELAYED_TASK = 0;
        public static final int IMMEDIATE_TASK = 100;
    }

    public interface DelayedTask {
        boolean execute();
    }

    public interface ImmediateTask {
        boolean execute();
    }

    /**
     * Created on the first getHandler call; static, so every caller shares one main-thread queue.
     */
    private static Handler mHandler;
    /**
     * Weak, so the holder never keeps the Activity alive; getActivity returns null once it is
     * collected or cleared with null.
     */
    private static WeakReference<Activity> mActivity;
    private static WeakReference<Context> mContext;

    /** 任务队列执行器 */
    public static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // The cast below depends on obj matching the code: a task posted under the
                    // wrong code would throw ClassCastException. The boolean each task returns is
                    // ignored.
                    switch (msg.what) {
                        case MessageCodes.DELAYED_TASK: {

                            DelayedTask task = (DelayedTask) msg.obj;
                            task.execute();
                        }

                        break;
                        case MessageCodes.IMMEDIATE_TASK: {
                            ImmediateTask task = (ImmediateTask) msg.obj;
                            task.execute();
                        }

                        break;
                    }

                    // Returning false lets the Handler go on to its own handleMessage, which does
                    // nothing by default.
                    return false;
                }
            });
        }

        return mHandler;
    }

    /** 从管理通道获取一条新的消息实例 */
    static public Message obtainMessage2(int what) {

        // The message is only prepared, not sent; the caller fills obj and sends it through
        // getHandler.
        final Message msg = getHandler().obtainMessage();
        msg.what = what;
        return msg;
    }

    /** 绑定 Context(弱引用) */
    public static void setContext(Context ctx) {
        if (ctx != null) {
            mContext = new WeakReference<>(ctx);
        } else {
            mContext = null;
        }
    }

    /** 获取 Context */
    public static Context getContext() {
        return mContext != null ? mContext.get() : null;
    }

    /** 绑定 ActivityContext(弱引用) */
    public static void setActivity(Activity activity) {
        if (activity != null) {
            mActivity = new WeakReference<>(activity);
        } else {
            mActivity = null;
        }
    }

    /** 获取 ActivityContext */
    public static Activity getActivity() {
        return mActivity != null ? mActivity.get() : null;
    }

    /**
     * Same as a zero delay: the task is queued behind messages already due and does not run
     * inline.
     */
    public static void postTask(DelayedTask task) {
        postTaskDelayed(task, 0);
    }

    public static void postTaskDelayed(DelayedTask task, int delay) {

        final Message msg = getHandler().obtainMessage();
        msg.what = MessageCodes.DELAYED_TASK;
        msg.obj = task;

        // mHandler is non-null here because getHandler() above has just created it if needed.
        mHandler.sendMessageDelayed(msg, delay);
    }

    public static void postImmediate(ImmediateTask task){

        final Message msg = getHandler().obtainMessage();
        msg.what = MessageCodes.IMMEDIATE_TASK;
        msg.obj = task;

        mHandler.sendMessage(msg);
    }
}
