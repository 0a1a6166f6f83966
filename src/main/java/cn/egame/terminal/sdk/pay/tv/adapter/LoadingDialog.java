/*
 * Overlay that covers the activity with a dim layer, a spinner and a message. Callers set message
 * and then change visibility, which also updates busy.
 */
package cn.egame.terminal.sdk.pay.tv.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在界面上的加载提示，显示时带上 message；显示期间 busy 为 true
 */
public final class LoadingDialog extends LinearLayout {

    public String message = "正在加载，请稍候...";
    public boolean busy;
    private Activity activity;
    private TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setGravity(Gravity.CENTER);
        // The layer is semi-transparent black, and because it is clickable it takes touches meant
        // for the views under it.
        setBackgroundColor(0xcc000000);
        setClickable(true);
        addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        addView(messageView);
    }

    public void show() {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // busy is true only while the overlay is VISIBLE; GONE and INVISIBLE both clear it. The
        // label is refreshed only here, so a new message appears on the next visibility call.
        // messageView is still null while the LinearLayout constructor runs, hence the check.
        busy = visibility == VISIBLE;
        if (messageView != null) {
            messageView.setText(message);
        }
        super.setVisibility(visibility);
    }

    public void setLoadingVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setStatus(int visibility) {
        setVisibility(visibility);
    }
}
