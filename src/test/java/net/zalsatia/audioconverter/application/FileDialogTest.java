/*
 * Robolectric tests that run FileDialog as MainActivity would. browse clicks a browse button,
 * takes the intent started for a result and builds FileDialog from it. clickRow taps rows by
 * label, and returnResult passes the dialog's result back into MainActivity. The assertions then
 * read the listing, the name field and the path MainActivity stored.
 */
package net.zalsatia.audioconverter.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import net.zalsatia.audioconverter.filedialog.FileDialog;
import net.zalsatia.audioconverter.filedialog.FileDialogListAdapter;

/**
 * J3 and J4: browsing for the source and the destination file through FileDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static List<Object> labels(FileDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<Object> labels = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is the map FileDialog built, so its label is read by key.
			labels.add(((Map<?, ?>) adapter.getItem(i)).get(FileDialogListAdapter.ITEM_LABEL));
		}
		return labels;
	}

	private static void clickRow(FileDialog dialog, String label) {
		ListView list = dialog.getListView();
		int position = labels(dialog).indexOf(label);
		// FileDialog reads the clicked row only by position, so a null view is enough.
		list.performItemClick(null, position, position);
	}

	/**
	 * Clicks a browse button, runs the FileDialog it starts and hands its result back.
	 */
	private static FileDialog browse(MainActivity main, int button) {
		main.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The browse button must start FileDialog for a result.
		assertNotNull(started);
		return Robolectric.buildActivity(FileDialog.class, started.intent).setup().get();
	}

	private static void returnResult(MainActivity main, FileDialog dialog) {
		assertTrue(dialog.isFinishing());
		ShadowActivity shadowDialog = shadowOf(dialog);
		Intent started = new Intent(main, FileDialog.class);
		// The result code and data come from the finished dialog, and the request intent names
		// FileDialog.
		shadowOf(main).receiveResult(started, shadowDialog.getResultCode(), shadowDialog.getResultIntent());
	}

	@Test
	public void browsingForTheSourceListsAudioFilesAndReturnsThePickedOne() throws Exception {
		File music = folder.newFolder("music");
		File sub = new File(music, "Sub");
		sub.mkdir();
		new File(music, "song.mp3").createNewFile();
		new File(music, "Notes.txt").createNewFile();
		new File(music, "B.MP3").createNewFile();
		File take = new File(sub, "take.flac");
		take.createNewFile();
		MainActivity main = Host.launchMain().get();
		// old.ogg need not exist; the dialog opens in its folder.
		main.setSourceFile(new File(music, "old.ogg").getPath());

		FileDialog dialog = browse(main, R.id.btnBrowseSourceFile);
		Intent intent = dialog.getIntent();
		assertEquals("Choose source audio file", intent.getStringExtra("ACTIVITY_TITLE"));
		// Mode 1 is open mode for the source, and folders cannot be chosen.
		assertEquals(1, intent.getIntExtra("SELECTION_MODE", -1));
		assertFalse(intent.getBooleanExtra("CAN_SELECT_DIR", true));
		assertArrayEquals(FileDialog.AUDIO_FILE_EXTENSIONS, intent.getStringArrayExtra("FORMAT_FILTER"));
		assertEquals(music.getPath(), ((TextView) dialog.findViewById(R.id.textViewFileDialogPath)).getText().toString());
		// Notes.txt is filtered out, B.MP3 passes despite its case, and the folder comes before
		// the files.
		assertEquals(List.of("/", "..", "Sub/", "B.MP3", "song.mp3"), labels(dialog));

		clickRow(dialog, "Sub/");
		assertEquals(List.of("/", "..", "take.flac"), labels(dialog));
		clickRow(dialog, "take.flac");
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		returnResult(main, dialog);
		// MainActivity takes the returned path as its source.
		assertEquals(take.getPath(), main.getSourceFile());
	}

	@Test
	public void browsingForTheDestinationReturnsTheNamedFileInTheCurrentFolder() throws Exception {
		MainActivity main = Host.launchMain().get();
		main.setSourceFile(folder.getRoot().getPath() + "/song.mp3");
		// The dialog opens in external storage, not in the source's folder, so other.wav is listed
		// there.
		new File(Environment.getExternalStorageDirectory(), "other.wav").createNewFile();

		FileDialog dialog = browse(main, R.id.btnBrowseDestinationFile);
		// Mode 0 is create mode.
		assertEquals(0, dialog.getIntent().getIntExtra("SELECTION_MODE", -1));
		EditText name = (EditText) dialog.findViewById(R.id.editTextFileDialogFileName);
		// The suggested name is the source name with .wav in place of .mp3.
		assertEquals("song.wav", name.getText().toString());
		clickRow(dialog, "other.wav");
		assertEquals("other.wav", name.getText().toString());

		name.setText(" ");
		dialog.findViewById(R.id.btnFileDialogSelect).performClick();
		// A blank name with folders not selectable keeps the dialog open and shows the error.
		assertFalse(dialog.isFinishing());
		assertEquals("Enter a file name.", name.getError().toString());

		name.setText("song.wav");
		dialog.findViewById(R.id.btnFileDialogSelect).performClick();
		returnResult(main, dialog);
		// The typed name is joined to the folder being shown.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "song.wav").getPath(), main.getDestinationFile());
	}
}
