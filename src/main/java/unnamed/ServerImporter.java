/*
 * Hands a server entry to the game by opening its add-server URI, and shows a toast when no
 * installed app handles that URI.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.draleza.seedsforminecraftpe.R;

public class ServerImporter {

    /**
     * Asks the game to add the server to its list through its add-server link.
     */
    public static void importServer(Context context, String title, String address, String port) {
        Uri uri = Uri.parse("minecraft://?addExternalServer=" + title + "|" + address + ":" + port);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_game, Toast.LENGTH_LONG).show();
        }
    }
}
