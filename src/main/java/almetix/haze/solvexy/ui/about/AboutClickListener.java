/*
 * Handles clicks on the About screen's two contact buttons. The action code fixed at construction
 * chooses the path: 0 opens an email draft with a preset subject through a chooser, and 1 opens a
 * web messaging link. Both intents are started from the stored fragment.
 */
package almetix.haze.solvexy.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class AboutClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Held as Object and cast to AboutFragment only when clicked, so a fragment of another type
     * fails at click time.
     */
    public final Object fragment;


    @Override
    public final void onClick(View it) {

        switch (action)
        {
            case 0:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About SolveXY");
                ((AboutFragment)fragment).startActivity(Intent.createChooser(emailIntent, "Opening mails..."));
                break;
            case 1:
                Intent fbIntent = new Intent("android.intent.action.VIEW");
                fbIntent.setData(Uri.parse("https://m.me/ExampleApps"));
                ((AboutFragment)fragment).startActivity(fbIntent);

                break;
            default:
                // Action codes other than 0 and 1 end in a NullPointerException.
                throw null;
        }
    }


    public AboutClickListener(int action, Object fragment) {
        super();
        this.action = action;
        this.fragment = fragment;
    }
}
