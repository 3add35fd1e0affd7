/*
 * For the rendering group it turns the checked button into a render type (0 for web, 1 otherwise),
 * sets it as the shared default on SolveXYMathView, updates the preview view and stores it as a
 * boolean preference. For the theme group it turns the checked button into a theme name and hands
 * it to ThemeHelper.apply. binding and fragment are held as Object and cast on each use, so they
 * must be a FragmentSettingsBinding and a SettingsFragment.
 */
package almetix.haze.solvexy.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.modules.main.databinding.FragmentSettingsBinding;

import almetix.haze.solvexy.ui.views.SolveXYMathView;

import almetix.haze.solvexy.ui.ThemeHelper;

// Shared listener for both toggle groups: mode 0 switches the render type, mode 1 the theme.
public final class ToggleChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int mode;
    public final Object binding;
    public final Object fragment;

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean b) {
        // Starts as native (1); only the web button or an uncheck event lowers it to 0.
        int renderType = 1;
        if (mode != 0) {
            if (mode != 1) {
                // Throwing null raises a NullPointerException for any mode other than 0 or 1.
                throw null;
            }
            // Only check events apply a theme; uncheck events are ignored.
            if (b) {
                Button it = ((FragmentSettingsBinding) binding).btnDark;
                String theme;
                if (checkedId == it.getId()) {
                    theme = "dark";
                } else {
                    Button lightButton = ((FragmentSettingsBinding) binding).btnLight;
                    // Any checked button other than dark or light maps to "default".
                    theme = checkedId == lightButton.getId() ? "light" : "default";
                }
                ThemeHelper.apply(((SettingsFragment) fragment).requireActivity(), theme);
            }
            return;
        }

        // Example: btnWeb checked gives 0, btnNative checked keeps 1, and any uncheck event gives
        // 0, which is also stored.
        if (b) {
            Button it = ((FragmentSettingsBinding) binding).btnWeb;
            if (checkedId == it.getId()) {
                renderType = 0;
            }
        } else {
            renderType = 0;
        }
        // Static field, so math views that read it later pick up this type too.
        SolveXYMathView.DEFAULT_RENDER_TYPE = renderType;
        ((FragmentSettingsBinding) binding).solveXYMathView.setRenderType(renderType);

        Context context = ((SettingsFragment) fragment).requireActivity();
        SharedPreferences preferences = context.getSharedPreferences("solve_xy_data", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as a boolean: true for native (1), false for web (0).
        editor.putBoolean("pref_native_rendering_v2", renderType != 0);
        editor.apply();
    }

    public ToggleChangeListener(int mode, Object binding, Object fragment) {
        this.mode = mode;
        this.binding = binding;
        this.fragment = fragment;
    }
}
