/*
 * Base fragment for screens that supply a layout id and build their views in initViews.
 * onCreateView calls initViews right after inflating into rootView, so findView works there and
 * afterwards.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.manager.App;

/**
 * Base Fragment
 */

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so the caller's expected type must match the view with that id.
        // rootView is still null before onCreateView.
        return (T) rootView.findViewById(id);
    }

    protected Context getAppContext() {
        return App.getAppContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, and closeActivity later finishes
        // this stored reference.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected void closeActivity() {
        activity.finish();
    }
}
