// Stand-in for uCrop's UCropActivity: keeps the whole picture, scales it to the size limit and writes it out.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * There is no crop frame to drag: the crop is the whole picture, turned upright by its EXIF
 * orientation and scaled down to fit the maximum size. The result is RESULT_OK with the output
 * Uri, or RESULT_CANCELED when the picture cannot be read or written.
 */
public class UCropActivity extends Activity {
    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap = read(input, intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (out == null) throw new IOException("Cannot write " + output);
                bitmap.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                        intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot crop " + input, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes the picture upright, no larger than maxWidth x maxHeight (no limit when 0). */
    private Bitmap read(Uri input, int maxWidth, int maxHeight) throws IOException {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (InputStream in = open(input)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (IOException e) {
            Log.i(TAG, "No EXIF orientation in " + input);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int width = degrees % 180 == 0 ? bounds.outWidth : bounds.outHeight;
        int height = degrees % 180 == 0 ? bounds.outHeight : bounds.outWidth;
        if (width <= 0 || height <= 0) throw new IOException("Not a picture: " + input);
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / width);
        if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / height);

        // Decode at the largest power-of-two reduction that still leaves at least the target size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= width * scale
                && height / (options.inSampleSize * 2) >= height * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = open(input)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) throw new IOException("Cannot decode " + input);

        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int rotatedWidth = degrees % 180 == 0 ? decoded.getWidth() : decoded.getHeight();
        int rotatedHeight = degrees % 180 == 0 ? decoded.getHeight() : decoded.getWidth();
        matrix.postScale((float) targetWidth / rotatedWidth, (float) targetHeight / rotatedHeight);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot read " + uri);
        return in;
    }
}
