/*
 * Has no view, so an Activity's fragment manager adds it only to follow that Activity. Each
 * lifecycle method calls super first and then forwards the event with getActivity() to the
 * callback, if one is set.
 */
package gsdk.impl.rtc.DEFAULT;

import android.app.Fragment;

/**
 * A fragment without a view that tells its callback the lifecycle of the Activity it is added to.
 */
public class LifecycleFragment extends Fragment {

    public interface FragmentLifecycleCallback {
        void onStart(android.app.Activity act);

        void onResume(android.app.Activity act);

        void onPause(android.app.Activity act);

        void onStop(android.app.Activity act);

        void onDestroy(android.app.Activity act);
    }

    /**
     * Set and cleared by FragmentLifecycleHelper. While it is null, every event is dropped.
     */
    public FragmentLifecycleCallback callback;

    @Override
    public void onStart() {
        // Fragment requires the super call, and a lifecycle method that skips it fails at runtime.
        super.onStart();
        if (callback != null) {
            callback.onStart(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            callback.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.onPause(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callback != null) {
            callback.onStop(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onDestroy(getActivity());
        }
    }
}
