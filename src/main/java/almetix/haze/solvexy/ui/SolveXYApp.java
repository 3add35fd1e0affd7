/*
 * On start, reads the saved theme name from private preferences and applies it through ThemeHelper
 * unless it is "default".
 */
package almetix.haze.solvexy.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;


public final class SolveXYApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPreferences = getSharedPreferences("solve_xy_data", Context.MODE_PRIVATE);
        String pref = sharedPreferences.getString("themePref", "default");
        // A null stored value counts as "default", so the equals call below always has a receiver.
        if (pref == null) pref = "default";
        if (!(pref).equals("default")) ThemeHelper.apply(this, pref);

    }


}
