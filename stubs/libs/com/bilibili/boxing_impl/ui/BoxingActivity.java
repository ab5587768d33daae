// Stand-in for Boxing (com.bilibili.boxing_impl): BoxingActivity, a plain picture picker. It lists the device's
// pictures (MediaStore, newest first) in a grid shown through BoxingMediaLoader, with a camera cell first when the
// config asks for one; the picked or photographed picture goes back as an ImageMedia in the result list.
package com.bilibili.boxing_impl.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends Activity {

    private static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int COLUMNS = 3;

    private final List<ImageMedia> pictures = new ArrayList<>();
    private BoxingConfig config;
    private Pictures adapter;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = BoxingManager.getInstance().getBoxingConfig();
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        adapter = new Pictures();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (config.isNeedCamera() && position == 0) {
                openCamera();
            } else {
                // One tap picks the picture and closes the picker with a one-item result whatever
                // the config's mode; in the library's picker, multi-image mode lets several
                // pictures be checked up to a limit before confirming.
                finishWith(pictures.get(position - (config.isNeedCamera() ? 1 : 0)));
            }
        });
        setContentView(grid);
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadPictures();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        }
    }

    private void loadPictures() {
        Context context = getApplicationContext();
        new Thread(() -> {
            List<ImageMedia> found = new ArrayList<>();
            // Only the image table is queried, so VIDEO mode still lists pictures; the library's
            // picker lists videos in that mode.
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path != null && new File(path).isFile()) {
                        found.add(new ImageMedia(cursor.getString(0), path));
                    }
                }
            } catch (RuntimeException e) {
                // No readable media store: the grid stays empty.
            }
            runOnUiThread(() -> {
                pictures.clear();
                pictures.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }, "boxing-pictures").start();
    }

    private void openCamera() {
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "boxing");
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            cameraFile = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.isFile()) {
            finishWith(new ImageMedia(String.valueOf(cameraFile.lastModified()), cameraFile.getAbsolutePath()));
        }
    }

    private void finishWith(ImageMedia media) {
        ArrayList<BaseMedia> result = new ArrayList<>();
        result.add(media);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class Pictures extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size() + (config.isNeedCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : 240;
            ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(BoxingActivity.this);
            cell.setLayoutParams(new GridView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (config.isNeedCamera() && position == 0) {
                cell.setScaleType(ImageView.ScaleType.CENTER);
                cell.setImageResource(config.getCameraRes());
                return cell;
            }
            ImageMedia media = pictures.get(position - (config.isNeedCamera() ? 1 : 0));
            if (config.getMediaPlaceHolderRes() != 0) {
                cell.setImageResource(config.getMediaPlaceHolderRes());
            }
            BoxingMediaLoader.getInstance().displayThumbnail(cell, media.getPath(), size, size);
            return cell;
        }
    }
}
