// Stand-in for the xzh ImagePicker library's picker screen: a grid of the phone's images and videos, built in code.
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xzh.imagepicker.bean.MediaFile;
import com.xzh.imagepicker.manager.ConfigManager;
import com.xzh.imagepicker.manager.SelectionManager;
import com.xzh.imagepicker.view.SquareImageView;
import com.xzh.imagepicker.view.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagePickerActivity extends Activity {

    private final List<MediaFile> mediaFiles = new ArrayList<>();
    private MediaAdapter adapter;
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ConfigManager config = ConfigManager.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sureButton = new Button(this);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        bar.addView(sureButton);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(4);
        grid.setVerticalSpacing(4);
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mediaFiles.get(position).getPath();
                if (!SelectionManager.getInstance().toggle(path, config.getMaxCount())) {
                    Toast.makeText(ImagePickerActivity.this, "最多只能选择" + config.getMaxCount() + "个", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                updateSureButton();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateSureButton();
        new LoadTask().execute();
    }

    private void updateSureButton() {
        sureButton.setText("确定(" + SelectionManager.getInstance().getSelects().size() + "/"
                + ConfigManager.getInstance().getMaxCount() + ")");
    }

    private void returnSelection() {
        ArrayList<MediaFile> result = new ArrayList<>();
        for (String path : SelectionManager.getInstance().getSelects()) {
            for (MediaFile file : mediaFiles) {
                if (file.getPath().equals(path)) {
                    result.add(file);
                    break;
                }
            }
        }
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(ImagePicker.EXTRA_SELECT_ITEMS, result);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void query(Uri uri, List<MediaFile> files, List<Long> dates) {
        String[] columns = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                files.add(new MediaFile(cursor.getString(0)));
                dates.add(cursor.getLong(1));
            }
        } finally {
            cursor.close();
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, List<MediaFile>> {
        @Override
        protected List<MediaFile> doInBackground(Void... params) {
            final List<MediaFile> files = new ArrayList<>();
            final List<Long> dates = new ArrayList<>();
            ConfigManager config = ConfigManager.getInstance();
            if (config.isShowImage()) {
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files, dates);
            }
            if (config.isShowVideo()) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, files, dates);
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                order.add(i);
            }
            // Newest first, images and videos mixed.
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return dates.get(b).compareTo(dates.get(a));
                }
            });
            List<MediaFile> sorted = new ArrayList<>();
            for (Integer i : order) {
                sorted.add(files.get(i));
            }
            return sorted;
        }

        @Override
        protected void onPostExecute(List<MediaFile> files) {
            mediaFiles.clear();
            mediaFiles.addAll(files);
            adapter.notifyDataSetChanged();
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mediaFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mediaFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareRelativeLayout cell = (SquareRelativeLayout) convertView;
            if (cell == null) {
                cell = new SquareRelativeLayout(ImagePickerActivity.this);
                SquareImageView image = new SquareImageView(ImagePickerActivity.this);
                image.setScaleType(SquareImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View mask = new View(ImagePickerActivity.this);
                mask.setBackgroundColor(Color.argb(120, 0, 0, 0));
                cell.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            MediaFile file = mediaFiles.get(position);
            SquareImageView image = (SquareImageView) cell.getChildAt(0);
            if (ConfigManager.getInstance().getImageLoader() != null) {
                ConfigManager.getInstance().getImageLoader().loadImage(image, file.getPath());
            }
            cell.getChildAt(1).setVisibility(SelectionManager.getInstance().isSelected(file.getPath()) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
