package com.fenlerel.bookview.mvp;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.fenlerel.bookview.R;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the reading screens: sets the content view from getContentId, binds views, then runs
 * initData, the toolbar set-up, initWidget, initClick and processLogic in that order.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    public Toolbar mToolbar;

    @LayoutRes
    public abstract int getContentId();

    /**
     * Reads the intent and saved state; runs after the views are bound.
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Called with the layout's toolbar once it is the support action bar.
     */
    public void setUpToolbar(Toolbar toolbar) {
    }

    public void initWidget() {
    }

    /**
     * Runs after initWidget, so listeners can use the objects it made.
     */
    public void initClick() {
    }

    public void processLogic() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        ButterKnife.bind(this);
        initData(savedInstanceState);
        initToolbar();
        initWidget();
        initClick();
        processLogic();
    }

    private void initToolbar() {
        // A layout without a toolbar skips the action bar set-up.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            setUpToolbar(mToolbar);
        }
    }
}
