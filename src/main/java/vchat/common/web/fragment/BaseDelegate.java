/*
 * Fragment base whose onCreateView takes its root from setLayout, which returns either a layout
 * resource id (inflated without attaching) or a ready View, and calls onBindView with that root
 * before returning it.
 */
package vchat.common.web.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseDelegate extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = null;
        // setLayout is evaluated again for each check and for the cast, e.g. twice for an Integer,
        // so implementations must return the same result each time; null or any other type throws.
        if (setLayout() instanceof Integer) {
            rootview = inflater.inflate(((Integer) setLayout()), container, false);
        } else if (setLayout() instanceof View) {
            rootview = (View) setLayout();
        } else {
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        onBindView(savedInstanceState, rootview);
        return rootview;
    }

    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

}
