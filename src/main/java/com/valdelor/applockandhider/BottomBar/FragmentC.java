/*
 * Shows the hidden videos stored as "Video" rows by DatabaseHandler in a drag-selectable grid, and
 * lets the user export them back to their original paths, delete them, or share copies of them.
 * The static DataBaseVideoData list links the grid to these actions: the adapter's selected
 * indices are read as positions in it, so each task reloads it only in onPostExecute, after its
 * background loop. Each bottom-menu button copies the selection into the shared mSelectedItem list
 * and starts an AsyncTask. That task shows a progress dialog, works on the files off the main
 * thread, then reloads the list, clears the selection and brings back the add button. A
 * MaterialCab shows the selection count; it is created when the count rises above zero and dropped
 * when it falls back to zero.
 */
package com.valdelor.applockandhider.BottomBar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialcab.MaterialCab;
import com.valdelor.applockandhider.ImageAndVideoHide.DatabaseHandler;
import com.valdelor.applockandhider.ImageAndVideoHide.DragSelectRecyclerView;
import com.valdelor.applockandhider.ImageAndVideoHide.HiddenData;
import com.valdelor.applockandhider.ImageAndVideoHide.MainAdapterFragment3;
import com.valdelor.applockandhider.ImageAndVideoHide.VideoPicker;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragmentC extends Fragment implements MainAdapterFragment3.Listener, MaterialCab.Callback {

    /**
     * Set in onCreateView; the static RenameFile reads it, so RenameFile needs the fragment's view
     * to have been created first.
     */
    static Context context;
    private static ArrayList<Integer> mSelectedItem;
    /**
     * Built once, when the class loads, from the external storage root; every hidden file path
     * below is this folder plus a stored file name.
     */
    public static String mMyNewVideoPath = Environment.getExternalStorageDirectory()+ "/.SystemsData/Videos/";
    /**
     * Holds the temporary copies made for sharing.
     */
    private static String SENTFOLDER = mMyNewVideoPath + "Sent/";
    Toolbar toolbar;
    LinearLayout menu_export, menu_share, menu_delet, mymenu;
    private DragSelectRecyclerView listView;
    public static List<HiddenData> DataBaseVideoData;
    private DatabaseHandler db;

    ImageView addVideos;
    Boolean SelectionMode = false;
    RelativeLayout empty;
    private MaterialCab cab;
    private MainAdapterFragment3 adapter;


    /**
     * Both names are taken relative to the video folder. Both the old and the new path are
     * scanned, so the media index drops the old entry and picks up the new one.
     */
    public static void RenameFile(String filefromName, String filetoName) {
        File fileFrom = new File(mMyNewVideoPath + filefromName);
        File fileTo = new File(mMyNewVideoPath + filetoName);
        fileFrom.renameTo(fileTo);

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(context,
                new String[]{fileFrom.getPath()}, null, null);
        MediaScannerConnection.scanFile(context,
                new String[]{fileTo.getPath()}, null, null);
    }

    /**
     * Turns each file into a file URI and offers them all at once through a system chooser with a
     * video MIME type.
     */
    public static void shareMultiple(List<File> files, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(
                "video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, "Share imageS using"));
    }

    public boolean dir_exists(String dir_path) {
        File dir = new File(dir_path);
        return dir.exists() && dir.isDirectory();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_c, container, false);

        // The list starts empty so nothing reads a null list before GetAllHiddenVideos replaces it
        // below.
        DataBaseVideoData = new ArrayList<HiddenData>();
        db = new DatabaseHandler(getActivity());
        mSelectedItem = new ArrayList<>();

        context = getActivity();
        intial(view);

        if (!dir_exists(mMyNewVideoPath)) {
            File directory = new File(mMyNewVideoPath);
            directory.mkdirs();
        }
        if (dir_exists(SENTFOLDER)) {
            File directorysent = new File(SENTFOLDER);
            // File.delete removes a directory only when it is empty, so Sent/ stays in place while
            // it still holds copies from an earlier share.
            directorysent.delete();
        }


        toolbar = view.findViewById(R.id.main_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");

        // The rows are loaded before the adapter is built, so the first empty-view check below
        // sees the real count.
        GetAllHiddenVideos();

        adapter = new MainAdapterFragment3(this);
        // When the open-by-fake preference is set, no layout manager or adapter is attached and
        // only the empty view is shown.
        if (!SharedPreferenceHelper.getSharedPrefOpenByFake(getActivity(), false)) {

            // The column count comes from a resource integer, so it can differ between device
            // configurations.
            listView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_width)));
            listView.setAdapter(adapter);

            if (DataBaseVideoData.size() > 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }

        } else {
            empty.setVisibility(View.VISIBLE);
        }


        // Pairs with onSaveInstanceState, which stores the CAB so an active selection bar survives
        // recreation.
        cab = MaterialCab.restoreState(savedInstanceState, (AppCompatActivity) getActivity(), this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            // The light-status-bar bit is ORed in, so the other system UI flags already set are
            // kept.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        addVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onResume sets this flag back to true when the fragment returns from the picker.
                MainActivity.CloseApp = false;
                Intent intent = new Intent(getActivity(), VideoPicker.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Replaces the shared list with a fresh query result; callers run it before notifying the
     * adapter so positions match the adapter's indices.
     */
    public void GetAllHiddenVideos() {

        // Only rows of type "Video" are loaded.
        DataBaseVideoData = db.getAllContacts("Video");
    }

    /**
     * Binds the views and wires the three bottom-menu buttons. The handlers read the adapter field
     * only when clicked, so it is fine that the adapter is created later in onCreateView.
     */
    public void intial(View v) {
        addVideos = v.findViewById(R.id.addVideos);
        listView = v.findViewById(R.id.list);
        mymenu = v.findViewById(R.id.mymenu);
        menu_export = v.findViewById(R.id.menu_export);
        menu_share = v.findViewById(R.id.menu_share);
        menu_delet = v.findViewById(R.id.menu_delet);
        empty = v.findViewById(R.id.empty);

        menu_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared list is cleared before the copy, so only the current selection
                // reaches the task. The task reads this same list object, so it must not be
                // refilled until doInBackground finishes.
                mSelectedItem.clear();
                for (Integer index : adapter.getSelectedIndices()) {
                    mSelectedItem.add(index);
                }
                AsyncTaskUnHide runner = new AsyncTaskUnHide(mSelectedItem);
                runner.execute();


            }
        });

        menu_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mSelectedItem.clear();
                for (Integer index : adapter.getSelectedIndices()) {
                    mSelectedItem.add(index);
                }

                MainActivity.CloseApp = true;
                AsyncTaskShareVideos shareall = new AsyncTaskShareVideos(mSelectedItem);
                shareall.execute();

            }
        });


        menu_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion runs only after the YES button, and the selection is read at that
                // moment rather than when the dialog opened.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setTitle("Alert!!");
                alert.setMessage("Are you sure to delete record");

                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        mSelectedItem.clear();
                        for (Integer index : adapter.getSelectedIndices()) {
                            mSelectedItem.add(index);
                        }
                        AsyncTaskDelVideos delVideos = new AsyncTaskDelVideos(mSelectedItem);
                        delVideos.execute();

                        dialog.dismiss();
                    }
                });

                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });


    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cab != null) {
            cab.saveState(outState);
        }
    }

    /**
     * The mode is recomputed from the adapter on every tap. Example: with one item selected,
     * tapping it toggles it off, isSelectionEmpty becomes true and the add button comes back. With
     * no active selection, the tap plays the video instead.
     */
    @Override
    public void onClick(int index) {
        if (adapter.isSelectionActive()) {
            SelectionMode = true;
            mymenu.setVisibility(View.VISIBLE);
            addVideos.setVisibility(View.GONE);

        } else {
            SelectionMode = false;
            mymenu.setVisibility(View.GONE);
            addVideos.setVisibility(View.VISIBLE);

        }
        if (SelectionMode) {
            adapter.toggleSelected(index);
            if (adapter.isSelectionEmpty()) {

                mymenu.setVisibility(View.GONE);
                addVideos.setVisibility(View.VISIBLE);

            } else {
                mymenu.setVisibility(View.VISIBLE);
                addVideos.setVisibility(View.GONE);

            }
        } else {


            MainActivity.CloseApp = false;
            // The playback path uses the row's new file name. The next line's setDataAndType
            // replaces this data URI and adds the video MIME type.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.fromFile(new File(mMyNewVideoPath + DataBaseVideoData.get(index).getFileNewName())));
            intent.setDataAndType(Uri.fromFile(new File(mMyNewVideoPath + DataBaseVideoData.get(index).getFileNewName())), "video/*");
            startActivity(intent);
        }


    }

    @Override
    public void onLongClick(int index) {
        mymenu.setVisibility(View.VISIBLE);
        addVideos.setVisibility(View.GONE);
        SelectionMode = true;
        // Starts drag selection from the pressed item, so moving the finger selects a range from
        // there.
        listView.setDragSelectActive(true, index);
    }

    /**
     * Example: the count going 0 to 3 creates the CAB once and titles it with 3; a later drop to 0
     * finishes it and sets the field to null, so the next selection builds a new one.
     */
    @Override
    public void onSelectionChanged(int count) {
        if (count > 0) {
            if (cab == null) {
                cab = new MaterialCab((AppCompatActivity) getActivity(), R.id.cab_stub)
                        .setMenu(R.menu.cab)
                        .setCloseDrawableRes(R.drawable.ic_close)
                        .start(this);
                // Black title text, set once right after the CAB is created.
                cab.getToolbar().setTitleTextColor(Color.BLACK);

            }
            cab.setTitleRes(R.string.cab_title_x, count);
        } else if (cab != null && cab.isActive()) {
            cab.reset().finish();
            cab = null;
        }
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // toggleSelectAll clears everything when all items are already selected, which is the case
        // where the selected size below is 0.
        if (item.getItemId() == R.id.selectall) {
            adapter.toggleSelectAll();
            if (adapter.getSelectedIndices().size() == 0) {
                mymenu.setVisibility(View.GONE);
                addVideos.setVisibility(View.VISIBLE);

                mSelectedItem.clear();
            } else {
                mymenu.setVisibility(View.VISIBLE);
                addVideos.setVisibility(View.GONE);

            }
        }

        return true;
    }


    @Override
    public boolean onCabFinished(MaterialCab cab) {
        adapter.clearSelected();


        mymenu.setVisibility(View.GONE);
        addVideos.setVisibility(View.VISIBLE);

        mSelectedItem.clear();
        return true;
    }

    @Override
    public void onResume() {
        // Rows are reloaded here because the picker started from this screen may have added videos
        // while the fragment was paused.
        GetAllHiddenVideos();
        MainActivity.CloseApp  = true;
        adapter.notifyDataSetChanged();
        // The empty view is also shown whenever the open-by-fake preference is set, even if rows
        // exist.
        if (adapter.getItemCount() > 0 && !SharedPreferenceHelper.getSharedPrefOpenByFake(getActivity(), false)) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    /**
     * Moves each selected video from the hidden folder back to its recorded original path, deletes
     * its row by id, and scans the restored path so it appears in the media index again.
     */
    private class AsyncTaskUnHide extends AsyncTask<String, String, String> {

        ArrayList<Integer> video;
        private ProgressDialog dialog;

        public AsyncTaskUnHide(ArrayList<Integer> video) {
            this.video = video;
        }

        @Override
        protected String doInBackground(String... params) {

            for (int i = 0; i < video.size(); i++) {

                // The stored indices stay valid during this loop because DataBaseVideoData is not
                // reloaded until onPostExecute.
                File filehidden = new File(mMyNewVideoPath + DataBaseVideoData.get(video.get(i)).getFileOldName());
                File fileUnhide = new File(DataBaseVideoData.get(video.get(i)).getFileOldPath());
                Log.e("MYSQLITEDATA: ", "filehidden .." + filehidden.getAbsolutePath());
                Log.e("MYSQLITEDATA: ", "fileUnhide .." + fileUnhide.getAbsolutePath());
                // The hidden file is moved back to its recorded original path. When the move
                // fails, the file and its row are kept.
                if (!filehidden.renameTo(fileUnhide)) {
                    continue;
                }
                try {
                    Log.d("SQLITEDATA: ", "Deleting ..");
                    // Only the id is filled in for the delete. Any failure here is ignored, and by
                    // this point the file has already been moved.
                    db.deleteContact(new HiddenData(DataBaseVideoData.get(video.get(i)).getFileid(), null, null, null, null, null, null, null, null));

                    Log.d("SQLITEDATA: ", "DeleteDone ..");
                } catch (Throwable e) {
                }
                // A rename that succeeded normally leaves nothing at the hidden path, so this
                // delete runs only if a file is still there.
                if (filehidden.exists()) {
                    filehidden.delete();
                }
                MediaScannerConnection.scanFile(getActivity(), new String[]{DataBaseVideoData.get(video.get(i)).getFileOldPath()}, null, null);
            }


            return null;
        }

        @Override
        protected void onPostExecute(String message) {


            // The reload comes after the loop, so the grid drops the exported rows and the indices
            // are no longer needed.
            GetAllHiddenVideos();
            mSelectedItem.clear();

            adapter.clearSelected();
            adapter.notifyDataSetChanged();

            // The dialog is always set by the time this runs, because AsyncTask runs onPreExecute
            // before doInBackground and onPostExecute.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (adapter.getItemCount() > 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }

            mymenu.setVisibility(View.GONE);
            addVideos.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Export Done", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Exporing - Please wait.");
            dialog.show();
        }
    }


    /**
     * Deletes each selected row, then its file in the video folder, and scans that path so the
     * media index forgets it. A row is removed even when its file is already gone.
     */
    private class AsyncTaskDelVideos extends AsyncTask<String, String, String> {

        ArrayList<Integer> videos;
        private ProgressDialog dialog;

        public AsyncTaskDelVideos(ArrayList<Integer> videos) {
            this.videos = videos;
        }

        @Override
        protected String doInBackground(String... params) {

            for (int i = 0; i < videos.size(); i++) {

                // The path is built before the row is deleted; the scan below uses the same list
                // entry, which is still in memory.
                File originalfile = new File(mMyNewVideoPath + DataBaseVideoData.get(videos.get(i)).getFileOldName());

                try {
                    Log.d("SQLITEDATA: ", "Deleting ..");
                    db.deleteContact(new HiddenData(DataBaseVideoData.get(videos.get(i)).getFileid(), null, null, null, null, null, null, null, null));

                    Log.d("SQLITEDATA: ", "DeleteDone ..");
                } catch (Throwable e) {
                }
                if (originalfile.exists()) {
                    originalfile.delete();
                }
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{mMyNewVideoPath + DataBaseVideoData.get(videos.get(i)).getFileOldName()},
                        null,
                        null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            mSelectedItem.clear();
            GetAllHiddenVideos();
            adapter.clearSelected();
            adapter.notifyDataSetChanged();

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (adapter.getItemCount() > 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }

            mymenu.setVisibility(View.GONE);
            addVideos.setVisibility(View.VISIBLE);

            Toast.makeText(getActivity(), "Record Deleted", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Exporing - Please wait.");
            dialog.show();
        }
    }

    /**
     * Copies each selected video into Sent/ under its stored old name, then hands the successful
     * copies to the share chooser. The hidden originals and their rows are left untouched.
     */
    private class AsyncTaskShareVideos extends AsyncTask<String, String, String> {
        List<File> filesToSend = new ArrayList<>();
        ArrayList<Integer> videos;
        private ProgressDialog dialog;

        public AsyncTaskShareVideos(ArrayList<Integer> videos) {
            this.videos = videos;
        }

        @Override
        protected String doInBackground(String... params) {

            // The doubled separator in this path resolves to the same directory as SENTFOLDER.
            if (!dir_exists(mMyNewVideoPath + "/Sent/")) {
                File directorysent = new File(mMyNewVideoPath + "/Sent/");
                directorysent.mkdirs();
            }


            for (int i = 0; i < videos.size(); i++) {

                File originalfile = new File(mMyNewVideoPath + DataBaseVideoData.get(videos.get(i)).getFileOldName());
                // Each copy keeps its original file name under Sent/, so the receiving app sees a
                // normal name. A failed copy is left out of the share list.
                File copyfile = new File(mMyNewVideoPath + "Sent/" + DataBaseVideoData.get(videos.get(i)).getFileOldName());

                Log.e("MYSQLITEDATA: ", "fileUnhide .." + copyfile.getAbsolutePath());

                try {

                    // A copy that throws IOException is left out of filesToSend, but its path is
                    // still scanned on the next line.
                    FragmentB.copyFile(originalfile, copyfile);
                    filesToSend.add(copyfile);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                MediaScannerConnection.scanFile(getActivity(), new String[]{copyfile.getAbsolutePath()}, null, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String message) {

            // The chooser opens even when filesToSend is empty because every copy failed.
            shareMultiple(filesToSend, getActivity());
            mSelectedItem.clear();
            GetAllHiddenVideos();
            adapter.clearSelected();
            adapter.notifyDataSetChanged();
            if (dialog.isShowing()) {
                dialog.dismiss();

            }

            mymenu.setVisibility(View.GONE);
            addVideos.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Exporing - Please wait.");
            dialog.show();
        }
    }

}
