/*
 * Runs a folder browser as a ListActivity. onCreate reads the title, mode, directory flag and
 * extension filter from the launching intent, then browseTo fills the list and records
 * currentPath. Row clicks come back through onListItemClick, which lists again on any non-file
 * row, returns the file in open mode, or copies its name into the name field in create mode. The
 * Select button joins the typed name to currentPath, so it names a file in the folder last listed.
 * Both ways out pass through finishWithResult with RESULT_OK.
 */
package net.zalsatia.audioconverter.filedialog;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalsatia.audioconverter.application.R;
import net.zalsatia.audioconverter.io.FileComparator;
import net.zalsatia.audioconverter.io.Path;

/**
 * Lets the user pick an existing file (open mode) or name a file to write (create mode). The
 * chosen path is returned under RESULT_PATH.
 */
public class FileDialog extends ListActivity
{
    /**
     * Intent extra keys: callers supply START_PATH, the mode and FORMAT_FILTER, and read the
     * chosen path back under RESULT_PATH.
     */
    public static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";
    public static final String START_PATH = "START_PATH";
    public static final String SELECTION_MODE = "SELECTION_MODE";
    public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
    public static final String FORMAT_FILTER = "FORMAT_FILTER";
    public static final String INITIAL_FILE_NAME = "net.zalsatia.audioconverter.filedialog.FileDialog.InitialFileName";
    public static final String RESULT_PATH = "RESULT_PATH";

    /**
     * Extensions of the audio files that the platform's decoder reads.
     */
    public static final String[] AUDIO_FILE_EXTENSIONS =
        { "3gp", "aac", "amr", "flac", "m4a", "mkv", "mp3", "mp4", "ogg", "opus", "ts", "wav" };

    private int selectionMode;
    private boolean canSelectDir;
    /**
     * Holds extensions without a leading dot, as in AUDIO_FILE_EXTENSIONS; isAccepted adds the dot
     * before comparing.
     */
    private String[] formatFilter;
    /**
     * Holds the folder shown now, as normalised by File.getPath; every browseTo rewrites it and
     * onSelectClick resolves names against it.
     */
    private String currentPath;
    private TextView pathView;
    private EditText fileNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_dialog);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra(ACTIVITY_TITLE));
        selectionMode = intent.getIntExtra(SELECTION_MODE, SelectionMode.MODE_CREATE);
        canSelectDir = intent.getBooleanExtra(CAN_SELECT_DIR, false);
        formatFilter = intent.getStringArrayExtra(FORMAT_FILTER);

        pathView = findViewById(R.id.textViewFileDialogPath);
        fileNameView = findViewById(R.id.editTextFileDialogFileName);
        // Open mode hides the create layout, so a file is chosen by tapping its row.
        if (selectionMode == SelectionMode.MODE_OPEN)
        {
            findViewById(R.id.layoutFileDialogCreate).setVisibility(View.GONE);
        }
        else
        {
            // Create mode starts with the caller's suggested name, for example song.wav when the
            // source is song.mp3.
            fileNameView.setText(intent.getStringExtra(INITIAL_FILE_NAME));
        }
        findViewById(R.id.btnFileDialogSelect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSelectClick();
            }
        });

        // START_PATH must be given, because browseTo builds a File from it.
        browseTo(intent.getStringExtra(START_PATH));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Each row is a map made by addItem, so the cast and the ITEM_PATH and ITEM_TYPE lookups
        // hold.
        Map<String, Object> item = (Map<String, Object>) l.getItemAtPosition(position);
        String path = (String) item.get(FileDialogListAdapter.ITEM_PATH);

        // Root, parent and folder rows all navigate; only FILE rows select.
        if ((Integer) item.get(FileDialogListAdapter.ITEM_TYPE) != ItemType.FILE)
        {
            browseTo(path);
        }
        else if (selectionMode == SelectionMode.MODE_OPEN)
        {
            finishWithResult(path);
        }
        else
        {
            // Only the name is copied, and onSelectClick joins it to currentPath; tapping
            // /x/other.wav puts other.wav in the field.
            fileNameView.setText(Path.getFileName(path));
        }
    }

    private void onSelectClick()
    {
        // Trimming makes a name made only of spaces count as empty.
        String fileName = fileNameView.getText().toString().trim();

        if (fileName.length() > 0)
        {
            finishWithResult(new File(currentPath, fileName).getPath());
        }
        else if (canSelectDir)
        {
            // With no name and folder selection allowed, the folder on screen is the result;
            // otherwise the field gets an error and the dialog stays open.
            finishWithResult(currentPath);
        }
        else
        {
            fileNameView.setError(getString(R.string.file_dialog_file_name_empty));
        }
    }

    private void finishWithResult(String path)
    {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, path));
        finish();
    }

    /**
     * Lists the root and the parent folder (unless this is the root), then the folders, then the
     * files that pass the format filter, each group sorted.
     */
    private void browseTo(String path)
    {
        File folder = new File(path);
        currentPath = folder.getPath();
        pathView.setText(currentPath);

        List<File> folders = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        // listFiles gives null when the path is not a folder or cannot be read; the loop is then
        // skipped and only the navigation rows remain.
        File[] children = folder.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                // Folders are listed whatever the filter; only plain files must pass isAccepted.
                if (child.isDirectory())
                {
                    folders.add(child);
                }
                else if (isAccepted(child.getName()))
                {
                    files.add(child);
                }
            }
        }
        // FileComparator orders by path ignoring case, and all entries share one parent, so this
        // is name order, for example B.MP3 before song.mp3.
        Collections.sort(folders, new FileComparator());
        Collections.sort(files, new FileComparator());

        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // getParent is null at the file-system root, so the root and .. rows are left out there.
        if (folder.getParent() != null)
        {
            addItem(items, File.separator, File.separator, R.drawable.ic_file_dialog_root, ItemType.ROOT);
            addItem(items, "..", folder.getParent(), R.drawable.ic_file_dialog_parent, ItemType.PARENT_FOLDER);
        }
        for (File child : folders)
        {
            addItem(items, child.getName() + File.separator, child.getPath(), R.drawable.ic_file_dialog_folder, ItemType.FOLDER);
        }
        for (File child : files)
        {
            addItem(items, child.getName(), child.getPath(), R.drawable.ic_file_dialog_file, ItemType.FILE);
        }

        // Only the label and image are bound to row views; the path and type ride along for
        // onListItemClick.
        setListAdapter(new FileDialogListAdapter(this, items, R.layout.file_dialog_row,
            new String[] { FileDialogListAdapter.ITEM_LABEL, FileDialogListAdapter.ITEM_IMAGE },
            new int[] { R.id.textViewFileDialogRow, R.id.imageViewFileDialogRow }));
    }

    private static void addItem(List<Map<String, Object>> items, String label, String path, int image, int type)
    {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put(FileDialogListAdapter.ITEM_LABEL, label);
        item.put(FileDialogListAdapter.ITEM_IMAGE, image);
        item.put(FileDialogListAdapter.ITEM_PATH, path);
        item.put(FileDialogListAdapter.ITEM_TYPE, type);
        items.add(item);
    }

    /**
     * Extensions are matched without regard to case.
     */
    private boolean isAccepted(String fileName)
    {
        // getExtension keeps the dot and gives an empty string when there is no extension, which
        // matches no format.
        String extension = Path.getExtension(fileName);
        for (String format : formatFilter)
        {
            // For example, song.MP3 gives .MP3, which matches "." + "mp3" ignoring case.
            if (extension.equalsIgnoreCase("." + format))
            {
                return true;
            }
        }
        return false;
    }
}
