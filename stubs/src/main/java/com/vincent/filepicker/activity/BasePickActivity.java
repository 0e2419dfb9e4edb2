// Stand-in for the file-picker library (com.vincent.filepicker, which no registry serves): the
// screen the picker activities share. Lists the files MediaStore holds of one kind (optionally one
// folder at a time), lets the user check up to "MaxNumber" of them no larger than "MaxFileSize",
// starts with the "alreadySelectedList" paths checked, and returns the checked files.
package com.vincent.filepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.filepicker.FilterResultCallback;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.Directory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class BasePickActivity<T extends BaseFile> extends FragmentActivity implements FilterResultCallback<T> {

    private final Map<String, T> checked = new LinkedHashMap<>();
    private final List<Directory<T>> directories = new ArrayList<>();
    private ArrayAdapter<T> fileAdapter;
    private ArrayAdapter<String> folderAdapter;
    private ListView fileList;
    private Spinner folderSpinner;
    private ArrayList<String> alreadySelected;
    private int maxNumber;
    private long maxFileSize;

    /** Starts the MediaStore loader of this picker's kind; the rows come to onFilterResult. */
    protected abstract void loadFiles();

    /** The result extra that carries the checked files. */
    protected abstract String resultKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        maxFileSize = getIntent().getLongExtra("MaxFileSize", 0);
        alreadySelected = getIntent().getStringArrayListExtra("alreadySelectedList");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (getIntent().getBooleanExtra("isNeedFolderList", false)) {
            folderSpinner = new Spinner(this);
            folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
            folderSpinner.setAdapter(folderAdapter);
            folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    showFolder(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    showFolder(0);
                }
            });
            root.addView(folderSpinner);
        }

        fileList = new ListView(this);
        fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        fileAdapter = new ArrayAdapter<T>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                T file = getItem(position);
                view.setText(file.getName() + " (" + Formatter.formatShortFileSize(getContext(), file.getSize()) + ")");
                return view;
            }
        };
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        root.addView(fileList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(resultKey(), new ArrayList<>(checked.values()));
            setResult(RESULT_OK, result);
            finish();
        });
        root.addView(done);
        setContentView(root);

        // Loading starts at once without asking for storage permission; the library's pickers
        // request read permission first and load only once it is granted.
        loadFiles();
    }

    @Override
    public void onFilterResult(List<Directory<T>> files) {
        directories.clear();
        directories.addAll(files);
        // The paths the caller already holds start checked.
        if (alreadySelected != null) {
            for (Directory<T> directory : directories) {
                for (T file : directory.getFiles()) {
                    if (alreadySelected.contains(file.getPath())) {
                        checked.put(file.getPath(), file);
                    }
                }
            }
            alreadySelected = null;
        }
        if (folderAdapter != null) {
            folderAdapter.clear();
            folderAdapter.add("All");
            for (Directory<T> directory : directories) {
                folderAdapter.add(directory.getName());
            }
        }
        showFolder(folderSpinner == null ? 0 : folderSpinner.getSelectedItemPosition());
    }

    /** Lists the files of folder position - 1, or of every folder for position 0. */
    private void showFolder(int position) {
        fileAdapter.clear();
        for (int i = 0; i < directories.size(); i++) {
            if (position <= 0 || position - 1 == i) {
                fileAdapter.addAll(directories.get(i).getFiles());
            }
        }
        for (int i = 0; i < fileAdapter.getCount(); i++) {
            fileList.setItemChecked(i, checked.containsKey(fileAdapter.getItem(i).getPath()));
        }
    }

    private void toggle(int position) {
        T file = fileAdapter.getItem(position);
        if (checked.remove(file.getPath()) != null) {
            return;
        }
        if (checked.size() >= maxNumber) {
            fileList.setItemChecked(position, false);
            Toast.makeText(this, "Up to " + maxNumber + " can be picked", Toast.LENGTH_SHORT).show();
        } else if (maxFileSize > 0 && file.getSize() > maxFileSize) {
            fileList.setItemChecked(position, false);
            Toast.makeText(this, "Larger than " + Formatter.formatShortFileSize(this, maxFileSize), Toast.LENGTH_SHORT).show();
        } else {
            checked.put(file.getPath(), file);
        }
    }
}
