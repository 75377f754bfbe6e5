/*
 * Starts outward intents built around the app's package name: a plain-text share of its store
 * page, the store listing itself, and a mail to the support address.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draleza.seedsforminecraftpe.R;

public class ShareUtils {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        // The chooser lets the user pick the target app every time. The shared text is the web
        // store page followed by this package name.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * The store app's page of this package, or the web page when no store app takes it.
     */
    public static void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(STORE_PAGE + context.getPackageName())));
        }
    }

    public static void contactSupport(Context context, String subject, String text, String chooserTitle) {
        // ACTION_SENDTO with a mailto URI limits the targets to mail apps. The chooser's title is
        // the caller's.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.support_email)))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the mail intent, which sits in the chooser intent's EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
