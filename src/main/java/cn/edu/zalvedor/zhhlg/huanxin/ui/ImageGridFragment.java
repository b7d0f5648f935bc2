/*
 * Builds a three-column grid of the device's videos, newest first, and returns the tapped video's
 * file path and duration to the host activity. The MediaStore query runs synchronously in
 * onCreateView and fills two parallel lists, so each grid position maps to the same index in both.
 * Each cell shows the raw path text using a simple list-item layout.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机视频：返回 path 和 dur（毫秒）
 */
public class ImageGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<>();
        final List<Integer> durations = new ArrayList<>();
        // The order of the projection fixes column 0 as DATA and column 1 as DURATION, and the
        // reads below depend on that.
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, so the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                durations.add(cursor.getInt(1));
            }
            cursor.close();
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, paths));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // paths and durations are read at the same index, which the matched adds above
                // keep aligned.
                Intent data = new Intent().putExtra("path", paths.get(position)).putExtra("dur", durations.get(position));
                // The result is set on the host activity, which is then finished.
                requireActivity().setResult(Activity.RESULT_OK, data);
                requireActivity().finish();
            }
        });
        return grid;
    }
}
