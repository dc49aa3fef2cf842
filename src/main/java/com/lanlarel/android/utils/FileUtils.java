/*
 * File helpers for the app: timestamped photo and movie files in public folders, one reusable temp
 * photo, model and mask folders under the app's external files directory, copying an asset tree to
 * disk, unzipping and recursive deletion. Failures in the file creators and unzip reach callers as
 * unchecked throws through rethrow, while the asset copy only prints traces and returns false.
 */
package com.lanlarel.android.utils;

import android.content.res.AssetManager;
import android.os.Environment;

import com.lanlarel.android.App;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.threeten.bp.LocalDateTime;

public class FileUtils {
    /**
     * Builds Pictures/Lanlarel/IMG_<time>.jpg and returns null only when the folder cannot be
     * made; an existing file with that name is returned as it is, so two calls giving the same
     * name share one file.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File getNewPhotoFile() {
        try {
            File lanlarelFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lanlarel");
            if (!lanlarelFolder.exists()) {
                if (!lanlarelFolder.mkdirs()) {
                    return null;
                }
            }
            File photoFile = new File(lanlarelFolder, "IMG_" + DateUtils.STORY_NAME.format(LocalDateTime.now()) + ".jpg");
            if (!photoFile.exists()) {
                photoFile.createNewFile();
            }
            return photoFile;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Same steps as the photo helper, under the public Movies folder with a VID_ prefix and .mp4
     * suffix.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static File getNewMovieFile() {
        try {
            File lanlarelFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Lanlarel");
            if (!lanlarelFolder.exists()) {
                if (!lanlarelFolder.mkdirs()) {
                    return null;
                }
            }
            File photoFile = new File(lanlarelFolder, "VID_" + DateUtils.STORY_NAME.format(LocalDateTime.now()) + ".mp4");
            if (!photoFile.exists()) {
                photoFile.createNewFile();
            }
            return photoFile;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private static File getTempDir() {
        File imagesFolder = new File(App.applicationContext.getExternalFilesDir(null), "temp");
        checkFolder(imagesFolder);
        return imagesFolder;
    }

    /**
     * Deletes any earlier temp photo first, so every call returns an empty file at the same fixed
     * path.
     */
    public static File getTempPhotoFile() {
        try {
            File photoFile = new File(getTempDir().getAbsoluteFile() + File.separator + "tempPhotoFile.jpg");
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
            return photoFile;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Only builds the path string; unlike getModelsDataDir it creates no folders.
     */
    public static String getModelsPath() {
        return new File(App.applicationContext.getExternalFilesDir(null), "crslmodels").getAbsolutePath() + File.separator + "data";
    }

    public static File getModelsDir() {
        File imagesFolder = new File(App.applicationContext.getExternalFilesDir(null), "crslmodels");
        checkFolder(imagesFolder);
        return imagesFolder;
    }

    public static File getModelsDataDir() {
        File dataFolder = new File(getModelsDir(), "data");
        checkFolder(dataFolder);
        return dataFolder;
    }

    public static File getMasksDir() {
        File maskFolder = new File(App.applicationContext.getExternalFilesDir(null), "crslmasks");
        checkFolder(maskFolder);
        return maskFolder;
    }

    /**
     * Copy assets folder to SD card directory.
     *
     * @param assetsSourceDir assets folder (source)
     */
    public static void copyAssetsFolderToSdCard(String assetsSourceDir)
    {
        // The copy mirrors the asset path under the external files directory, so asset folder
        // models lands in <external files>/models; the result is discarded.
        File destDir = new File(App.applicationContext.getExternalFilesDir(null), assetsSourceDir);
        copyAssetFolder(App.applicationContext.getAssets(), assetsSourceDir, destDir.getAbsolutePath());
    }

    /**
     * This method recursively navigates through subfolders and search for files to copy.
     * This method is recursive.
     *
     * @param assetManager assetManager
     * @param fromAssetPath assets directory
     * @param toPath SD card directory
     * @return if copying succeeded
     */
    private static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath)
    {
        try
        {
            String[] files = assetManager.list(fromAssetPath);
            boolean res = true;
            // mkdirs also returns false when the folder already exists, so its result goes
            // unchecked; a folder truly missing makes the copies below fail.
            new File(toPath).mkdirs();

            for (String file : files) {
                // Names with a dot count as files and all others as subfolders, so model.bin is
                // copied and data is recursed into; &= keeps copying after a failure while the
                // result stays false.
                if (file.contains("."))
                {
                    res &= copyAsset(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                }
                else
                {
                    res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                }
            }
            return res;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Method copies one file from assets folder to SD card directory.
     *
     * @param assetManager assetManager
     * @param filename  filename
     * @param destination   SD card file
     * @return if copying succeeded
     */
    private static boolean copyAsset(AssetManager assetManager, String filename, String destination) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assetManager.open(filename);
            File destinationFile = new File(destination);
            // createNewFile does nothing for an existing file, and the stream below then truncates
            // it, so old copies are overwritten.
            destinationFile.createNewFile();

            out = new FileOutputStream(destination);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // close skips null and ignores IOException, so it is harmless after the explicit
            // closes and still closes streams an early exception left open.
            close(in);
            close(out);
        }
    }

    /**
     * This method copies content of input file (in) to output file (out).
     *
     * @param in  in
     * @param out out
     * @throws IOException IOException
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Only the count that read returns is written, since the last chunk is usually shorter
        // than 1024 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes the whole crslmodels folder, data included; getModelsDir creates it again on its
     * next call.
     */
    public static void clearModelsDataDir() {
        deleteDirectory(getModelsDir());
    }

    public static boolean unzip(File destDir, File zipfile) {
        try {
            // Old contents go first so the folder holds only this archive; mkdir makes just the
            // last level, so destDir's parent must exist.
            deleteFile(destDir);

            if(!destDir.exists()){
                destDir.mkdir();
            }

            final int BUFFER = 8192;
            ZipEntry zipEntry = null;

            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(zipfile)));
            try {
                byte data[] = new byte[BUFFER];
                String destPath = destDir.getCanonicalPath();
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    File unzipFile = new File(destDir, zipEntry.getName());
                    // Reject entries that would be written outside of the target directory
                    String unzipPath = unzipFile.getCanonicalPath();
                    // Appending the separator stops a sibling such as /x/out2 from passing as
                    // inside /x/out by plain prefix.
                    if (!unzipPath.equals(destPath) && !unzipPath.startsWith(destPath + File.separator)) {
                        throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                    }
                    // Parents are made per entry because an archive need not list a directory
                    // entry before its files.
                    File unzipDir = zipEntry.isDirectory() ? unzipFile : unzipFile.getParentFile();

                    if (!unzipDir.isDirectory() && !unzipDir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                unzipDir.getAbsolutePath());
                    }
                    if (zipEntry.isDirectory()) {
                        continue;
                    }
                    int currentByte;
                    FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this copies one entry.
                        while ((currentByte = zipInputStream.read(data)) != -1) {
                            fileOutputStream.write(data, 0, currentByte);
                        }
                    }  finally {
                        fileOutputStream.close();
                    }
                }
                return true;
            } finally {
                zipInputStream.close();
            }
        }catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                return deleteDirectory(file);
            } else {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Children go first because File.delete cannot remove a non-empty folder; their results are
     * ignored and only this folder's own delete is returned, which is false for a missing path.
     */
    public static boolean deleteDirectory(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (file.delete());
    }

    /**
     * mkdir makes a single level and its result is ignored, so the folder may still not exist when
     * its parent is missing.
     */
    public static File checkFolder(File folder) {
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Rethrows any exception, including checked ones, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
