/*
 * Lets the user browse external storage and pick a text file, returned as a "path" extra with
 * RESULT_OK. When the chooseDirectory extra is "1", it instead returns the directory currently
 * shown. loadDirectory fills the adapter and writes the current absolute path into pathText, and
 * that text is the only record of where the user is. Back navigation reads it to climb to the
 * parent, and the confirm action returns it. Listing starts at the storage root in loadData, and
 * pressing back at the root closes the screen.
 */
package com.privobex.cn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privobex.cn.R;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.BindUtils;
import com.dalviria.easyandroid.bind.annotation.Bind;
import com.dalviria.easyandroid.helper.file.MimeUtils;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooseActivity extends EasyActivity {

    @Bind(R.id.titlebar)
    TitleBar titleBar;
    @Bind(R.id.swipe_target)
    RecyclerView recyclerView;
    @Bind(R.id.file_choose_path)
    TextView pathText;

    /**
     * Created in onCreate. loadDirectory writes into it, so it must exist before the first
     * listing.
     */
    CommonAdapter<File> adapter;
    /**
     * Only the value "1" switches to directory-choosing mode; a missing extra or any other value
     * means file mode.
     */
    String chooseDirectory;

    /**
     * Replaces the list with the filtered, sorted children of file and shows its path. A directory
     * containing only empty or non-text files still appears, but opening it shows an empty list.
     */
    public void loadDirectory(File file) {
        File[] files = file.listFiles();
        List<File> entries = new ArrayList<>();
        // Keep non-empty directories and non-empty text files; an unreadable directory lists none.
        for (File item : files == null ? new File[0] : files) {
            if (item.isDirectory() && item.list() != null && item.list().length > 0) {
                entries.add(item);
            } else if (item.length() > 0 && MimeUtils.getMimeType(item) != null && MimeUtils.getMimeType(item).startsWith("text/")) {
                entries.add(item);
            }
        }
        // Directories first, then by name
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Kind is compared before name, so a directory named z sorts above a file named a.
                // Names compare case-sensitively, putting uppercase letters before lowercase.
                if (o1.isDirectory() && o2.isFile()) return -1;
                if (o1.isFile() && o2.isDirectory()) return 1;
                return o1.getName().compareTo(o2.getName());
            }
        });
        adapter.setItems(entries);
        // The displayed path doubles as navigation state for onBackPressed and the confirm action.
        pathText.setText(file.getAbsolutePath());
    }

    @Override
    public void loadData() {
        super.loadData();
        loadDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen when no path is shown or the shown path is the storage root; otherwise
        // it lists the parent of the shown directory.
        if (TextUtils.isEmpty(pathText.getText()) || pathText.getText().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            super.onBackPressed();
        } else {
            loadDirectory(new File(pathText.getText().toString()).getParentFile());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("chooseDirectory")) {
            chooseDirectory = getIntent().getStringExtra("chooseDirectory");
        }
        setContentView(R.layout.file_choose_activity);
        BindUtils.bind(this);

        titleBar.setTitle(R.string.file_choose_title);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(this));
        // Directory mode retitles the screen and adds a confirm action that returns whatever path
        // is displayed at that moment.
        if (TextUtils.equals(chooseDirectory, "1")) {
            titleBar.setTitle(R.string.file_choose_directory_title);
            titleBar.addRightAction(new TitleBar.TitleBarIconAction(R.drawable.ic_action_ok) {
                @Override
                public void performAction(View view) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("path", pathText.getText().toString()));
                    finish();
                }
            });
        }

        adapter = new CommonAdapter<File>(this, R.layout.file_choose_item) {
            @Override
            public void convert(ViewHolder holder, final File file, int position) {
                holder.setText(R.id.file_choose_path, file.getName());
                if (file.isDirectory()) {
                    holder.setImageResource(R.id.file_choose_icon, R.drawable.file_directory);
                } else {
                    String mime = MimeUtils.getMimeType(file);
                    if (TextUtils.isEmpty(mime)) {
                        holder.setImageResource(R.id.file_choose_icon, R.drawable.file_unknown);
                    } else if (mime.startsWith("text/")) {
                        holder.setImageResource(R.id.file_choose_icon, R.drawable.file_txt);
                    } else if (mime.startsWith("image/")) {
                        holder.setImageResource(R.id.file_choose_icon, R.drawable.file_pic);
                    } else if (mime.startsWith("video/")) {
                        holder.setImageResource(R.id.file_choose_icon, R.drawable.file_video);
                    } else if (mime.equals("application/zip")) {
                        holder.setImageResource(R.id.file_choose_icon, R.drawable.file_zip);
                    } else {
                        holder.setImageResource(R.id.file_choose_icon, R.drawable.file_unknown);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a directory descends into it. Tapping a file returns its
                        // absolute path in file mode and does nothing in directory mode.
                        if (file.isDirectory()) {
                            loadDirectory(file);
                        } else {
                            if (!TextUtils.equals(chooseDirectory, "1")) {
                                setResult(Activity.RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                                finish();
                            }
                        }
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
