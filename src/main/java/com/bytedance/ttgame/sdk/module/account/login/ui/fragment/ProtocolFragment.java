package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.module.account.impl.R;

import gsdk.library.tt_sdk_account_impl.LoginViewModel;
import gsdk.library.tt_sdk_account_impl.ProtocolInfo;

import java.util.ArrayList;

/**
 * The agreement page that action_login_main_to_protocol opens when a login is tapped without
 * consent. It lists the "protocol_info" documents (title and page). Agreeing posts true to the
 * activity-scoped accept-policy value, whose observers tick the checkbox (which stores the consent)
 * and replay the tap; the back button posts false, which clears the pending tap.
 */
public class ProtocolFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protocol, container, false);
        StringBuilder content = new StringBuilder();
        if (getArguments() != null && getArguments().getSerializable("protocol_info") instanceof ArrayList) {
            for (Object item : (ArrayList<?>) getArguments().getSerializable("protocol_info")) {
                ProtocolInfo info = (ProtocolInfo) item;
                content.append(info.protocolTitle).append('\n').append(info.protocolUrl).append("\n\n");
            }
        }
        ((TextView) view.findViewById(R.id.tv_protocol_content)).setText(content.toString().trim());
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getAcceptPolicyLiveData().setValue(v.getId() == R.id.btn_agree);
        Navigation.findNavController(v).navigateUp();
    }
}
