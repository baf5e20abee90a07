package com.torbera.ionuoto2;

import android.os.StrictMode;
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
        boolean result = netCheck.isConnected();

        if (result) {
            final CsvLoader csvLoader = new CsvLoader();
            csvLoader.setContext(myParent.context);
            final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            InputStream content = null;
            FileOutputStream fos;
            URL url;
            boolean exists;
            try {
                final NotificationHelper nHelper = new NotificationHelper(myParent.context, android.R.drawable.stat_sys_download);
                nHelper.show(myParent.context.getString(R.string.appname), myParent.context.getString(R.string.downloadStart));
                url = new URL("http://downloads.example/torbera.csv");

                // controllare se esiste la cartella di destinazione
                final File outDir = new File(myParent.dataDir);
                if (!outDir.exists()) exists = outDir.mkdir(); else exists = true;
                if (!exists) {
                    final String showMessage = myParent.context.getString(R.string.titolo_err)
                            + "\n" + myParent.context.getString(R.string.no_dest_folder);
                    new ToastMessage(myParent.context, showMessage);
                }
                final File file = new File(myParent.dataDir + "torbera.csv");
                final URLConnection uConn = url.openConnection();
                content = uConn.getInputStream();
                final BufferedInputStream buffInStr = new BufferedInputStream(content);
                final ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int current;
                while ((current = buffInStr.read()) != -1) baf.append((byte) current);
                fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.close();
            } catch (final MalformedURLException e) {
                ;
            } catch (final IOException e) {
                ;
            }
            final NotificationHelper nHelper = new NotificationHelper(myParent.context, android.R.drawable.stat_sys_download_done);
            nHelper.show(myParent.context.getString(R.string.appname), myParent.context.getString(R.string.downloadEnd));

            // ricarica elenco
            csvLoader.loadItems(myParent.dataDir + "torbera.csv");
            myParent.items = csvLoader.getItems();
            myParent.reloadList();

        } else {
            final String showMessage = myParent.context.getString(R.string.titolo_info)
                    + "\n" + myParent.context.getString(R.string.noConnection);
            new ToastMessage(myParent.context, showMessage);
        }
    }
}
