package com.ixravo.tscomlib.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	
	private static final String LOG_TAG = FileUtils.class.getSimpleName();
    /** Buffer size to use when performing file copy operations */
    private static final int BUFFER = 8192;

    /**
     * Extracts all the files in the given zip stream {@code archiveFile} to the
     * {@code destinationFolder}, trying to preserve the last modified date
     * stored in the zip entry, except for directories.
     *
     *
     * @param archiveFile Stream of the zip file to extract
     * @param destinationFolder The path to which the files should be extracted
     * @return list of extracted file paths
     * @throws IOException If a problem occurred reading the file or it's
     *             entries.
     */
    public static List<String> unzip(InputStream archiveFile, File destinationFolder)
            throws IOException {
        return unzip(archiveFile, destinationFolder, true /* preserveLastModified */);
    }

    /**
     * Extracts all the files in the given zip stream {@code archiveFile} to the
     * {@code destinationFolder}, optionally preserving the last modified date
     * stored in the zip entry. Directories never get the entry's date.
     *
     * @param archiveFile Stream of the zip file to extract
     * @param destinationFolder The path to which the files should be extracted
     * @param preserveLastModified {@code true} for file's last modified date to
     *            be made equal to the zip entry's
     * @return list of extracted file paths
     * @throws IOException If a problem occurred reading the file or it's
     *             entries.
     */
    public static List<String> unzip(InputStream archiveFile, File destinationFolder, boolean preserveLastModified)
            throws IOException {
        final long startTimeMillis = System.currentTimeMillis();
        int totalEntries = 0;

        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(archiveFile));
        List<String> filePaths = new ArrayList<String>();
        try {
            byte[] buffer = new byte[BUFFER];
            final String destinationRoot = destinationFolder.getCanonicalPath();
            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
                File destinationFile = new File(destinationFolder, entry.getName());

                // Reject entries whose names point outside the destination folder
                final String destinationPath = destinationFile.getCanonicalPath();
                // The entry is kept only if its canonical path equals the root or starts with root
                // plus separator. The separator matters: with root "/data/out", a path like
                // "/data/out2/x" must not pass.
                if (!destinationPath.equals(destinationRoot)
                        && !destinationPath.startsWith(destinationRoot + File.separator)) {
                    // One escaping entry aborts the whole extraction, and files written before it
                    // stay on disk.
                    throw new IOException(String.format("Zip entry outside target directory: %s", entry.getName()));
                }

                // A directory entry needs the directory itself to exist; a file entry needs only
                // its parent.
                final File expectedParentDirectory;
                if (entry.isDirectory()) {
                    expectedParentDirectory = destinationFile;
                } else {
                    expectedParentDirectory = destinationFile.getParentFile();
                }

                // isDirectory() is checked first because mkdirs() returns false when the directory
                // already exists.
                if (!expectedParentDirectory.isDirectory() && !expectedParentDirectory.mkdirs()) {
                    throw new FileNotFoundException(String.format(
                            Locale.ENGLISH,
                            "Failed to ensure directory: %s",
                            expectedParentDirectory.getAbsolutePath()));
                }
                if (entry.isDirectory()) {
                    continue;
                }

                // If we reach this point, the entry is a file.
                OutputStream outputStream = new FileOutputStream(destinationFile);
                try {
                    // read() on a ZipInputStream returns -1 at the end of the current entry, not
                    // the end of the archive, so this loop copies exactly one entry.
                    for (int count = zipInputStream.read(buffer); count != -1; count = zipInputStream.read(buffer)) {
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                } finally {
                	outputStream.close();
                }
                Log.d(LOG_TAG, String.format("Finished unzip file to: %s", destinationFile.getAbsolutePath()));
                // The returned list holds only file entries, in archive order; directory entries
                // are not listed.
                filePaths.add(destinationFile.getAbsolutePath());

                if (preserveLastModified) {
                    long lastModified = entry.getTime();
                    // getTime() returns -1 when the entry has no timestamp, so only positive times
                    // are applied.
                    if (lastModified > 0L) {
                        destinationFile.setLastModified(lastModified);
                    }
                }
                // Counts only file entries and is used only in the timing log.
                totalEntries++;
            }
        } finally {
            // Closing the ZipInputStream also closes the caller's archiveFile stream.
            zipInputStream.close();
        }

        final long endTimeMillis = System.currentTimeMillis();
        Log.d(LOG_TAG, String.format("Time to unzip %d entries: %d", totalEntries, (endTimeMillis - startTimeMillis)));

        return filePaths;
    }
    
    /**
     * Compress a the given source file or folder to a zip by file path
     * @param _sourcePath file path of the file or folder
     * @param _targetPath file path of the output zip file
     * @return boolean indicates whether the target could be compressed
     */
    public static boolean zip(String _sourcePath, String _targetPath, boolean _putPathToEntryName) {
    	// Every exception is caught and printed, so callers see failure only as a false return.
    	boolean result = false;
    	File sourceObject = new File(_sourcePath);
    	try {
            FileOutputStream dest = new FileOutputStream(_targetPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            
            if (!sourceObject.isDirectory()) {
            	 byte data[] = new byte[BUFFER];

                 FileInputStream fi = new FileInputStream(_sourcePath);
                 BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

                 // A single file is stored under its bare name with extension, and
                 // _putPathToEntryName is ignored in this case.
                 ZipEntry entry = new ZipEntry(extractFilename(_sourcePath, false, false));
                 out.putNextEntry(entry);
                 int count;

                 while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                 }
                 origin.close();
            } else {
				// With _putPathToEntryName, the prefix cut from each path stops at the parent, so
				// entry names keep the source folder name. For source "/sd/data": "/sd/data/a.txt"
				// becomes "/data/a.txt"; otherwise it becomes "/a.txt".
				int startIndex = _putPathToEntryName ? sourceObject.getParent().length() : _sourcePath.length();
				zipSubFolder(out, sourceObject, startIndex);
            }
            out.close();
            result = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Walks the folder recursively; every entry name is the file path minus its first
     * basePathLength characters, and empty subfolders add no entry.
     */
    private static void zipSubFolder(ZipOutputStream out, File folder, int basePathLength) throws IOException {

        // listFiles() returns null when the folder cannot be listed, and the loop below then
        // throws NullPointerException.
        File[] fileList = folder.listFiles();
        
        for (File file : fileList) {
           if (!file.isDirectory()) { // no recursive adding needed
        	  byte data[] = new byte[BUFFER];
        	
              String unmodifiedFilePath = file.getPath();
              String relativePath = unmodifiedFilePath
            		  .substring(basePathLength);

              FileInputStream fi = new FileInputStream(unmodifiedFilePath);
              BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

              ZipEntry entry = new ZipEntry(relativePath);
              out.putNextEntry(entry);
              int count;

              while ((count = origin.read(data, 0, BUFFER)) != -1) {
                 out.write(data, 0, count);
              }
              origin.close();
           } else {
              zipSubFolder(out, file, basePathLength);
           }
        }
    }
    
    public final static void copyFile(String _src,String _target) throws FileNotFoundException,IOException{
	    InputStream in = new FileInputStream(_src);
	    OutputStream out = new FileOutputStream(_target);
	    byte[] buf = new byte[BUFFER];
	    int len;
	    // The loop stops on any read result of 0 or less, not only -1.
	    while ((len = in.read(buf)) > 0) {
	      out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}
    
    public final static boolean checkExtension(File _file,String _checkExtension) {
    	final String extns=extractExtension(_file);
    	if (extns==null) return false;
    	// Compares against the trimmed, lowercased argument, since extractExtension also
    	// lowercases.
    	return extns.equals(_checkExtension.trim().toLowerCase());
    }
    
    /**
     * Returns the trimmed, lowercased name without its last extension, or null when the name has
     * no dot. For "Photo.JPG" it returns "photo".
     */
    public final static String extractFilename(File _file) {
    	final String name=_file.getName().trim().toLowerCase();
		final int i = name.lastIndexOf(".");
		if (i < 0) return null;
		return name.substring(0,i);
    }
    
    public final static String extractFolderName(String _filepath) {
    	// Splits on "/" only; for "/sd/temp" it returns "temp". A trailing slash gives an empty
    	// string.
    	int lastFolderPosition=_filepath.lastIndexOf("/")+1;
    	return _filepath.substring(lastFolderPosition,_filepath.length());
    }
    
    public final static String extractFilename(String _filepath,boolean _NeedFullPath) {
    	return extractFilename(_filepath, _NeedFullPath, true);
    }
    
     /**
     * Extract the file name from the file path, with option whether to remove the extension of not  
     *
     * @param	_filepath the full path to extract the filename from. e.g. /sd/temp/test.txt
     * @param	_NeedFullPath true to keep the directory part of the path. e.g. /sd/temp/test.txt
	 * 		   	false to return just the filename without the path. e.g. test.txt
     * @param	_removeExtension true to remove the file extension e.g. test.txt -> test. e.g. /sd/temp/test.txt -> /sd/temp/test
									false to keep the file extension e.g. test.txt -> test.txt. e.g. /sd/temp/test.txt -> /sd/temp/test.txt
     * @return	a string contains filename based on the parameter set
     */
    public final static String extractFilename(String _filepath,boolean _NeedFullPath, boolean _removeExtension) {
    	String result = _filepath;
    	
    	// Handle extension removal
    	final int i = _filepath.lastIndexOf(".");
		// Only a dot inside the name after the last "/" counts, and not one at its start, so
		// "/data/com.app/files/scores" and "/home/.profile" stay whole.
		if (i>_filepath.lastIndexOf("/")+1 && _removeExtension) result=_filepath.substring(0,i);
		
		// Dealing with full path
		if (!_NeedFullPath) {
			int lastFolderPosition=result.lastIndexOf("/")+1;
	    	result = result.substring(lastFolderPosition,result.length());
		}
		
		return result;
    }
    
    public final static String extractExtension(File _file) {
    	final String name=_file.getName().trim().toLowerCase();
		final int i = name.lastIndexOf(".");
		if (i < 0) return null;
		return name.substring(i+1,name.length());
    }
    
    public final static String validateFileNameUnixSystem(String _absolutePath) {
    	String targetFileName = _absolutePath;
    	File file = new File(targetFileName);
    	// Only the last path component is examined; spaces in parent folder names are left as they
    	// are.
    	final String currentName = file.isDirectory() ? extractFolderName(targetFileName):extractFilename(targetFileName,false,false);
    	if (currentName.contains(" ")) {
    		String newName = currentName.replaceAll(" ","_");
    		// The renamed path is returned even when the file does not exist or the rename fails,
    		// since renameTo's result is ignored.
    		File newPath = new File(file.getParent()+"/"+newName);
    		if (file.exists()) {
    			file.renameTo(newPath);
    		}
    		
    		targetFileName = newPath.getAbsolutePath();
    	}
    	return targetFileName;
    }
    
}
