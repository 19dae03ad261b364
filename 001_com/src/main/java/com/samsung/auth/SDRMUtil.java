/*
 * Manages the files the native auth library reads from the app's private storage. It copies
 * bundled assets there, checks whether an installed version.txt still matches the bundled one,
 * deletes directory trees and locates the wrapper .so. A tag picks the folder: TAG_VSC means the
 * files directory itself, and other values mean the cert subfolder (or, in prepareCert, a bare
 * relative path). InstallVSC rewrites version.txt and then AppAuthCore.plf from the asset root.
 */
package com.samsung.auth;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDRMUtil {
	/******************************************************************************************************
	 * function name : CheckVersion/InstallVSC
	 * CheckVersion compares the bundled version.txt with the installed one.
	 * InstallVSC copies version.txt and AppAuthCore.plf from the assets.
	******************************************************************************************************/
	public static boolean CheckVersion(Context ctx) throws Exception {
		
		boolean isVersionInstalled = false;

		if(ctx == null)
		{
			Log.d(TAG,"context == null");
			return isVersionInstalled;
		}else{
			// Returns false when the installed file is missing or differs, and throws IOException
			// when reading fails.
			isVersionInstalled = CompareVersion(ctx, "version.txt", TAG_VSC);		
		}
		
		return isVersionInstalled;
	}
	
	/******************************************************************************************************
	 * function name : GetAuthDir
	 * description : get the auth directory inside the app's files directory, creating it if missing.
	******************************************************************************************************/
	public static String GetAuthDir(Context context) {		
		String dir = context.getFilesDir().getAbsolutePath();
	
		// An empty child name resolves to the parent, so the auth directory is the files directory
		// itself.
		File AuthDir = new File(dir, "");
	
		if (!AuthDir.exists())
			AuthDir.mkdirs();		
	
		return AuthDir.getAbsolutePath();		
	}

	public static File GetCertDir(Context context) {		
		File CertDir = new File(GetAuthDir(context), "cert");
	
		// Runs on every lookup and ignores the result, so an existing folder is fine.
		CertDir.mkdirs();
	
		return CertDir;		
	}

	/**
	 * Returns true when the asset file and the installed file have the same content.
	 */
	private static boolean CompareVersion(Context ctx, String fileName, int requestBy) throws IOException {
		// Ends true only when both contents are equal; it stays false when they differ or when no
		// installed file exists.
		boolean isChanged = false;
		
		if(CheckCert(ctx, fileName, requestBy))
		{
			InputStream ins = null;
			InputStream ind = null;		

			File dir = null;		
			
			if(requestBy == TAG_VSC)
				dir = new File(SDRMUtil.GetAuthDir(ctx));
			else
				dir = SDRMUtil.GetCertDir(ctx);			

			try {
				ins = ctx.getAssets().open(fileName);
				ind = new FileInputStream(new File(dir, fileName));

				// Each stream is read with one read call sized by available(). Both sides are
				// decoded with the platform charset before the string comparison.
				int size = ins.available();
				byte[] buffer_install = new byte[size];
				ins.read(buffer_install, 0, size);			
				
				int sizeOfInstalled = ind.available();
				byte[] buffer_installed = new byte[sizeOfInstalled];
				ind.read(buffer_installed, 0, sizeOfInstalled);
				
				String versionInstall = new String(buffer_install);
				String versionInstalled = new String(buffer_installed);
				
				Log.i(TAG, "Installing version : " + versionInstall);
				Log.i(TAG, "Installed version : " + versionInstalled);
				
				if(!versionInstall.equals(versionInstalled))
				{	
					Log.i(TAG, "Update version : " + versionInstalled + " to " + versionInstall);
				}else{
						isChanged = true;
				}
				
			} catch (IOException e) {
				// Any IOException, including one from the installed file, is reported as missing
				// from assets.
				Log.i(TAG, "NOT Founded in assets : " + fileName);
				throw new IOException("NOT Founded in assets : " + fileName);
			} finally {
				// The nested finally still attempts the second close if the first throws. A stream
				// that never opened raises NullPointerException, which the outer catch absorbs.
				try {
					try {
						ins.close();
					} finally {
						ind.close();
					}
				} catch(NullPointerException e) {
					e.getStackTrace();
				}
			}
		}else{
			Log.i(TAG, "Have no files");
		}
		
		return isChanged;
	}
	


	/******************************************************************************************************
	 * function name : CheckCert
	 * description : check if cert data exists
	******************************************************************************************************/
	private static boolean CheckCert(Context context, String fileName, int requestBy) {
		File dir = null;
		boolean isExist = true; 
		
		if(requestBy == TAG_VSC)
			dir = new File(SDRMUtil.GetAuthDir(context));
		else
			dir = SDRMUtil.GetCertDir(context);		
			
		File file = new File(dir, fileName);
		
		if (!file.exists())
		{
			return false;
		}
		
		return isExist;
	}
	

	public static boolean InstallVSC(Context ctx) throws Exception {
		boolean isInstalled = false;
		
		if(ctx == null)
		{
			Log.d(TAG,"context == null");
		}else{
			// version.txt is copied first, so if the AppAuthCore.plf copy then throws, the
			// installed version already matches and CheckVersion reports true.
			prepareCert(ctx, "", "version.txt", TAG_VSC);
			prepareCert(ctx, "", "AppAuthCore.plf", TAG_VSC);
			// Reached only after both copies return, since prepareCert throws on any failure once
			// the context is non-null.
			isInstalled = true;
		}
		
		return isInstalled;
	}
	
	public static void DeleteRecursive(File f) throws Exception {
		boolean isDeleted = false;

	    if (f.isDirectory())
	    {	            

	    	File[] listFiles = f.listFiles(); 

		    // If listing fails, the directory is left in place and no exception is raised.
		    if (listFiles == null) {
		        return;
		    }
	    	
	        for (File c : listFiles)
	            DeleteRecursive(c);
	    }

	    // Children go first because a non-empty directory cannot be deleted. A path that does not
	    // exist also fails here and throws.
	    isDeleted = f.delete();
	    
	    if(!isDeleted)
	    {
	    	throw new Exception("coudn't delete "+ f);
	    }
	}
	
	public static boolean prepareCert(Context ctx, String src_dir, String fileName, int tag) throws IOException {
		boolean isInstalled = false;
		
		if(ctx == null)
		{
			Log.d(TAG,"context == null");
			return isInstalled;
		}
		
		InputStream ins = null;
		FileOutputStream ous = null;		

		File dir = null;		
		
		// Any other tag leaves dir null, and new File(null, fileName) then treats fileName as a
		// relative path.
		if(tag == TAG_VSC)
			dir = new File(SDRMUtil.GetAuthDir(ctx));
		else if(tag == TAG_CERT)
			dir = SDRMUtil.GetCertDir(ctx);			

		try {
			ins = ctx.getAssets().open(src_dir + fileName);			
		} catch (IOException e) {
			Log.i(TAG, "NOT Founded in assets : " + fileName);
			throw new IOException("NOT Founded in assets : " + fileName);
		}			
	
		try {
			// Opening the output truncates any existing file before the copy.
			ous = new FileOutputStream(new File(dir, fileName));
							
				int size = ins.available();
				byte[] buffer = new byte[size];
	
				// read file with the buffer
				int readbyte = ins.read(buffer, 0, size);
								
				// An empty asset leaves an empty file and still counts as installed.
				if(readbyte > 0)
				{
				    ous.write(buffer, 0, readbyte);
				    ous.flush();
				}
				
				isInstalled = true;
				if(dir != null)
				    Log.i(TAG,"[Write] " +  dir.toString() + "/" + fileName + " : " + readbyte + "B");
				else
					Log.i(TAG,"[Write] " +  "dir is null");
			
		} catch (IOException e) {
			Log.e(TAG,"File I/O Error" +  dir.toString() + "/" + fileName);
			throw new IOException("File I/O Error" +  dir.toString() + "/" + fileName);
		} finally {
			try {
				try {
					ous.close();
				} finally {
					ins.close();
				}
			} catch(NullPointerException e) {
				e.getStackTrace();
			}
		}	
	
		return isInstalled;	
	}
	
	static String TAG = "SDRMUtil";
	public static final int TAG_VSC = 0;
	public static final int TAG_CERT = 1;
	public static final int TAG_APPINFO = 2;
	
	public static String getSOPath(Context ctx) {
		String soName = "libAppAuthWrapper.so";
		String libDir = ctx.getApplicationInfo().nativeLibraryDir;
		
		String soPath = libDir + "/" + soName;
		File libFile = new File(soPath);
		
		// The /system/lib fallback is returned without checking that it exists.
		if (!libFile.exists())
		{
			soPath = "/system/lib/" + soName;
		}
		
		return soPath;
	}
}
