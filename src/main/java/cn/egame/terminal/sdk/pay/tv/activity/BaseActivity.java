/*
 * Gives each payment screen three setup hooks and reports every resume and pause to CommonUtil's
 * tracking. A subclass that overrides onResume or onPause must call super to keep that tracking.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import android.app.Activity;

import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;

/**
 * 计费界面基类：子类在 onCreate 里依次 initView、initEvent、initData，并统计页面的进入和离开
 */
public abstract class BaseActivity extends Activity {

    public abstract void initView();

    public abstract void initEvent();

    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.trackPause(this);
    }
}
