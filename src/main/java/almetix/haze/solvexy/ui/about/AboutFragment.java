/*
 * Shows the About screen. It inflates the view binding, then fills the version label from the
 * package manager's versionName and wires the two contact buttons to AboutClickListener with
 * action codes 0 and 1.
 */
package almetix.haze.solvexy.ui.about;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.shared.app.databinding.FragmentAboutBinding;

public final class AboutFragment extends Fragment {
    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    public FragmentAboutBinding binding;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAboutBinding.inflate(inflater,container,false);
        RelativeLayout root = binding.getRoot();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If the package lookup fails, the stack trace is only printed, the label keeps its layout
        // text, and the buttons are still wired below.
        try {
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            TextView textView_version = binding.aboutTextVersion;
            textView_version.setText("Version "+pInfo.versionName);
        }
        catch (Exception e){
            e.printStackTrace();
        }



        binding.buttonContactEmail.setOnClickListener(new AboutClickListener(0, this));
        binding.buttonContactFB.setOnClickListener(new AboutClickListener(1, this));
    }
}
