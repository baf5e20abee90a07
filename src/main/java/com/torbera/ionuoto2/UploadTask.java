/*
 * Uploads local files to an FTP server in the background and reports the outcome as a status-bar
 * notification. onPreExecute reads the server settings and either marks the task unconfigured or
 * shows an upload-started notice. doInBackground runs upload with the paths given to execute, and
 * onPostExecute turns its code into the final notice: 0 for success, 1 for failure, 2 for missing
 * settings. setContext must be called before execute, because the setup and result steps read
 * strings through the context.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class UploadTask extends AsyncTask<String, Void, Integer> {

	private Context context;

	private String host;
	private String user;
	private String password;
	private String remoteDir;
	private Boolean passiveMode = true;
	/**
	 * Cleared in onPreExecute when host, user or password is empty; upload then returns 2 without
	 * opening a connection.
	 */
	private Boolean configured = true;

	@Override
	protected Integer doInBackground(String... params) {
		return this.upload(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		this.showResult(result);
	}

	public void setContext(Context mContext) {
		context = mContext;
	}

	@Override
	protected void onPreExecute() {
		OptionsStore optionsStore = new OptionsStore();
		String FtpParams[] = optionsStore.loadSettings(2, this.context);
		this.host = FtpParams[0];
		this.user = FtpParams[1];
		this.password = FtpParams[2];
		this.remoteDir = FtpParams[3];
		// Index 4 is the passive-mode flag, and only the exact text "0" turns it off; any other
		// value keeps the default of true.
		if (FtpParams[4].equals("0"))
			this.passiveMode = false;
		if ((this.host.length() <= 0) || (this.user.length() <= 0)
				|| (this.password.length() <= 0)) {
			this.configured = false;
		} else {
			NotificationHelper notifier = new NotificationHelper(this.context,
					android.R.drawable.stat_sys_upload);
			notifier.show(this.context.getString(R.string.appname),
					this.context.getString(R.string.uploadStart));
		}
	}

	protected Integer upload(String... localFiles) {
		if (!this.configured) {
			return 2;
		}
		FTPClient ftpClient = new FTPClient();
		// Each path opens its own connection and login, and every file is stored under the same
		// remote name; the first failure returns 1 and any later files are skipped.
		for (String localFile : localFiles) {
			try {
				ftpClient.connect(this.host);
				ftpClient.login(this.user, this.password);
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				if (this.passiveMode) {
					ftpClient.enterLocalPassiveMode();
				}
				// A directory of one character, such as "/", is not changed to, so the file lands
				// in the login directory.
				if (this.remoteDir.length() > 1) {
					ftpClient.changeWorkingDirectory(this.remoteDir);
				}
				FileInputStream local = new FileInputStream(new File(localFile));
				// false also when the login was refused
				boolean stored = ftpClient.storeFile("SwimDB.db", local);
				local.close();
				ftpClient.logout();
				ftpClient.disconnect();
				if (!stored) {
					return 1;
				}
			} catch (SocketException e) {
				return 1;
			} catch (FileNotFoundException e) {
				new ToastMessage(this.context, this.context
						.getString(R.string.ftp_nofile)
						+ "\n" + e.toString());
				return 1;
			} catch (IOException e) {
				return 1;
			}
		}
		return 0;

	}

	protected void showResult(Integer result) {
		int Icon = 0;
		String Msg = "";
		switch (result) {
		case 0:
			Icon = android.R.drawable.stat_sys_upload_done;
			Msg = this.context.getString(R.string.uploadEnd);
			break;
		case 1:
			Icon = android.R.drawable.stat_sys_warning;
			Msg = this.context.getString(R.string.uploadError);
			break;
		case 2:
			Icon = android.R.drawable.stat_sys_warning;
			Msg = this.context.getString(R.string.ftp_parameters_miss);
			break;
		default:
			break;
		}
		NotificationHelper notifier = new NotificationHelper(this.context, Icon);
		notifier.show(this.context.getString(R.string.appname), Msg);
	}

}
