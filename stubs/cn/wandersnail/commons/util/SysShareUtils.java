// Stand-in for cn.wandersnail.commons.util.SysShareUtils (the maker's commons library, served by no registry):
// shares a file through the system chooser.
package cn.wandersnail.commons.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

public class SysShareUtils {
    /**
     * Sends the file with ACTION_SEND. The Uri comes from the FileProvider with authority
     * "<package>.fileprovider"; when the manifest declares none, a file: Uri is used.
     */
    public static void shareFile(Context context, String title, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getSuffix(file.getName()).toLowerCase(Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
