/*
 * Screen that converts a text file line by line between simplified and traditional Chinese. The
 * user picks an input file and an output directory through a file chooser activity. The results
 * arrive in onActivityResult and are kept in inputPath and outputDirectory, while the output name
 * stays in its edit field and the mode comes from ChineseConverter.getMode. The convert button
 * checks these values, asks for storage write permission, then runs the conversion on an IO thread
 * into a temp file in the cache dir that is renamed to the output path. Progress values come back
 * on the main thread to move a bar, and the end shows a dialog that can open the result.
 */
package com.privobex.cn.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.adplus.AdManager;

import com.privobex.cn.R;
import com.privobex.cn.util.ChineseConverter;
import com.privobex.cn.util.SearchHistory;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.helper.file.FileUtils;
import com.dalviria.easyandroid.util.res.ResUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public class FanjianConvertFragment extends EasyFragment implements View.OnClickListener {
    /**
     * Request codes for the chooser, one for picking the input file and one for a directory;
     * onActivityResult tells the two results apart by them.
     */
    private static final int REQUEST_INPUT_FILE = 1000;
    private static final int REQUEST_OUTPUT_DIRECTORY = 1001;

    /**
     * Filled from chooser results; an empty inputPath blocks conversion, and outputDirectory
     * starts as the input file's folder.
     */
    private String inputPath;
    private String outputDirectory;
    private EditText outputNameEdit;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Hides the title bar by default; onViewCreated shows it only when this argument is "1".
     */
    public FanjianConvertFragment() {
        putArgument("showTitleBar", "0");
    }

    /**
     * Only the path extra is checked, not resultCode, so a result without it leaves all state
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_INPUT_FILE && data != null && data.hasExtra("path")) {
            String path = data.getStringExtra("path");
            ViewUtils.setVisible(rootView, R.id.fanjian_convert_output_file_layout, true);
            // Picking an input resets the output directory to the input's folder, replacing any
            // earlier directory choice.
            outputDirectory = new File(path).getParent();
            ViewUtils.setText(rootView, R.id.fanjian_convert_output_file_directory, outputDirectory);
            String fileName = new File(path).getName();
            // Inserts _1 before the last extension so the default output name differs from the
            // input: notes.txt becomes notes_1.txt and a.b.c becomes a.b_1.c. A name with no dot,
            // or whose only dot is first such as .profile, is kept as it is.
            if(fileName.contains(".") && fileName.lastIndexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_1" + fileName.substring(fileName.lastIndexOf("."));
            }
            ViewUtils.setText(rootView, R.id.fanjian_convert_output_file_name, fileName);

            // 选择
            inputPath = path;
            ViewUtils.setText(rootView, R.id.fanjian_convert_input_file_path, path);
        }

        // Choosing a directory changes only the folder; the input path and output name stay as
        // they were.
        if(requestCode == REQUEST_OUTPUT_DIRECTORY  && data != null && data.hasExtra("path")) {
            String path = data.getStringExtra("path");
            ViewUtils.setVisible(rootView, R.id.fanjian_convert_output_file_layout, true);
            outputDirectory = path;
            ViewUtils.setText(rootView, R.id.fanjian_convert_output_file_directory, outputDirectory);
        }
    }

    @Override
    public void onClick(View v) {
        // The path field and its choose button both open the chooser for the input; the two output
        // controls open it with the chooseDirectory extra.
        if(v.getId() == R.id.fanjian_convert_input_file_path) {
            activity.startActivityForResult(new Intent(activity, FileChooseActivity.class), REQUEST_INPUT_FILE);
        }
        if(v.getId() == R.id.fanjian_convert_input_file_choose) {
            activity.startActivityForResult(new Intent(activity, FileChooseActivity.class), REQUEST_INPUT_FILE);
        }
        if(v.getId() == R.id.fanjian_convert_output_file_directory) {
            activity.startActivityForResult(new Intent(activity, FileChooseActivity.class).putExtra("chooseDirectory", "1"), REQUEST_OUTPUT_DIRECTORY);
        }
        if(v.getId() == R.id.fanjian_convert_output_file_choose) {
            activity.startActivityForResult(new Intent(activity, FileChooseActivity.class).putExtra("chooseDirectory", "1"), REQUEST_OUTPUT_DIRECTORY);
        }
        if(v.getId() == R.id.fanjian_convert_output_mode) {
            String[] items = ChineseConverter.getModeNames(activity);
            EasyAlertDialogFragment.newInstance().setItems(items, new EasyAlertDialogFragment.ButtonClickListener() {
                @Override
                public void onButtonClick(EasyAlertDialogFragment dialog, int position) {
                    // The first item calls setSc2tc and the second setTc2sc; either way the label
                    // is refreshed from the string resource named by the stored mode.
                    if(position == 0) {
                        ChineseConverter.setSc2tc(activity);
                        ViewUtils.setText(rootView, R.id.fanjian_convert_output_mode, getString(ResUtils.getStringId(activity, ChineseConverter.getMode(activity))));
                    }
                    if(position == 1) {
                        ChineseConverter.setTc2sc(activity);
                        ViewUtils.setText(rootView, R.id.fanjian_convert_output_mode, getString(ResUtils.getStringId(activity, ChineseConverter.getMode(activity))));
                    }
                }
            }).showInActivity(activity);
        }
        if(v.getId() == R.id.fanjian_convert_button) {
            // An empty path or name shows a hint toast, while a missing or zero-length input file
            // returns silently with no message.
            if(TextUtils.isEmpty(inputPath)) {
                ToastUtils.show(activity, R.string.fanjian_convert_input_file_path_hint);
                return;
            }

            if(TextUtils.isEmpty(outputNameEdit.getText())) {
                ToastUtils.show(activity, R.string.fanjian_convert_output_file_name_is_empty);
                return;
            }

            if(!new File(inputPath).exists()) {
                return;
            }

            if(new File(inputPath).length() <= 0) {
                return;
            }

            // Conversion starts only once write permission is granted; a denial does nothing.
            EasyPermission.with(activity).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).request(new EasyPermission.PermissionCallback() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> allPermissions) {
                    // The input's byte length at this moment is the 100% mark for both the bar and
                    // the percent text.
                    final long length = new File(inputPath).length();

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax((int)length);
                    progressBar.setProgress(0);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText("");

                    // The file work runs on the IO scheduler and each emitted value is handled on
                    // the main thread, where the views can be touched.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Throwable {
                            File inputFile = new File(inputPath);
                            File outputFile = new File(outputDirectory + File.separator + outputNameEdit.getText().toString());
                            // Output goes first to a temp file in the cache dir, named by the
                            // current time in milliseconds, so the target is replaced only after
                            // every line is written. An exception before the rename leaves any
                            // existing output as it was and reaches the error consumer.
                            File tempFile = new File(CacheUtils.getCacheDir(activity) + File.separator + System.currentTimeMillis());

                            if(inputFile.exists()) {
                                if(!tempFile.exists()) {
                                    tempFile.createNewFile();
                                }

                                String mode = ChineseConverter.getMode(activity);
                                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                                FileInputStream fileInputStream = new FileInputStream(inputFile);
                                // No charset is given, so both reader and writer use the platform
                                // default charset.
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));

                                String line;
                                int readLength = 0;
                                while ((line = bufferedReader.readLine()) != null) {
                                    // Progress approximates bytes read: each line's length in the
                                    // default charset plus the separator's, so a 10-byte line with
                                    // a 1-byte separator adds 11.
                                    readLength += line.getBytes().length + FileUtils.LINE_SEPARATOR.getBytes().length;
                                    // Only the mode named fanjian_convert_mode_sc2tc converts to
                                    // traditional; any other mode converts to simplified.
                                    if(TextUtils.equals(mode, "fanjian_convert_mode_sc2tc")) {
                                        bufferedWriter.write(com.dalviria.easyandroid.helper.text.ChineseConverter.toTraditional(line) + FileUtils.LINE_SEPARATOR);
                                    } else {
                                        bufferedWriter.write(com.dalviria.easyandroid.helper.text.ChineseConverter.toSimplified(line) + FileUtils.LINE_SEPARATOR);
                                    }
                                    // One value is emitted per line, carrying the running total.
                                    emitter.onNext(readLength);
                                }
                                bufferedWriter.close();
                                bufferedReader.close();
                                fileOutputStream.close();
                                fileInputStream.close();

                                // An existing output file is deleted first so the temp file can be
                                // renamed into its place.
                                if(outputFile.exists()) {
                                    outputFile.delete();
                                }
                                tempFile.renameTo(outputFile);
                                // the counted bytes can stay below the file length (e.g. CRLF line ends), so mark the end explicitly
                                emitter.onNext(Integer.MAX_VALUE);
                            }
                            // Also reached when the input file no longer exists, in which case no
                            // final value is emitted.
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void accept(@NonNull Integer progress) throws Throwable {
                            // Below the length, the bar and text update, e.g. 50 of 200 bytes
                            // shows 25.00%. Any value at or above the length, including the final
                            // Integer.MAX_VALUE, takes the finishing branch.
                            if(progress < length) {
                                progressBar.setProgress(progress);
                                progressText.setText(String.format(Locale.CHINA, "%.2f", 100f * progress / length) + "%");
                            } else {
                                // The visibility check lets only the first finishing value hide
                                // the bar, show the success dialog and record the history; later
                                // ones do nothing.
                                if(progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                    progressText.setVisibility(View.GONE);

                                    EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setMessageId(R.string.fanjian_convert_success_message)
                                            .setPositiveButtonId(R.string.fanjian_convert_open, new EasyAlertDialogFragment.ButtonClickListener() {
                                                @Override
                                                public void onButtonClick(EasyAlertDialogFragment dialog, int position) {
                                                    // The path is rebuilt from the current directory and
                                                    // name field, so edits made after the conversion
                                                    // change which file opens.
                                                    Intent intent = FileUtils.getOpenFileIntent(activity, new File(outputDirectory + File.separator + outputNameEdit.getText().toString()));
                                                    // Opens only if some activity can handle the intent;
                                                    // otherwise the tap does nothing.
                                                    if(ActivityUtils.canResolve(activity, intent)) {
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            }).showInActivity(activity);

                                    SearchHistory.addToHistory(activity, outputDirectory + File.separator + outputNameEdit.getText().toString());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            // On any error, including an exception while reading or writing, the
                            // progress views are hidden and a failure toast shows.
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);

                            ToastUtils.show(activity, R.string.fanjian_convert_error);
                        }
                    });
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fanjian_convert_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in fields because the click handler and the conversion callbacks use them after the
        // view is created.
        outputNameEdit = ViewUtils.findView(view, R.id.fanjian_convert_output_file_name);
        progressBar = ViewUtils.findView(view, R.id.fanjian_convert_progressbar);
        progressText = ViewUtils.findView(view, R.id.fanjian_convert_progressbar_text);

        TitleBar titleBar = ViewUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.app_name);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));

        // The mode label shows the string resource whose name is the stored mode.
        ViewUtils.setText(view, R.id.fanjian_convert_output_mode, getString(ResUtils.getStringId(activity, ChineseConverter.getMode(activity))));

        ViewUtils.setOnClickListener(view, R.id.fanjian_convert_input_file_path, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_convert_input_file_choose, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_convert_output_file_directory, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_convert_output_file_choose, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_convert_output_mode, this);
        ViewUtils.setOnClickListener(view, R.id.fanjian_convert_button, this);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadAd() {
        // A banner loads only when the device is online and the channel allows ads. Each ad event
        // is logged as an analytics event, and a failure logs the source and code joined by an
        // underscore.
        if (NetworkUtils.isConnected(activity) && ChannelUtils.isAdEnabled(activity)) {
            new AdManager().showBanner(activity, ViewUtils.findView(rootView, R.id.fanjian_convert_ad_layout),
                new AdManager.AdEventListener() {
                    @Override
                    public void onAdFailed(String source, int code, String message) {
                        UmengEventUtils.onEvent(activity, "ON_AD_FAILED", source + "_" + code);
                    }

                    @Override
                    public void onAdLoaded(String source) {
                        UmengEventUtils.onEvent(activity, "ON_AD_LOADED", source);
                    }

                    @Override
                    public void onAdShown(String source) {
                        UmengEventUtils.onEvent(activity, "ON_AD_OPENED", source);
                    }

                    @Override
                    public void onAdClosed(String source) {
                        UmengEventUtils.onEvent(activity, "ON_AD_CLOSED", source);
                    }

                    @Override
                    public void onAdClicked(String source) {
                        UmengEventUtils.onEvent(activity, "ON_AD_CLICKED", source);
                    }
                });
        }
    }
}
