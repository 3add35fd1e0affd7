package almetix.haze.solvexy.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the app theme ("light", "dark" or "default", which follows the system) and stores it as
 * {@code themePref}, which the app and the settings screen read at their start.
 */
public final class ThemeHelper {

    public static void apply(Context context, String theme) {
        int mode = "dark".equals(theme) ? AppCompatDelegate.MODE_NIGHT_YES
                : "light".equals(theme) ? AppCompatDelegate.MODE_NIGHT_NO
                : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        AppCompatDelegate.setDefaultNightMode(mode);
        context.getSharedPreferences("solve_xy_data", Context.MODE_PRIVATE).edit().putString("themePref", theme).apply();
    }
}
