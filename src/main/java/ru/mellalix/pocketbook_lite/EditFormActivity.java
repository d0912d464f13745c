package ru.mellalix.pocketbook_lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class EditFormActivity extends Activity {

  /**
   * Static, so it outlives this activity instance; onCreate always replaces it before use.
   */
  private static String[] noteTmp; // Note data passed between activities
  private static Boolean isNew = false; // Decide is new or existing
  private static File sFile = null; // Settings storage file

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_form);

    // Init settings storage
    String sPath = getBaseContext().getFilesDir().getPath() + "/"+ "settsStorage.dat";
    sFile = new File(sPath);
    SettingsData storedSettings = (SettingsData) loadData();

    if(storedSettings == null) {
      storedSettings = new SettingsData();
    }

    // Allocates the backing array for a fresh object, which getDesignView below needs.
    storedSettings.init();

    // Init main view
    initializeViewDesign(storedSettings.getDesignView());

    // Reset on every create, because the static flag would otherwise keep the previous note's
    // state.
    isNew = true; // Set as new note (default)

    Intent intent = getIntent(); // Get data from old Activity
    // Null when opened for a new note; otherwise index 0 holds the note text.
    noteTmp = intent.getStringArrayExtra(list.tmpNoteArray); // Convert to local array

    if(noteTmp != null) { // If existing note than show its data
      isNew = false;
      EditText note = (EditText)findViewById(R.id.note);
      note.setText(noteTmp[0]);
    } else {
      // Ten slots, the same per-note width StorageData uses.
      noteTmp = new String[10]; // Else create new note
    }
  }

  // Back button
  public void BackUnSave(View view) {
    EditText note = (EditText)findViewById(R.id.note);

    // Empty text closes without asking; any other text prompts, even if unchanged.
    if(note.getText().toString().equals("")) {
      finish();
    } else {
      ((TextView) findViewById(R.id.message)).setText(R.string.sure_back);
      findViewById(R.id.popup).setVisibility(View.VISIBLE);

      // Listeners are replaced on each press, so repeated presses do not stack handlers.
      findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          findViewById(R.id.popup).setVisibility(View.GONE);
        }
      });

      findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
  }


  // Save button
  public void SaveAndAdd(View view) {
    EditText note = (EditText)findViewById(R.id.note); // Get note from edit text
    noteTmp[0] = note.getText().toString(); // Save note field to temp array

    // Empty note: toast only, no result is set and the activity stays open.
    if(noteTmp[0].equals("")) { // If note is empty show toast about it
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.noteHint), Toast.LENGTH_LONG).show();
    } else { // Else go to old activity with note data
      Intent output = new Intent();

      // The whole array goes back, so slots other than 0 return exactly as they were received.
      output.putExtra(list.tmpNoteArray, noteTmp);

      if(isNew) {
        setResult(200, output); // 200 - addNew
      } else {
        setResult(300, output); // 300 - updateNew
      }

      finish(); // Finish activity
    }
  }

  // Load data from settings storage
  private Object loadData() {
    Object o;

    // A missing or unreadable file, as on first launch, yields null, which onCreate replaces with
    // defaults.
    try {
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(sFile));
      o = ois.readObject();
      ois.close();
    } catch (Exception ex) {
      ex.printStackTrace();

      o = null;
    }

    return o;
  }

  // Update text & button by selected design
  private void initializeViewDesign(int designId) {
    designViewStorage dvs = new designViewStorage();
    dvs.initDesigns();

    // Indexes follow the scheme in designViewStorage: 0 background, 25 edit text style, 15 and 16
    // buttons.
    int[] styles = dvs.getStyles(designId);

    findViewById(R.id.editBg).setBackgroundColor(getResources().getColor(styles[0]));

    EditText noteView = (EditText)findViewById(R.id.note);
    noteView.setTextAppearance(this, styles[25]);

    findViewById(R.id.backButton).setBackgroundResource(styles[15]);
    findViewById(R.id.saveButton).setBackgroundResource(styles[16]);
  }
}
