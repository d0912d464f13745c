/*
 * Shows the stored notes as a scrollable list of tappable rows and keeps them as serialized
 * objects in the app's private files directory. Each build of the screen (on create, on resume and
 * after a delete) reloads the note storage and settings, applies the style table chosen by the
 * stored design id, and makes one row per occupied note slot. Tapping a row selects it and shows
 * its edit and delete buttons, and the selection is kept in static fields that those buttons'
 * handlers read. Adding and editing go through the form activity under request codes 200 and 300,
 * and each result is written into storage and saved before onResume rebuilds the list. A
 * horizontal fling over the list shows or hides the slide menu.
 */
package ru.mellalix.pocketbook_lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class list extends Activity {

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Platform API level, read in onCreate and used by setNoteBG to pick the background setter.
     */
    private static int sdk;
    /**
     * Resource ids indexed by role: 0–2 screen, post and menu colours, 10–14 button backgrounds,
     * 20 and 21 row fill unselected and selected, 22 row stroke, 23 note text appearance, and 100
     * is a flag for how index 1 is applied.
     */
    private static int[] styles;

    /**
     * Replaced on every InitView by whatever is read from storage.dat, or by a new object if
     * reading fails.
     */
    public static StorageData sData = null;
    private static SettingsData storedSettings = null;

    /**
     * Extra key under which a note's string array travels to and from the form activity.
     */
    public static String tmpNoteArray = "ru.mellalix.pocketbook_lite:TempData";

    /**
     * Current selection, set together when a row is tapped and reset together by ClearTempData;
     * selectedLL being null means nothing is selected.
     */
    public static LinearLayout selectedLL = null;
    public static LinearLayout selectedBM = null;
    public static TextView selectedNt = null;
    /**
     * Storage slot of the selected note, taken from the row's hidden id text.
     */
    public static int selectedId = 0;

    GestureDetector mGestureDetector;

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener () {

        // Both thresholds are in raw touch units: pixels of horizontal travel and pixels per
        // second.
        int swipe_Min_Distance = 100;
        int swipe_Min_Velocity = 100;

        // Returning true claims the gesture so the detector goes on to report the fling and taps
        // for it.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        // A confirmed single tap anywhere on the list closes the menu.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            hideMenu();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Either event may be null, so the check avoids a crash on an incomplete gesture.
            if (e1 != null && e2 != null) {
                float xDistance = Math.abs(e1.getX() - e2.getX());

                // Only the x axis counts: for example a start at x 400, an end at x 250 and a
                // velocity of -800 gives a distance of 150, passing both limits, and since 400 >
                // 250 the menu opens.
                if(Math.abs(velocityX) > swipe_Min_Velocity && xDistance > swipe_Min_Distance) {
                    if(e1.getX() > e2.getX()) {// right to left swipe
                        showMenu();
                    }
                    else {// left to right swipe
                        hideMenu();
                    }
                }
            }

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before InitView so setNoteBG can use it while rows are built.
        this.sdk = Build.VERSION.SDK_INT;

        InitView();
    }

    @Override
    protected void onResume() { // activity resumed
        // InitView runs on each resume as well, so the list and styles are rebuilt from the saved
        // files every time the screen comes back.
        InitView();
        super.onResume();
    }

    public void infoApp (View view) {
        Intent intent = new Intent(this, Info.class);
        startActivity(intent);
    }

    public void endApp (View view) {
        finish();
    }

    /**
     * Both menu methods change visibility only from the opposite state, so repeated calls do
     * nothing.
     */
    public void showMenu () {
        if (findViewById(R.id.slide_menu).getVisibility() == View.GONE) {
            findViewById(R.id.slide_menu).setVisibility(View.VISIBLE);
        }
    }

    public void hideMenu () {
        if (findViewById(R.id.slide_menu).getVisibility() == View.VISIBLE) {
            findViewById(R.id.slide_menu).setVisibility(View.GONE);
        }
    }

    /**
     * The form opens empty; its result comes back to onActivityResult under code 200 and becomes a
     * new note.
     */
    public void addNote (View view) {
        Intent intent = new Intent (this, EditFormActivity.class);
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as from a cancelled form, leaves storage and the file untouched.
        if (requestCode == 200) {

            if (data != null) {
                addNewNote(data, null);
                saveData(sData, "storage");
            }

        }

        if (requestCode == 300) {

            if (data != null) {
                // This runs before onResume, which then rebuilds the list from sData.
                EditExistNote(data);
                saveData(sData, "storage");
            }

        }

    }

    private void preLoadNoteList() {
        // Slots 0 to 998 are scanned; a slot counts as occupied when its first field is not null,
        // and its index is written into field 9 so the row knows its id.
        for (int i = 0; i < 999; i++) {

            String tData[] = sData.getNote(i);
            if (tData[0] != null) {
                tData[9] = Integer.toString(i);
                addNewNote(null, tData);
            }
        }
    }

    /**
     * Builds one note row. With preDefined the note already exists in sData and field 9 holds its
     * id. Otherwise data must carry the note array, which is added to sData to get a new id.
     */
    private void addNewNote(Intent data, String[] preDefined) {

        String[] tmpNote;
        int newId;

        // The preloaded path keeps the id already in field 9; the intent path lets sData pick the
        // slot and writes that slot back into field 9.
        if (preDefined != null) {

            tmpNote = preDefined;
            newId = Integer.parseInt(tmpNote[9]);

        } else {

            tmpNote = data.getStringArrayExtra(tmpNoteArray);
            newId = sData.addNote(tmpNote);
            tmpNote[9] = Integer.toString(newId);

        }

        LinearLayout ll = (LinearLayout)findViewById(R.id.noteList); // ll <- noteList
        // One vertical container per note holding the text, a hidden id and a hidden button bar.
        final LinearLayout globalLL = new LinearLayout(this); // for single line |view:text|
        globalLL.setOrientation(LinearLayout.VERTICAL);

        // make background to note
        setNoteBG(globalLL, styles[20], styles[22]);

        globalLL.setPadding(16, 25, 16, 16);

        final TextView viewNoteField = new TextView(this);
        viewNoteField.setTextAppearance(this, styles[23]);
        viewNoteField.setText(tmpNote[0]);
        globalLL.addView(viewNoteField);

        // The id is kept as hidden text on the row so the click handler can read back which slot
        // the row shows.
        final TextView idNoteField = new TextView(this);
        idNoteField.setText(Integer.toString(newId)); // Id
        idNoteField.setVisibility(View.GONE);
        globalLL.addView(idNoteField);

        final LinearLayout buttonsLayout = new LinearLayout(this);

        buttonsLayout.setVisibility(View.GONE);
        buttonsLayout.setGravity(Gravity.END);

        // Both buttons share this one params object, so the right margin set below applies to
        // both.
        LinearLayout.LayoutParams BLparam = new LinearLayout.LayoutParams(50, 50); // Large BUTTONS param
        Button deleteNote = new Button(this);
        deleteNote.setBackgroundResource(styles[14]);
        deleteNote.setText(R.string.delete);
        deleteNote.setLayoutParams(BLparam);

        Button editNote = new Button(this);
        editNote.setBackgroundResource(styles[13]);
        editNote.setText(R.string.edit);
        BLparam.setMargins(0, 0, 10, 0);
        editNote.setLayoutParams(BLparam);

        deleteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only while a row is selected; the popup's cancel and confirm listeners are
                // set again on each delete tap and act on the selection at confirm time.
                if (selectedLL != null) {

                    ((TextView)findViewById(R.id.message)).setText(R.string.sure_delete);
                    findViewById(R.id.popup).setVisibility(View.VISIBLE);

                    findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.popup).setVisibility(View.GONE);
                        }
                    });

                    findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The slot is freed in storage and the row removed, then the file is
                            // saved and InitView rebuilds the whole list from storage.
                            sData.deleteNote(selectedId);
                            LinearLayout ll = (LinearLayout) findViewById(R.id.noteList);
                            ll.removeViewInLayout(selectedLL);
                            ClearTempData();
                            saveData(sData, "storage");
                            findViewById(R.id.popup).setVisibility(View.GONE);
                            InitView();
                        }
                    });
                }
            }
        });

        editNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedLL != null) {
                    Intent input = new Intent (getBaseContext(), EditFormActivity.class);
                    // The stored array goes to the form, and its field 9 tells EditExistNote which
                    // slot to overwrite when it comes back under code 300.
                    String[] noteTmp = sData.getNote(selectedId);

                    input.putExtra(tmpNoteArray, noteTmp);
                    startActivityForResult(input, 300);

                }

            }
        });

        // выстраиваем порядок
        buttonsLayout.addView(editNote);
        buttonsLayout.addView(deleteNote);

        globalLL.setClickable(true);
        globalLL.addView(buttonsLayout);

        // If clicked IN note
        globalLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping a different row first restores the previously selected row to its
                // unselected look and drops the old selection.
                if (selectedBM != null && selectedBM != buttonsLayout) {

                    selectedBM.setVisibility(View.GONE);
                    setNoteBG(selectedLL, styles[20], styles[22]);
                    selectedLL.setPadding(16, 25, 16, 16);

                    ClearTempData();

                }

                // The button bar's visibility is the selection flag: hidden means the tap selects
                // this row, shown means the tap deselects it.
                if (buttonsLayout.getVisibility() == View.GONE) {

                    buttonsLayout.setVisibility(View.VISIBLE);

                    setNoteBG(globalLL, styles[21], styles[22]);
                    globalLL.setPadding(16, 25, 16, 16);

                    selectedNt = viewNoteField;
                    selectedLL = globalLL;
                    selectedBM = buttonsLayout;
                    // The id is parsed from the hidden text, so it matches the slot the row was
                    // built for.
                    selectedId = Integer.parseInt(idNoteField.getText().toString());

                } else {

                    buttonsLayout.setVisibility(View.GONE);
                    setNoteBG(globalLL, styles[20], styles[22]);
                    globalLL.setPadding(16, 25, 16, 16);
                    ClearTempData();

                }

                hideMenu();
            }
        });

        ll.addView(globalLL);

    }

    /**
     * Resets all four selection fields at once so handlers never see a half-cleared selection.
     */
    private void ClearTempData() {
        selectedLL = null;
        selectedBM = null;
        selectedNt = null;
        selectedId = 0;
    }

    /**
     * Order matters: the layout must be set before any findViewById, data must be loaded before
     * the design id is read, and styles must be set before rows are built since rows read them.
     */
    private void InitView() {

        setContentView(R.layout.activity_list);
        findViewById(R.id.slide_menu).setVisibility(View.VISIBLE);

        preloadSaveData();
        initializeViewDesign(storedSettings.getDesignView());
        preLoadNoteList();

        // Touches detect START
        mGestureDetector = new GestureDetector(this, mGestureListener);
        // The listener is on the scroll view, so flings and taps over the list reach the gesture
        // listener.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView2);

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }

        });
        // Touches detect END

        findViewById(R.id.slide_menu).setVisibility(View.GONE);
    }

    private void preloadSaveData() {

        // loadData returns null when the file is missing or cannot be read (it is then kept as
        // .dat.bak), and a fresh object is used then.
        sData = (StorageData) loadData("storage");

        // A loaded storage object is re-initialised with init before use, while a new one is used
        // as constructed.
        if (sData != null) {
            sData.init();
        } else {
            sData = new StorageData();
        }

        storedSettings = (SettingsData) loadData("settsStorage");

        if (storedSettings == null) {
            storedSettings = new SettingsData();
        }

        // init runs on both the loaded and the new settings object, unlike storage.
        storedSettings.init();

    }

    private void initializeViewDesign(int designId) { // RUNTIME styles setting

        designViewStorage dvs = new designViewStorage();
        dvs.initDesigns();
        // The returned table fills the static styles array that every later row and button read.
        styles = dvs.getStyles(designId);

        RelativeLayout relView = (RelativeLayout) findViewById(R.id.relView);
        relView.setBackgroundColor(getResources().getColor(styles[0]));

        RelativeLayout postView = (RelativeLayout) findViewById(R.id.postView);

        // When the flag at index 100 is 1, index 1 is a drawable applied as a background resource;
        // otherwise it is a colour id.
        if (styles[100] == 1) {
            postView.setBackgroundResource(styles[1]);
        } else {
            postView.setBackgroundColor(getResources().getColor(styles[1]));
        }

        // Menu design
        LinearLayout slide_menu = (LinearLayout) findViewById(R.id.slide_menu);
        slide_menu.setBackgroundColor(getResources().getColor(styles[2]));

                // -- Add circle of button
        findViewById(R.id.addBtm).setBackgroundResource(styles[10]);
                // -- End circle of button
        findViewById(R.id.exitBtn).setBackgroundResource(styles[11]);
                // -- Info circle of button
        findViewById(R.id.infoBtn).setBackgroundResource(styles[12]);

    }

    /**
     * The slot comes from field 9, which getNote set before the form opened, so a selection lost
     * with a killed process does not move the edit; the selected row is restyled only if it exists.
     */
    private void EditExistNote(Intent data) {
        // The array's field 9 holds the slot number set before the form opened.
        String[] tmpNote = data.getStringArrayExtra(tmpNoteArray);
        selectedId = Integer.parseInt(tmpNote[9]);

        sData.editNote(selectedId, tmpNote); // EDIT DATA HOLDER
        tmpNote[9] = Integer.toString(selectedId);

        // Without a live selection only storage changes; the row text is refreshed by the onResume
        // rebuild.
        if (selectedLL != null) {
            selectedNt.setText(tmpNote[0]);

            selectedBM.setVisibility(View.GONE);

            setNoteBG(selectedLL, styles[20], styles[22]);
            selectedLL.setPadding(16, 25, 16, 16);
        }

        ClearTempData();
    }

    /**
     * Writes the object to files dir/<name>.dat, replacing any earlier file; errors are printed
     * and ignored, so a failed save loses only this write.
     */
    private void saveData(StorageData sData, String dataFile) {

        try {
            // For example, the name storage gives files dir/storage.dat, the same path loadData
            // reads.
            String sPath = getBaseContext().getFilesDir().getPath() + "/" + dataFile + ".dat";
            File sFile = new File(sPath);
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(sFile));
            oos.writeObject(sData);
            oos.flush();
            oos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the deserialised object or null; callers cast the result to the type they expect.
     */
    private Object loadData(String dataFile) {

        Object o = null;
        String sPath = getBaseContext().getFilesDir().getPath() + "/" + dataFile + ".dat";
        File sFile = new File(sPath);

        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(sFile));
            o = ois.readObject();
            ois.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // A file that is there but cannot be read is moved aside, so the next save does not
            // overwrite what it holds.
            sFile.renameTo(new File(sPath + ".bak"));
        }

        return o;
    }

    /**
     * Draws a square-cornered rectangle with the fill colour and a 2 px stroke as the row
     * background.
     */
    private void setNoteBG(LinearLayout LL, int fillColor, int strokeColor) {

        int strokeWidth = 2;
        int roundRadius = 0;

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getResources().getColor(fillColor));
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, getResources().getColor(strokeColor));

        // Below API 16 only the older setter exists, so the level read in onCreate chooses between
        // them.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            LL.setBackgroundDrawable(gd);
        } else {
            LL.setBackground(gd);
        }

    }
}
