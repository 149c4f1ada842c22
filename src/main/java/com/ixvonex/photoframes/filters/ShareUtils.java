package com.ixvonex.photoframes.filters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

public final class ShareUtils {
    /**
     * Sends message and the first Uri of uriList only to packageName. If that package is
     * absent, a toast is shown instead. Errors while launching are ignored.
     */
    public static void shareWithApp(Context context, String message, ArrayList<Uri> uriList, String packageName)    {
        boolean installed = isAppInstalled(context, packageName);
        if (installed) {
            try {
                //Intent to send the image to the share apps
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, message);
                share.setType("text/plain");
                share.setType("image/jpeg");
                share.setPackage(packageName);
                share.putExtra(Intent.EXTRA_STREAM, uriList.get(0));

                context.startActivity(share);
            } catch (Exception ignored)  {

            }
        } else {
            Toast.makeText(context, "Application not installed!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when getPackageInfo finds the package; NameNotFoundException gives false.
     */
    private static boolean isAppInstalled(Context c, String packageName)    {
        PackageManager packageManager = c.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return false;
    }
}
