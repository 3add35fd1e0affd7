/*
 * First-run screen that previews a formula and asks through a toggle group whether to use native
 * rendering. Continue stores the answer under the key the settings screen reads, then opens
 * MainActivity in place of this screen.
 */
package almetix.haze.solvexy.ui.startup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButtonToggleGroup;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

public final class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_welcome);

        // The cast holds only if the layout declares this id as a SolveXYMathView.
        SolveXYMathView mathView = (SolveXYMathView) this.findViewById(R.id.solveXYMathView);
        mathView.setLatex("x = \\frac{-b \\pm \\sqrt{b^2-4ac}}{2a}");
        Button continueButton = (Button) this.findViewById(R.id.buttonContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MaterialButtonToggleGroup toggleButton = (MaterialButtonToggleGroup) WelcomeActivity.this.findViewById(R.id.toggleButton);
                // When no button is checked this returns View.NO_ID (-1), which never equals
                // btnYes.
                int id = toggleButton.getCheckedButtonId();

                // Any choice other than btnYes, including no choice, stores false, which means web
                // rendering.
                boolean nativeOption = id == R.id.btnYes;
                SharedPreferences.Editor editor = WelcomeActivity.this.getSharedPreferences("solve_xy_data", 0).edit();
                editor.putBoolean("pref_native_rendering_v2", nativeOption);
                editor.apply();
                // Only data and action are forwarded; extras received from Loading do not reach
                // MainActivity.
                Intent main = new Intent(WelcomeActivity.this, MainActivity.class);
                Intent current = WelcomeActivity.this.getIntent();
                main.setData(current.getData());
                current = WelcomeActivity.this.getIntent();
                String action = current.getAction();
                main.setAction(action);
                WelcomeActivity.this.startActivity(main);
                // Finishing removes this screen from the back stack, so Back does not return to
                // it.
                WelcomeActivity.this.finish();
                WelcomeActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

}
