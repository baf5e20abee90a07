package com.torbera.ionuoto2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Downloads a remote database file over FTP into one or more local paths in the background, then
 * reports the result in a notification. onPreExecute loads and checks the FTP settings,
 * doInBackground runs downloadDatabase, and onPostExecute turns its 0/1/2 code into a message
 * through showResult. setContext must be called before execute, because onPreExecute and
 * showResult both read the context.
 */
public class FtpDownloadTask extends AsyncTask<String, Void, Integer>{

    private Context context;

    private String host;
    private String user;
    private String password;
    private String remotePath;
    /**
     * Passive mode stays on unless the stored setting is exactly "0".
     */
    private Boolean passiveMode = true;

    /**
     * Set in onPreExecute; when false, downloadDatabase does no network work and returns 2.
     */
    private Boolean valid = true;


    @Override
    protected Integer doInBackground(final String... params){
        return downloadDatabase(params);
    }

    @Override
    protected void onPostExecute(Integer result){
        showResult(result);
    }

    public void setContext(Context contextf){
        this.context = contextf;
    }

    @Override
    protected void onPreExecute() {
        final OptionsStore optionStore = new OptionsStore();
        // Settings group 2 is read as host, user, password, remote path and passive flag, in that
        // order.
        final String[] settings = optionStore.loadSettings(2,this.context);
        this.host = settings[0];
        this.user = settings[1];
        this.password = settings[2];
        this.remotePath = settings[3];
        if ("0".equals(settings[4])) this.passiveMode = false;
        // Host, user and password must all be non-empty; the remote path may be blank.
        valid = (this.host.length() > 0) && (this.user.length() > 0) && (this.password.length() > 0);
        // The start notification appears only for a valid configuration, so missing parameters
        // show just the result.
        if (valid) {
            final NotificationHelper nHelper = new NotificationHelper(this.context, android.R.drawable.stat_sys_download);
            nHelper.show(this.context.getString(R.string.appname), this.context.getString(R.string.downloadStart));
        }
    }


    protected Integer downloadDatabase(final String...localFiles) {
        // retval: 0=ok 1=errore download 2= parametri mancanti

        Integer retval = 0;

        if (this.valid) {

            final FTPClient ftpClient = new FTPClient();

            // nome del file remoto
            final String remoteFile = "SwimDB.db";

            // do downloads...
            for (final String localFile : localFiles) {
                // Each local path gets its own connect, login and logout. The first failure
                // returns 1, and later paths are not tried.
                try {
                    ftpClient.connect(host);
                    ftpClient.login(user, password);
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    if (passiveMode) ftpClient.enterLocalPassiveMode();
                    // A path of one character or less keeps the login directory.
                    if (remotePath.length() > 1) ftpClient.changeWorkingDirectory(remotePath);
                    // The copy is written beside the backup and takes its place only when whole, so a
                    // refused login or a missing remote file leaves the earlier backup as it was.
                    final File part = new File(localFile + ".part");
                    final FileOutputStream out = new FileOutputStream(part);
                    // false also when the login was refused
                    final boolean received = ftpClient.retrieveFile(remoteFile, out);
                    out.close();
                    ftpClient.logout();
                    ftpClient.disconnect();
                    if (!received || !part.renameTo(new File(localFile))) {
                        part.delete();
                        return 1;
                    }
                } catch (SocketException e) {
                    return 1;
                } catch (FileNotFoundException e) {
                    final String showMessage = context.getString(R.string.ftp_nofile) + "\n" + e.toString();
                    new ToastMessage(context, showMessage);
                    return 1;
                } catch (IOException e) {
                    return 1;
                }
            }
        } else{
            retval = 2;
        }

        // 0 means every path was received and renamed into place.
        return retval;

    }


    protected void showResult(Integer result){
        String showMessage="";
        int iconId = 0;


        // Only codes 0, 1 and 2 are produced, each with its own icon and message. On success the
        // Restore text is added on a second line.
        switch (result){

            case 0: {
                iconId = android.R.drawable.stat_sys_download_done;
                showMessage = this.context.getString(R.string.downloadEnd);
                showMessage += "\n" + this.context.getString(R.string.Restore);
                break;
            }
            case 1: {
                iconId = android.R.drawable.stat_sys_warning;
                showMessage = this.context.getString(R.string.downloadError);
                break;
            }
            case 2: {
                iconId = android.R.drawable.stat_sys_warning;
                showMessage = this.context.getString(R.string.ftp_parameters_miss);
                break;
            }
        }
        final NotificationHelper nHelper = new NotificationHelper(this.context, iconId);
        nHelper.show(this.context.getString(R.string.appname), showMessage);
    }


}
