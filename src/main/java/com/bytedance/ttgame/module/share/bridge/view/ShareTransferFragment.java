package com.bytedance.ttgame.module.share.bridge.view;

import android.app.Fragment;
import android.os.Bundle;

import com.bytedance.ttgame.module.share.bridge.ShareModule;

/**
 * A fragment without a view that ShareModule adds to the game's Activity: once attached it runs the
 * share its arguments describe (ShareModule.doShare), and it stays until that share has ended. One
 * that Android restores with a recreated Activity runs nothing again and removes itself.
 */
public class ShareTransferFragment extends Fragment {

    public static ShareTransferFragment getInstance(Bundle bundle) {
        ShareTransferFragment fragment = new ShareTransferFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            removeFragment();
            return;
        }
        Bundle a = getArguments();
        ShareModule.doShare(a.getString("tunnel"), getActivity(), a.getBoolean("userPanel"), a.getString("panelId"),
                a.getString("title"), a.getString("desc"), a.getString("imagePath"), a.getString("thumbImagePath"),
                a.getString("imageUrl"), a.getString("webPageUrl"), a.getString("videoUrl"), a.getString("videoPath"),
                a.getInt("contentType"), a.getInt("shareSource"), a.getString("aweUniqueId"), a.getString("aweHashtag"),
                a.getString("aweExtraJson"), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment that saves nothing is restored with a null savedInstanceState.
        outState.putBoolean("restored", true);
    }

    public void removeFragment() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
