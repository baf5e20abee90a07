/*
 * Handles CalendarFragment's download button. After a connectivity check, it downloads a CSV over
 * HTTP into the fragment's dataDir and reloads the parent's item list from that file. The transfer
 * runs in the AsyncTask's background method. Notifications, CsvLoader parsing and reloadList run
 * in onPostExecute on the main thread. It reads the parent's context and dataDir and replaces its
 * items.
 */
package com.torbera.ionuoto2;

import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

// classe da far eseguire alla pressione del bottone di download
class DownloadClickListener implements View.OnClickListener {

    final CalendarFragment myParent;

    DownloadClickListener(final CalendarFragment parent) {
        super();
        myParent = parent;
    }

    @Override
    public void onClick(final View v) {
        final NetworkChecker netCheck = new NetworkChecker(myParent.context);
        // Without a connection nothing is started, and only an info toast is shown.
        boolean result = netCheck.isConnected();

        if (result) {
            // Created here and captured by the task, so onPostExecute can fill it from the
            // downloaded file.
            final CsvLoader csvLoader = new CsvLoader();
            csvLoader.setContext(myParent.context);
            final NotificationHelper nHelper = new NotificationHelper(myParent.context, android.R.drawable.stat_sys_download);
            nHelper.show(myParent.context.getString(R.string.appname), myParent.context.getString(R.string.downloadStart));
            boolean exists;
            // controllare se esiste la cartella di destinazione
            final File outDir = new File(myParent.dataDir);
            // mkdir creates only the last directory level, so the parent of dataDir must already
            // exist.
            if (!outDir.exists()) exists = outDir.mkdir(); else exists = true;
            if (!exists) {
                final String showMessage = myParent.context.getString(R.string.titolo_err)
                        + "\n" + myParent.context.getString(R.string.no_dest_folder);
                new ToastMessage(myParent.context, showMessage);
            }
            // The transfer runs off the main thread; the result is told and the list reloaded on it.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(final Void... params) {
                    InputStream content = null;
                    FileOutputStream fos;
                    URL url;
                    try {
                        url = new URL("http://downloads.example/torbera.csv");
                        // dataDir is joined directly to the file name, so it must end with a path
                        // separator.
                        final File file = new File(myParent.dataDir + "torbera.csv");
                        final URLConnection uConn = url.openConnection();
                        content = uConn.getInputStream();
                        final BufferedInputStream buffInStr = new BufferedInputStream(content);
                        // The buffer starts at 1024 bytes and grows, so the whole file is held in
                        // memory before it is written.
                        final ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                        int current;
                        while ((current = buffInStr.read()) != -1) baf.append((byte) current);
                        buffInStr.close();
                        // The output file is opened only after the read completes, so a failed
                        // connection or read leaves any earlier torbera.csv untouched.
                        fos = new FileOutputStream(file);
                        fos.write(baf.toByteArray());
                        fos.close();
                        return true;
                    } catch (final MalformedURLException e) {
                        ;
                    } catch (final IOException e) {
                        ;
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(final Boolean downloaded) {
                    // A failed download is told as such, and the list stays as it was.
                    if (!downloaded) {
                        new NotificationHelper(myParent.context, android.R.drawable.stat_sys_warning)
                                .show(myParent.context.getString(R.string.appname), myParent.context.getString(R.string.downloadError));
                        return;
                    }
                    final NotificationHelper nHelper = new NotificationHelper(myParent.context, android.R.drawable.stat_sys_download_done);
                    nHelper.show(myParent.context.getString(R.string.appname), myParent.context.getString(R.string.downloadEnd));

                    // ricarica elenco
                    csvLoader.loadItems(myParent.dataDir + "torbera.csv");
                    // The parent's items are replaced by what CsvLoader parsed, and reloadList
                    // then redraws from them.
                    myParent.items = csvLoader.getItems();
                    myParent.reloadList();
                }
            }.execute();

        } else {
            final String showMessage = myParent.context.getString(R.string.titolo_info)
                    + "\n" + myParent.context.getString(R.string.noConnection);
            new ToastMessage(myParent.context, showMessage);
        }
    }
}
