/*
 * Finds video files on external storage and lists them with tick boxes. The hide button moves each
 * ticked file into the hidden folder and records it as a "Video" row through DatabaseHandler.
 * Where the platform needs runtime permission, storage permission is requested first, and the list
 * shows as empty until it is granted. The videos list and the ticked set of its positions are
 * shared by the adapter, the scan and the hide step, so a reload clears both together. The
 * activity closes after each hide attempt.
 */
package com.valdelor.applockandhider.ImageAndVideoHide;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valdelor.applockandhider.BottomBar.FragmentC;
import com.valdelor.applockandhider.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the video files on external storage; the ticked ones are moved into the hidden folder
 * (FragmentC.mMyNewVideoPath, keeping their names) and stored as "Video" rows.
 */
public class VideoPicker extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 1;
    /**
     * Compared with the lowercased text after the last dot of a file name.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "avi", "webm", "mov", "m4v"};

    private RecyclerView list;
    private TextView empty;
    private final List<File> videos = new ArrayList<File>();
    private final Set<Integer> ticked = new HashSet<Integer>();
    private final PickerAdapter adapter = new PickerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);

        list = findViewById(R.id.list);
        empty = findViewById(R.id.empty);
        Button btnHide = findViewById(R.id.btn_hide);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTicked();
            }
        });

        // Below API 23 these permissions come with the install, so the scan runs at once.
        // Otherwise showList first shows the empty view while the request is pending.
        if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
            showList();
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            loadVideos();
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the actual permission state rather than grantResults, so both permissions must be
        // held. If either is denied, the list stays empty.
        if (requestCode == REQUEST_STORAGE && hasStoragePermission()) {
            loadVideos();
        }
    }

    private void loadVideos() {
        videos.clear();
        // ticked holds positions in videos, so it must be cleared whenever videos is rebuilt.
        ticked.clear();
        collectVideos(Environment.getExternalStorageDirectory(), videos);
        showList();
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A depth-first walk. listFiles returns null for an unreadable path, which ends that branch.
     */
    private void collectVideos(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        File hiddenDir = new File(FragmentC.mMyNewVideoPath);
        for (File file : files) {
            if (file.isDirectory()) {
                // Dot-directories and the hidden folder itself are skipped, so videos already
                // hidden are not offered again.
                if (file.getName().startsWith(".") || file.equals(hiddenDir)) {
                    continue;
                }
                collectVideos(file, out);
            } else if (isVideo(file.getName())) {
                out.add(file);
            }
        }
    }

    private static boolean isVideo(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Locale.US keeps the lowercasing independent of the device language. Example: "Clip.MP4"
        // gives "mp4" and matches, "a.mp4.zip" gives "zip" and does not, and "video." gives an
        // empty extension that matches nothing.
        String ext = name.substring(dot + 1).toLowerCase(Locale.US);
        for (String videoExt : VIDEO_EXTENSIONS) {
            if (videoExt.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private void hideTicked() {
        File hiddenDir = new File(FragmentC.mMyNewVideoPath);
        // Created when missing. If that fails, each renameTo below fails and is counted.
        if (!hiddenDir.isDirectory()) {
            hiddenDir.mkdirs();
        }
        DatabaseHandler db = new DatabaseHandler(this);
        int failed = 0;
        for (int i = 0; i < videos.size(); i++) {
            if (!ticked.contains(i)) {
                continue;
            }
            File file = videos.get(i);
            String name = file.getName();
            String oldPath = file.getAbsolutePath();
            File target = new File(hiddenDir, name);
            // A file of the same name already hidden would be overwritten, so it is left in place.
            if (target.exists() || !file.renameTo(target)) {
                failed++;
                continue;
            }
            // The row is written only after a successful move. Size and date are read from the
            // moved file and stored as decimal strings, with a null id so SQLite assigns one.
            db.addContact(new HiddenData(null, name, oldPath, name, target.getAbsolutePath(), "Video",
                    String.valueOf(target.length()), String.valueOf(target.lastModified()), null));
            // Rescans the old path, where the file no longer is, so media listings can reflect
            // that it has gone.
            MediaScannerConnection.scanFile(this, new String[]{oldPath}, null, null);
        }
        db.close();
        if (failed > 0) {
            // Example: three ticked files with one name clash give "1 video(s) could not be
            // hidden". The activity finishes either way.
            Toast.makeText(this, failed + " video(s) could not be hidden", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private class PickerAdapter extends RecyclerView.Adapter<PickerHolder> {

        @Override
        public PickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_picker, parent, false);
            return new PickerHolder(view);
        }

        @Override
        public void onBindViewHolder(final PickerHolder holder, int position) {
            File file = videos.get(position);
            holder.name.setText(file.getName());
            holder.path.setText(file.getParent());
            holder.check.setChecked(ticked.contains(position));
            // One listener serves both the row and the check box, so a tap on either flips the
            // same entry.
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (!ticked.remove(pos)) {
                        ticked.add(pos);
                    }
                    // Sets the box from the set after the toggle. A tap on the box flips the box
                    // on its own first, and this still leaves it matching ticked.
                    holder.check.setChecked(ticked.contains(pos));
                }
            };
            holder.itemView.setOnClickListener(toggle);
            holder.check.setOnClickListener(toggle);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    private static class PickerHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView name;
        TextView path;

        PickerHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.video_check);
            name = itemView.findViewById(R.id.video_name);
            path = itemView.findViewById(R.id.video_path);
        }
    }
}
