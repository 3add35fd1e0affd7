/*
 * Settings screen with two toggle groups, one for how math is rendered and one for the app theme,
 * each pre-checked from the "solve_xy_data" preferences. Each group gets its saved choice checked
 * first and only then a ToggleChangeListener (mode 0 for rendering, mode 1 for theme), which
 * writes or applies later changes.
 */
package almetix.haze.solvexy.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.modules.main.databinding.FragmentSettingsBinding;

public final class SettingsFragment extends Fragment {

    public static final int PREF_MODE = 0;
    public FragmentSettingsBinding binding;

    /**
     * Reads the same key and default as onViewCreated, so a never-set preference counts as native
     * rendering.
     */
    public static final boolean isNativeRendering(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("solve_xy_data", 0);
        return preferences.getBoolean("pref_native_rendering_v2", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentSettingsBinding.inflate(getLayoutInflater(), container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = this.getContext();
        boolean nativeRendering;
        // With no context the fallback is true, matching the preference default, so native is
        // checked.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("solve_xy_data", 0);
            nativeRendering = preferences.getBoolean("pref_native_rendering_v2", true);
        } else {
            nativeRendering = true;
        }
        // Checking before the listener is attached at the next steps keeps this initial selection
        // from firing it and rewriting the preference.
        this.binding.toggleListVariables.check(nativeRendering ? this.binding.btnNative.getId() : this.binding.btnWeb.getId());
        // Sample formula so the user sees the effect of the chosen render mode.
        this.binding.solveXYMathView.setLatex("x = \\frac{-b \\pm \\sqrt{b^2-4ac}}{2a}");
        this.binding.toggleListVariables.addOnButtonCheckedListener(new ToggleChangeListener(0, this.binding, this));
        Button it;
        // Any stored value other than "dark" or "light", including the "default" fallback, selects
        // btnDefault.
        String theme = this.requireActivity().getSharedPreferences("solve_xy_data", 0).getString("themePref", "default");
        if (theme != null) {
            switch(theme) {
                case "dark":
                    it = this.binding.btnDark;
                    break;
                case "light":
                    it = this.binding.btnLight;
                    break;
                default:
                    it = this.binding.btnDefault;
                    break;
            }
        } else {
            it = this.binding.btnDefault;
        }
        // As with rendering, the theme is checked before its listener exists, so the saved theme
        // is not re-applied on open.
        this.binding.toggleThemes.check(it.getId());
        this.binding.toggleThemes.addOnButtonCheckedListener(new ToggleChangeListener(1, this.binding, this));
    }
}
