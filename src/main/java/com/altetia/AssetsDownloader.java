/*
 * Copies the data at mUrlName into mFile on a background thread while adding each chunk's size to
 * mTotalWork. It hands the activity 1 when the copy completes and 0 on any IOException, such as a
 * refused connection. Cancelling the progress dialog cancels the task and reports -1 at once, and
 * AsyncTask then skips onPostExecute.
 */
package com.altetia;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Downloads the game's data file while the progress dialog shows
public class AssetsDownloader extends AsyncTask<Void, Void, Integer> implements DialogInterface.OnCancelListener
{
	GL2JNIActivity mActivity;
	File mFile;
	String mUrlName;
	long mTotalWork = 0;

	public AssetsDownloader(GL2JNIActivity activity, File file, String urlname)
	{
		mActivity = activity;
		mFile = file;
		mUrlName = urlname;
	}

	public void SetTotalWork(long totalwork)
	{
		mTotalWork = totalwork;
	}

	public long GetTotalWork()
	{
		return mTotalWork;
	}

	@Override protected void onPreExecute()
	{
		mActivity.GetTheProgressDialog();
	}

	@Override protected Integer doInBackground(Void... params)
	{
		byte[] buffer = new byte[32768];
		try
		{
			InputStream in = new URL(mUrlName).openStream();
			FileOutputStream out = new FileOutputStream(mFile);
			int readbytes;
			// The cancel flag is checked before every read, so a cancelled copy stops after the
			// chunk in hand. A read of 0 or -1 bytes ends the loop as the end of the data.
			while (!isCancelled() && (readbytes = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, readbytes);
				mTotalWork += readbytes;
			}
			out.close();
			in.close();
			return 1;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	@Override protected void onPostExecute(Integer result)
	{
		mActivity.GetTheProgressDialog().dismiss();
		mActivity.SetTheHogCopyResult(result);
	}

	public void onCancel(DialogInterface dialog)
	{
		cancel(true);
		mActivity.SetTheHogCopyResult(-1);
	}
}
