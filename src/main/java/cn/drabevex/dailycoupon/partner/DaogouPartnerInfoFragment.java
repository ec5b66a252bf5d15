/*
 * Shows the signed-in user's partner level as text in a bare TextView. The string is looked up by
 * a name built from the level: level 2 reads "daogou_partner_info_user_type_2", and level 0 is
 * used when nobody is signed in.
 */
package cn.drabevex.dailycoupon.partner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalviria.easyandroid.util.res.ResUtils;

/**
 * The partner section of the user centre: the user's partner level.
 */
public class DaogouPartnerInfoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    @Override
    public void onResume() {
        // Setting the text here rather than in onCreateView refreshes it each time the fragment
        // resumes.
        super.onResume();
        ((TextView) getView()).setText(ResUtils.getStringByName(requireContext(), "daogou_partner_info_user_type_" + DaogouPartnerManager.getPartnerLevel(requireContext())));
    }
}
