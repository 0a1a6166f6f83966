/*
 * Posts repeated runs of one task to the main looper.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的计时队列：任务每秒执行一次，共执行给定的秒数；再次排入时取消尚未执行的
 */
public final class TaskQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable task, int seconds) {
        // Drops every pending post of this handler. For example, seconds 3 then posts the task at
        // 1000, 2000 and 3000 ms, while seconds 0 only cancels.
        handler.removeCallbacksAndMessages(null);
        for (int i = 1; i <= seconds; i++) {
            handler.postDelayed(task, i * 1000L);
        }
    }
}
