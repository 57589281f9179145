package lib.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment with a log tag, whose view is made by doCreateView.
 */
public abstract class BaseFragment extends Fragment {
    private String logTag = "BaseFragment";

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Whether the fragment that the system restored from saved state may be shown again; otherwise
     * its activity makes a new one.
     */
    public boolean canRestore() {
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return doCreateView(inflater, container, savedInstanceState);
    }

    public abstract View doCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState);
}
