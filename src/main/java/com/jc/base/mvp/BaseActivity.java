/*
 * Gives every screen a common setup sequence. onCreate applies the app theme mode and inflates the
 * subclass layout into rootView. It then binds views, styles the system bars and optional toolbar,
 * and finally hands off to the subclass's initView. Any configuration change delivered here
 * rebuilds the activity, and the toolbar's home button acts as back.
 */
package com.jc.base.mvp;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.jc.base.R;
import com.jc.base.util.AppThemeManager;
import com.jc.base.util.ColorMode;
import com.jc.base.widget.AppToolBar;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Set to this in onCreate before the layout is inflated, so it is null until then.
     */
    public Activity mContext;
    /**
     * Root of the subclass layout; subclasses add overlay views to it, such as the status views in
     * BaseMvpActivity.
     */
    public ViewGroup rootView;
    public BaseActivity() {

    }

    /**
     * Runs after setContentView and binding, so findViewById can find appToolBar; screens without
     * one still get the bar styling. Dark status-bar text is used only when night mode is off.
     * configToolBar runs last so a subclass can override the defaults set here.
     */
    private void initToolbar() {
        boolean nightMode = ColorMode.Companion.isNightModeOn(this);
        int statusBarColor = R.color.white;
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(nightMode ? false: true)
                .fitsSystemWindows(true)
                .init();
        AppToolBar toolBar= findViewById(R.id.appToolBar);
        if(toolBar!=null) {
            toolBar.setNavigationIcon(R.drawable.back_black);
            setSupportActionBar(toolBar);
            toolBar.setMiddleTitle(getTitle().toString());
            toolBar.setTitleTextAppearance(this, R.style.TitleText);
            configToolBar(toolBar);
        }
    }

    //设置窗口透明度
    public void backgroundAlpha(float bgAlpha){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = bgAlpha;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void configToolBar(AppToolBar toolBar){

    }

    public abstract @LayoutRes
    int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreating means onCreate runs again in full, so layout, toolbar and, in subclasses, the
        // presenter are all built anew.
        recreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so whatever mode it applies is in place before any view is
        // created.
        AppThemeManager.Companion.getInstance().applyReadMode();
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0f);
        mContext = this;
        // Inflated with no parent, so the root's own layout params are dropped; the explicit
        // MATCH_PARENT params below make it fill the window.
        rootView = (ViewGroup) View.inflate(mContext, getLayoutId(), null);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must follow setContentView so bound fields resolve, and precede initToolbar and
        // initView, which rely on them.
        ButterKnife.bind(this);
        initToolbar();
        initView(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id is sent by the toolbar's navigation icon once it is the support action bar.
        if(id== android.R.id.home){
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
