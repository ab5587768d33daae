/*
 * Base Fragment that takes subclasses through a fixed setup. onCreateView inflates getLayoutId()
 * without attaching it. onViewCreated binds ButterKnife fields to that view, then calls initView
 * and loadData in that order. The binding is released in onDestroyView, and the activity is held
 * from onAttach until onDetach.
 */
package com.jc.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Fragment base: inflates getLayoutId(), binds the views, then calls initView and loadData once
 * the view exists (getView() is set), before onActivityCreated.
 */
public abstract class BaseFragment extends RxFragment {

    private Activity attachedActivity;
    private Unbinder unbinder;

    public abstract @LayoutRes
    int getLayoutId();

    public abstract void initView(View rootView);

    public abstract void loadData();

    /**
     * The activity this fragment is attached to; null before onAttach and after onDetach.
     */
    public Activity getAttachedActivity() {
        return attachedActivity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attachedActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before initView so the subclass finds its bound fields already set.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields, so the views of a destroyed layout are not held for
        // as long as the fragment lives.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedActivity = null;
    }
}
