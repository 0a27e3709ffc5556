/*
 * Runs a native OpenGL game. On creation it looks for a resource package: first a descriptor from
 * getHog inside the APK, then a downloaded Assets.bin in internal storage, then one in external
 * storage. Each file is checked against its own length header, and its path, offset and length are
 * sent to GL2JNILib together with a small-screen flag and the device id, after which the GL view
 * and sound interface are built. When no package is found, dialog 1 asks the user, onClick picks a
 * storage location with enough free blocks and an AssetsDownloader fetches the file, reporting
 * back through SetTheHogCopyResult. m_downloading stays true until GameStart finishes, so pause,
 * resume and destroy reach native code only once the view exists. Native code calls back through
 * mUrlHandler to open URLs, start a purchase or play a movie over the GL view.
 */
package com.altetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Also acts as the listener for the Yes button of dialog 1; onClick assumes m_download_start has
 * already been created by onCreateDialog(1).
 */
@SuppressLint("NewApi")
public class GL2JNIActivity extends Activity implements OnClickListener
{
    Context mContext;
    RelativeLayout mFrame = null;
    GL2JNIView mView = null;
    ProgressDialog   mProgressDialog = null;
	SoundInterface m_sound_interface = null;
    String mApkFilePath = null; /* file from which the Altetia Resources must be loaded*/
    String mWritablePath = null; /* application writable directory*/
    /**
     * Offset and length of the resource data inside mApkFilePath; for Assets.bin the offset stays
     * 0 and the length comes from the file's 4-byte header in CheckAssets.
     */
    long mResOffset = 0;
    long mResFilelen = 0;
	AssetsDownloader   m_downloader = null;
	/**
	 * Starts true so that GameStart resumes the view itself only when onResume has already run.
	 */
	boolean   m_paused = true;
	/**
	 * While true, lifecycle callbacks skip mView and m_sound_interface, which are still null
	 * before GameStart.
	 */
	boolean   m_downloading = true;
	AlertDialog   m_download_start = null;
	String   mExtMediaFilePath = null;
	/**
	 * Package size in megabytes, shown in dialogs 1 and 2 and shifted left by 20 for the
	 * free-space check in onClick.
	 */
	int   mMediaPackageSize = 1;
	String   mUrlName = null;
    MyVideoPlayer mVideoView = null;
	/**
	 * Uptime in milliseconds before which a touch on the movie is ignored.
	 */
	long   mSkipTime = 0;
	boolean    _playing_a_movie = false;
	/**
	 * Compared with widthPixels / xdpi, so it acts as a width threshold in inches.
	 */
	float   mPhoneSizeTh = 5.0f;
	

	
	// Result of the purchase activity started with request code 10
	public void onActivityResult (int requestCode, int resultCode, Intent data)  
	{
		if (requestCode==10) //dialog
		{
			// Whatever the result code, resetbuying is still called below so native code leaves
			// its buying state.
			if (resultCode==1) //bought or already bought
			{
				setauthorised();
				GL2JNILib.setbought (true);
			}
			GL2JNILib.resetbuying();
		}
	}

    
    
	/**
	 * Each message carries a string under "a" and an int under "fun": 0 opens the string as a URL,
	 * or plays a movie when it starts with "movie", and 1 starts a purchase; other values do
	 * nothing.
	 */
	final Handler mUrlHandler = new Handler()
	{
		@SuppressLint("DefaultLocale")
		
		public void handleMessage(Message msg) {
			Bundle b = msg.peekData();
			String urlname = b.getString("a");
			int cause = b.getInt("fun");
			if (cause==0) //URL
		    {
				if (urlname.startsWith("movie", 0)) 
				{
					PlayMovie (urlname);
				} 
				else 
				{
					Uri uri = Uri.parse(urlname);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			}
			else
			if (cause==1)  // buy?
			{
				Intent intent = new Intent();
				intent.setClassName(mContext, "com.incross.ameba.IncrossAppForAmebaActivity");
				// Uses request code 10, which onActivityResult matches to record the purchase.
				startActivityForResult(intent, 10);
			}
	
		}
	};
    
	//tells whether the app must check protection software
    protected boolean CheckProtection()
    {
    	// Hook for subclasses; if it returns false, onCreate skips OnProtectionChecked, so that
    	// method must be called later for the game to start.
    	return true;
    }

	//tells whether the app must show progress-dialog and get data from a separate downloader
    protected boolean UsesExternalDownloader()
    {
    	// When true, OnProtectionChecked only sets mWritablePath, and neither resource lookup nor
    	// GameStart happens there.
    	return false;
    }

    //call when the CheckProtection is finished with success (may require asynchronous iteractions) 
    protected void OnProtectionChecked()
    {
        mWritablePath=mContext.getFilesDir().getAbsolutePath();
    	if (!UsesExternalDownloader())
    	{
    		// A false result means GetPathInfo has already shown dialog 1, so the game waits for
    		// the download path.
    		if (!GetPathInfo(mContext))
    			m_downloading = true;
    		else
    			GameStart();
    	}
    	
    }
    
    protected void SetResourcesFile(String filepath)
    {
    	mApkFilePath = filepath;
    }
    
    protected void GameStart()
    {
		// Exits the whole process when the chosen package fails the header check; native path info
		// is sent before the GL view is created.
		if (!CheckAssets(mApkFilePath, mContext))
			System.exit(0);

    	SetPathInfo();
    	
		m_sound_interface = new SoundInterface();
		m_sound_interface.Init();

        mView = new GL2JNIView(mContext, false, 16, 8, m_sound_interface, mUrlHandler, this.getWindowManager().getDefaultDisplay());

        mFrame = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams parms= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    mFrame.setLayoutParams(parms);
	    mFrame.addView(mView);
	    mFrame.setGravity(RelativeLayout.CENTER_IN_PARENT);
        setContentView(mFrame);

		// onResume skipped native resume while downloading, so the same steps are repeated here if
		// the activity is already in the foreground.
		if (!m_paused)
		{
			GL2JNILib.move2fore();
	        mView.onResume();
	        m_sound_interface.Pause (false);
		}
		// Cleared only after mView and m_sound_interface exist, so the lifecycle callbacks can now
		// use them.
		m_downloading = false;

		GL2JNILib.setbought(isauthorised());
    }


    
    
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // The application context is what later code uses for file paths and resources.
        mContext=this.getApplication();
    	if (CheckProtection())
        	OnProtectionChecked();

    }

	@Override protected void onPause()
	{
		super.onPause();
		m_paused = true;
	    if (!m_downloading)
	    {
	        mView.onPause();
	    	m_sound_interface.Pause(true);
			GL2JNILib.move2bkgr();
	    }
	}

	@Override protected void onResume()
	{
		super.onResume();
		m_paused = false;
	    if (!m_downloading)
	    {
			GL2JNILib.move2fore();
	        mView.onResume();
	    	m_sound_interface.Pause(false);
	    }
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
	    if (!m_downloading)
	    {
			GL2JNILib.ondestroy();
		}
	}

	@Override public boolean onKeyDown(int keycode, KeyEvent event)
	{
		// Returning true for the back key keeps it out of the default Activity handling.
		boolean retValue = true;
		switch (keycode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				GL2JNILib.signalbackspace();  //every back key signalled to native code
				break;
			}
			default:
			{
				retValue = super.onKeyDown(keycode, event);
			}
		}

		return retValue;
	}

    
	
	/**
	 * Message ids passed to getDownloaderMessageString for dialog and progress texts.
	 */
	public enum dsmid 
	{
		DSMID_CHECK_CONNECTION,
		DSMID_NEEDTO1,
		DSMID_NEEDTO2,
		DSMID_NOMEM1,
		DSMID_NOMEM2,
		DSMID_DOWNLOADING,
		DSMID_YES,
		DSMID_NO,
		DSMID_OK
	};

    /**
     * Returns an empty string for every id, so dialog and progress texts are blank unless a
     * subclass overrides this.
     */
    public String getDownloaderMessageString(dsmid id)
    {
    	return "";
    }
    
	/**
	 * A null UrlName makes onClick show dialog 2 instead of starting a download.
	 */
	public void configure(int MediaPackageSize, String UrlName)
	{
		mMediaPackageSize = MediaPackageSize;
		mUrlName = UrlName;
	}
	
	/**
	 * Overwrites the "language" file with one byte, the low 8 bits of the char; for example 'e' is
	 * written as 0x65.
	 */
	public void forcelanguage(char language_id)
	{
	    mContext=this.getApplication();
        mWritablePath=mContext.getFilesDir().getAbsolutePath();
		FileOutputStream f_init_data = null;
		try 
		{
			f_init_data = new FileOutputStream (mWritablePath + "/language", false);
			f_init_data.write (language_id);
			f_init_data.close();
		} 
		catch (FileNotFoundException e) 
		{
			Log.d("forcelanguage", "Error: " + e);
		}
		catch (IOException e) 
		{
			Log.d("forcelanguage", "Error: " + e);
			try
			{
				f_init_data.close();
			}
			catch (IOException e2)
			{
			}
		}

	}
	
	/**
	 * Handles ids 0, 1 and 2 and returns null for any other id; all three dialogs are
	 * non-cancelable, and every button except Yes in dialog 1 exits the process.
	 */
	@Override protected Dialog onCreateDialog(int msgid)
	{
		Dialog retDialog = null;

		switch (msgid)
		{
		case 0: // No connection
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getDownloaderMessageString(dsmid.DSMID_CHECK_CONNECTION));
			builder.setCancelable(false);
			builder.setPositiveButton(getDownloaderMessageString(dsmid.DSMID_OK), new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int id)
			    {
			    	System.exit(0);
			    }
			});
			
			retDialog = builder.create();
			break;
		}
		case 1: // Need to download x megs
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getDownloaderMessageString(dsmid.DSMID_NEEDTO1)+mMediaPackageSize+getDownloaderMessageString(dsmid.DSMID_NEEDTO2));
			builder.setCancelable(false);
			builder.setPositiveButton(getDownloaderMessageString(dsmid.DSMID_YES), this);
			builder.setNegativeButton(getDownloaderMessageString(dsmid.DSMID_NO), new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int id)
			    {
			    	System.exit(0);
			    }
			});
			
			// Kept so that onClick can dismiss this dialog before it starts the download.
			retDialog = m_download_start = builder.create();
			break;
		}
		case 2: // Need to download x megs but not enough free space
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getDownloaderMessageString(dsmid.DSMID_NOMEM1)+mMediaPackageSize+getDownloaderMessageString(dsmid.DSMID_NOMEM2));
			builder.setCancelable(false);
			builder.setPositiveButton(getDownloaderMessageString(dsmid.DSMID_OK), new DialogInterface.OnClickListener()
			{
			    public void onClick(DialogInterface dialog, int id)
			    {
			    	System.exit(0);
			    }
			});
			
			retDialog = builder.create();
			break;
		}
		}

		
		return retDialog;
	}
	
	/**
	 * Created once, indeterminate and cancelable, with m_downloader as its cancel listener, so
	 * m_downloader should be set before the first call.
	 */
	public ProgressDialog GetTheProgressDialog()
	{
		if (mProgressDialog==null)
		{
			mProgressDialog = ProgressDialog.show(this, "", getDownloaderMessageString(dsmid.DSMID_DOWNLOADING), true, true, m_downloader);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		return mProgressDialog;
	}
	

	/**
	 * 1 means success, and the package length becomes the downloader's total work; 0 shows the
	 * connection error dialog; any other value exits.
	 */
	public void SetTheHogCopyResult (int resultId)
	{
		if (resultId == 1) // No errors - resume game
		{
			mResFilelen = m_downloader.GetTotalWork();		
			GameStart();
		} 
		else if (resultId == 0) // show the connection error
		{
			showDialog(0);
		} 
		else 
			System.exit(0);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		boolean  found_directory = false;
		m_download_start.dismiss();

		// External storage is preferred when it is mounted and has room; mExtMediaFilePath was set
		// in GetPathInfo before dialog 1 was shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			mApkFilePath = mExtMediaFilePath + "/Assets.bin";
			StatFs fsstatfs = new StatFs (Environment.getExternalStorageDirectory().getAbsolutePath());
			int availblocks = fsstatfs.getAvailableBlocks();
            int sizeblock = fsstatfs.getBlockSize();
            // Example: with 50 MB, 50<<20 is 52428800 bytes, and with 4096-byte blocks more than
            // 12800 free blocks are needed.
            if (sizeblock > 0 && availblocks > ((mMediaPackageSize<<20)/sizeblock))
            {
				// now I must create the directory (if it already exists nothing is done)
				File f = new File(mExtMediaFilePath);
				f.mkdirs();
				found_directory = true;
            }
		}

		// Falls back to the internal files directory, using the same free-block test.
		if (!found_directory)
		{
			mApkFilePath = mWritablePath + "/Assets.bin";
			StatFs fsstatfs = new StatFs (mWritablePath);
			int availblocks = fsstatfs.getAvailableBlocks();
			int sizeblock = fsstatfs.getBlockSize();
			if (sizeblock > 0 && availblocks > ((mMediaPackageSize << 20) / sizeblock))
				found_directory = true; //the internal writable path is available
		}
		
		if (found_directory && mUrlName!=null)
		{
			// ok then move to downloader view
			m_downloader =  new AssetsDownloader(this, new File(mApkFilePath), mUrlName);
			m_downloader.SetTotalWork(0);
			m_downloader.execute();
		} 
		else 
		{
			showDialog (2);
		}

	}
	
	/**
	 * Returns null here, so GetPathInfo finds no embedded package and falls through to the
	 * Assets.bin search unless a subclass supplies a descriptor.
	 */
	public AssetFileDescriptor getHog()
	{
		return null;
	}

	/**
	 * Returns true when a package is found, leaving mApkFilePath, mResOffset and mResFilelen set
	 * for SetPathInfo; otherwise it shows dialog 1 and returns false.
	 */
	private boolean GetPathInfo(Context ctx) 
	{
		boolean ok_or_not = true;
		
        mWritablePath=ctx.getFilesDir().getAbsolutePath();
        ApplicationInfo ai = ctx.getApplicationInfo();
        mApkFilePath = ai.sourceDir;
        try 
        {
			AssetFileDescriptor d = getHog();
			if (d!=null)
			{
				mResOffset = d.getStartOffset();
				mResFilelen = d.getLength();
				d.close();
			}
		} 
        catch (IOException e) 
		{
			mResFilelen=0;
		}

		Log.i("UrghStart", "hog.mp3 file len: " + mResFilelen);
		// When the embedded data is large enough, mApkFilePath stays the APK's source path and the
		// stored offset is used.
		if (mResFilelen < 100) // I consider fake or even missing hog if it has only a couple of bytes!!!
		{
			String state = Environment.getExternalStorageState();
			boolean sdaccessible = false;
			if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				sdaccessible = true;
			}

			// reset the hog info and look for a downloaded Assets.bin file instead
			mResFilelen = 0;
			mResOffset = 0;

			// let's check first the one in internal storage
			mApkFilePath = mWritablePath + "/Assets.bin";
			boolean internal = false;
			if (CheckAssets(mApkFilePath, ctx))
				internal = true; //this means that the internal assetes files exists
			
			if (!internal)
			{
				// Set even when the card is not accessible, because onClick builds its download
				// target from it.
				mExtMediaFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getClass().getPackage().getName() + "/files"; 
				if (sdaccessible)
				{
					mApkFilePath = mExtMediaFilePath + "/Assets.bin";
					if (CheckAssets(mApkFilePath, ctx))
					{
						return true; //found in external storage
					}
				}

				showDialog (1);
				ok_or_not = false;
			}
		}
		
		return ok_or_not;
	}

	public void SetPhoneSizeTh(float phonesizeth)
	{
		mPhoneSizeTh = phonesizeth;
	}

	private void SetPathInfo() 
	{
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
    	boolean SmallScreen = false;
    	// Example: at xdpi 320 and a threshold of 5, any width under 1600 pixels counts as a small
    	// screen.
    	if (   metric.widthPixels < metric.xdpi *mPhoneSizeTh
    		)
    	{
    		SmallScreen = true;
    	}
    	String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
        GL2JNILib.pathinfo(mWritablePath, mApkFilePath, mResOffset, mResFilelen, SmallScreen, androidId); 
	}

	/**
	 * Assets.bin begins with a little-endian 32-bit total length; for example bytes 10 27 00 00
	 * give 10000, so the file must be exactly 10000 bytes long. On success that length is stored
	 * in mResFilelen.
	 */
	private boolean CheckAssets(String filename, Context ctx) 
	{
		boolean ok_or_not = true;
		int totallen = 0;
		ApplicationInfo ai = ctx.getApplicationInfo();
		// The header check runs only when mApkFilePath is not the sourceDir reference from the
		// application info; otherwise the result stays true.
		if (mApkFilePath != ai.sourceDir)
		{
			File f = new File(filename);
	        FileInputStream inStream = null;
			try 
			{
				inStream = new FileInputStream (f);
				for (int ii=0; ii<4; ii++)
					totallen += inStream.read() << (ii*8);
				inStream.close();
			} 
			catch (FileNotFoundException e)
			{
				totallen = 0;
			} 
			catch (IOException e) 
			{
				totallen = 0;
				try
				{
					inStream.close();
				}
				catch (IOException e2)
				{
				}
			}

			if (totallen > 4 && totallen == f.length())
				mResFilelen = totallen;
			else
	           ok_or_not = false;
		}
        return ok_or_not;
	}
    	
	private void PlayMovie(String urlname) 
	{
		// Expects five letters, one separator character, digits up to the first '/', and a file
		// name after the last '/'.
		int strlen = urlname.length();
		int ii = 0;
		while (ii < strlen)
		{
			if (urlname.charAt(ii) == '/')
				break;
			ii++;
		}
		// ii > 6 requires at least one digit. For example, "movie:2000/intro.mp4" gives a skip
		// time of 2000 ms, file intro.mp4 and raw resource intro; a string with no '/' ends the
		// movie at once.
		if (ii > 6 && ii != strlen) 
		{
			int skip = Integer.parseInt(urlname.substring(6, ii));
			// Skip delays below 100 ms are raised to 100.
			if (skip < 100)
				skip = 100;
			mSkipTime = SystemClock.uptimeMillis() + skip;

			String moviename = urlname.substring(urlname.lastIndexOf('/') + 1);
			String movieresname = urlname.substring(urlname.lastIndexOf('/') + 1, urlname.lastIndexOf('.'));

			String internalfilename = mWritablePath + '/' + moviename;
			File f = new File(internalfilename);
			// The raw resource is copied into the files directory only once; later plays reuse the
			// copy.
			if (!f.exists()) 
			{
				byte[] buffer = new byte[32768];
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				int id = getResources().getIdentifier(movieresname, "raw", getClass().getPackage().getName());
				// getIdentifier returns 0 when no raw resource has that name, so native code is
				// told the movie finished.
				if (id == Resources.ID_NULL)
				{
					GL2JNILib.onmoviefinish();
					return;
				}

				try {
					bis = new BufferedInputStream(getResources().openRawResource(id));
					fos = mContext.openFileOutput(moviename, Context.MODE_WORLD_READABLE);
					int readbytes;
					do {
						readbytes = bis.read(buffer, 0, buffer.length);
						if (readbytes > 0)
							fos.write(buffer, 0, readbytes);
					} while (readbytes > 0);
					fos.close();
					bis.close();
				} catch (IOException e) {
					Log.d("MovieCopier", "Error: " + e);
					try {
						if (bis != null)
							bis.close();
						if (fos != null)
							fos.close();
					} catch (IOException e2) {
					}
					GL2JNILib.onmoviefinish();
	        		return;
				} catch (Resources.NotFoundException e) {
					Log.d("MovieCopier", "Error: " + e);
					GL2JNILib.onmoviefinish();
					return;
				}
			}

			Uri uri = Uri.parse(internalfilename);
			// The player is created once and reused; it is added to mFrame on every play and
			// removed again in EndOfMovie.
			if (mVideoView == null) 
			{
				mVideoView = new MyVideoPlayer(mContext, this);
				mVideoView.setOnCompletionListener(mVideoView);
				mVideoView.setOnErrorListener(mVideoView);
			}
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			parms.addRule(RelativeLayout.CENTER_IN_PARENT);
			mFrame.addView(mVideoView, parms);
			mVideoView.setVideoURI(uri);
			mVideoView.setBackgroundResource(Resources.ID_NULL);
			mVideoView.requestFocus();
			mVideoView.setVisibility(View.VISIBLE);
			mView.setVisibility(View.INVISIBLE);
			mVideoView.start();
			_playing_a_movie  = true;
		} 
		else 
		{
			GL2JNILib.onmoviefinish();
		}
	}
    
    /**
     * Touches before mSkipTime or when no movie is playing are ignored.
     */
    public void MovieSkipRequest ()
    {
    	if (SystemClock.uptimeMillis() >= mSkipTime && _playing_a_movie)
    		EndOfMovie();
    }
    
    /**
     * Undoes the setup from PlayMovie, restores the GL view and notifies native code; reached on
     * completion, on error or on a skip.
     */
    public void EndOfMovie ()
    {
	   mVideoView.stopPlayback();
	   mView.requestFocus();
       mFrame.removeView(mVideoView);
       mVideoView.setVisibility(View.INVISIBLE);
       mView.setVisibility(View.VISIBLE);
       _playing_a_movie = false;
       GL2JNILib.onmoviefinish();
    }

    /**
     * Only checks whether the "auth" file exists in the files directory; its contents are never
     * read.
     */
    private boolean isauthorised()
    {
    	// read internal storage to check if I already bought
    	boolean authorised = false;
	    mContext=this.getApplication();
	    mWritablePath=mContext.getFilesDir().getAbsolutePath();
	    try
	    {
	        FileInputStream inputStream = new FileInputStream (mWritablePath + "/auth");
	        inputStream.close();
	        authorised = true;
	    } 
		catch (FileNotFoundException e)
	    {
	    } 
		catch (IOException e)
	    {
	    }
    	
    	return authorised;
    }
    
    /**
     * Writes a single byte, 120; any failure is ignored, so the purchase is then not saved even
     * though native code was told it was bought for this session.
     */
    private void setauthorised()
    {
    	//write in internal storage I already bought
	    mContext=this.getApplication();
	    mWritablePath=mContext.getFilesDir().getAbsolutePath();
    	FileOutputStream f_init_data;
    	try 
    	{
    		f_init_data = new FileOutputStream (mWritablePath + "/auth", false);
    		f_init_data.write (120);
    		f_init_data.close();
    	} 
		catch (FileNotFoundException e) 
		{
		}
		catch (IOException e) 
		{    		
		}

    }

    
	/**
	 * Any touch becomes a skip request and is consumed; because onError returns true, MediaPlayer
	 * treats the error as handled and does not also call onCompletion.
	 */
	class MyVideoPlayer extends VideoView implements OnErrorListener, OnCompletionListener 
	{
		GL2JNIActivity _owner;
		public MyVideoPlayer(Context context, GL2JNIActivity owner)
		{
			super(context);
			_owner = owner;
		}
    
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			_owner.MovieSkipRequest();
			return true;
		}
    
		@Override
		public void onCompletion(MediaPlayer mp) {
			_owner.EndOfMovie();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			_owner.EndOfMovie();
			return true;
		}
	}
}
