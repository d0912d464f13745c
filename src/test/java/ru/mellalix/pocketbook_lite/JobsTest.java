/*
 * Robolectric tests drive the notebook app end to end from its launcher activity `list`. They seed
 * storage.dat with a serialized StorageData, start the list, click and fling its views, build
 * EditFormActivity or Info from the intents the list starts, and pass the form's result back. The
 * `request` field links openForm to handBack, so a form must be opened through openForm before its
 * result is handed back. A fresh start() re-reads the stored files, which is how each test checks
 * that a change was persisted and not only shown.
 */
package ru.mellalix.pocketbook_lite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the app does, each driven from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

  /**
   * The application context; its files directory holds storage.dat, which writeNotes fills before
   * start() loads it.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Set by openForm and read by handBack, so it always refers to the most recently opened form.
   */
  private Intent request;

  @Test
  public void startShowsSavedNotesInDefaultSkinWithMenuHidden() throws Exception {
    // The notes are written before start(), because the list reads the file during setup.
    writeNotes("first", "second");
    list activity = start().get();

    assertEquals("first", rowText(activity, 0));
    assertEquals("second", rowText(activity, 1));
    // With no settings file, the default skin gives the list a white background.
    assertEquals(color(R.color.white), background(activity, R.id.relView));
    assertEquals(View.GONE, activity.findViewById(R.id.slide_menu).getVisibility());
  }

  @Test
  public void addedNoteIsShownAndKeptForTheNextStart() throws Exception {
    writeNotes("first");
    ActivityController<list> controller = start();
    // The add button starts the form for a result; openForm picks up that pending intent.
    controller.get().findViewById(R.id.addBtm).performClick();
    EditFormActivity form = openForm(controller.get());

    ((EditText) form.findViewById(R.id.note)).setText("second");
    form.findViewById(R.id.saveButton).performClick();
    // The test expects result code 200 after a new note is saved; an edit uses 300 (see
    // editedNoteReplacesItsRowAndSlot).
    assertEquals(200, shadowOf(form).getResultCode());
    handBack(controller, form);

    assertEquals("second", rowText(controller.get(), 1));
    // A second list built from scratch shows the note too, so the note was written to the file.
    assertEquals("second", rowText(start().get(), 1));
  }

  @Test
  public void emptyNoteIsNotSaved() {
    ActivityController<list> controller = start();
    controller.get().findViewById(R.id.addBtm).performClick();
    EditFormActivity form = openForm(controller.get());

    // The note is left empty, so saving shows the noteHint toast and leaves the form open with no
    // result set.
    form.findViewById(R.id.saveButton).performClick();

    assertEquals(context.getString(R.string.noteHint), ShadowToast.getTextOfLatestToast());
    assertFalse(form.isFinishing());
    assertNull(shadowOf(form).getResultIntent());
  }

  @Test
  public void leavingTheFormAsksOnlyWhenTextWasTyped() throws Exception {
    writeNotes("first", "second");
    ActivityController<list> controller = start();
    controller.get().findViewById(R.id.addBtm).performClick();
    EditFormActivity form = openForm(controller.get());
    View popup = form.findViewById(R.id.popup);

    ((EditText) form.findViewById(R.id.note)).setText("draft");
    // Because text was typed, the back button shows the sure_back popup instead of finishing the
    // form.
    form.findViewById(R.id.backButton).performClick();
    assertEquals(View.VISIBLE, popup.getVisibility());
    assertEquals(context.getString(R.string.sure_back),
        ((TextView) form.findViewById(R.id.message)).getText().toString());
    form.findViewById(R.id.cancel).performClick();
    assertEquals(View.GONE, popup.getVisibility());
    assertFalse(form.isFinishing());

    // Back is pressed again and confirmed, which finishes the form without a result; a fresh list
    // still has two rows, so the draft was never stored.
    form.findViewById(R.id.backButton).performClick();
    form.findViewById(R.id.confirm).performClick();
    assertTrue(form.isFinishing());
    handBack(controller, form);
    assertEquals(2, rows(start().get()).getChildCount());

    // The same list opens a new form, and openForm replaces `request` with the new intent.
    controller.get().findViewById(R.id.addBtm).performClick();
    EditFormActivity empty = openForm(controller.get());
    // The new form's note is untouched, so back finishes it at once and no popup appears.
    empty.findViewById(R.id.backButton).performClick();
    assertTrue(empty.isFinishing());
  }

  @Test
  public void tappingRowsMovesTheSelection() throws Exception {
    writeNotes("first", "second");
    list activity = start().get();
    View first = rows(activity).getChildAt(0);
    View second = rows(activity).getChildAt(1);

    // selected() also checks the row's fill colour. A tap on another row moves the selection
    // there, and a tap on the selected row clears it.
    first.performClick();
    assertTrue(selected(first));
    second.performClick();
    assertFalse(selected(first));
    assertTrue(selected(second));
    second.performClick();
    assertFalse(selected(second));
  }

  @Test
  public void editedNoteReplacesItsRowAndSlot() throws Exception {
    writeNotes("first", "second");
    ActivityController<list> controller = start();
    LinearLayout row = (LinearLayout) rows(controller.get()).getChildAt(0);
    row.performClick();
    // Child 0 of the selected row's button bar opens the form for that note, with the note's text
    // already filled in.
    buttons(row).getChildAt(0).performClick();
    EditFormActivity form = openForm(controller.get());

    EditText note = (EditText) form.findViewById(R.id.note);
    assertEquals("first", note.getText().toString());
    note.setText("changed");
    form.findViewById(R.id.saveButton).performClick();
    // Result code 300 marks an edit, unlike the 200 of a new note.
    assertEquals(300, shadowOf(form).getResultCode());
    handBack(controller, form);

    assertEquals("changed", rowText(controller.get(), 0));
    list again = start().get();
    assertEquals("changed", rowText(again, 0));
    assertEquals("second", rowText(again, 1));
    // The row count stays at two, so the edit replaced slot 0 and did not add a note.
    assertEquals(2, rows(again).getChildCount());

    // The process is killed while the form is open: the result reaches a new list with no selection.
    ActivityController<list> restarted = start();
    row = (LinearLayout) rows(restarted.get()).getChildAt(1);
    row.performClick();
    buttons(row).getChildAt(0).performClick();
    form = openForm(restarted.get());
    ((EditText) form.findViewById(R.id.note)).setText("renamed");
    form.findViewById(R.id.saveButton).performClick();
    // Clearing list's static selection models that loss. selectedId 0 would point at slot 0, so
    // the edit can land in slot 1 only through what the form hands back.
    list.selectedLL = null;
    list.selectedBM = null;
    list.selectedNt = null;
    list.selectedId = 0;
    // The result goes to a brand-new list, while `request` still holds the intent from the
    // openForm call above.
    handBack(start(), form);
    // Row 0 keeps "changed", which shows that the zeroed selection did not steer the edit.
    assertEquals("changed", rowText(start().get(), 0));
    assertEquals("renamed", rowText(start().get(), 1));
  }

  @Test
  public void deletedNoteFreesItsSlotForTheNextNote() throws Exception {
    writeNotes("first", "second");
    ActivityController<list> controller = start();
    list activity = controller.get();
    LinearLayout row = (LinearLayout) rows(activity).getChildAt(0);
    row.performClick();
    // Child 1 of the button bar asks for deletion with the sure_delete popup on the list itself.
    buttons(row).getChildAt(1).performClick();
    assertEquals(context.getString(R.string.sure_delete),
        ((TextView) activity.findViewById(R.id.message)).getText().toString());
    activity.findViewById(R.id.cancel).performClick();
    assertEquals(2, rows(activity).getChildCount());

    buttons(row).getChildAt(1).performClick();
    activity.findViewById(R.id.confirm).performClick();
    // Confirming removes the row in place, and a fresh start shows "second" moved up to index 0.
    assertEquals(1, rows(activity).getChildCount());
    assertEquals("second", rowText(start().get(), 0));

    activity.findViewById(R.id.addBtm).performClick();
    EditFormActivity form = openForm(activity);
    ((EditText) form.findViewById(R.id.note)).setText("third");
    form.findViewById(R.id.saveButton).performClick();
    handBack(controller, form);
    list again = start().get();
    // "third" appears first after a restart, because it took slot 0, freed by the delete, rather
    // than going after "second".
    assertEquals("third", rowText(again, 0));
    assertEquals("second", rowText(again, 1));
  }

  @Test
  public void flingsAndTapsShowAndHideTheMenu() {
    list activity = start().get();
    View menu = activity.findViewById(R.id.slide_menu);

    // A 200-pixel drag from x=250 to x=50 shows the menu, and the reverse drag hides it.
    fling(activity, 250, 50);
    assertEquals(View.VISIBLE, menu.getVisibility());
    fling(activity, 50, 250);
    assertEquals(View.GONE, menu.getVisibility());

    // The menu is opened again so that the tap below can be seen closing it.
    fling(activity, 250, 50);
    fling(activity, 150, 150); // a tap: no travel, confirmed once the clock moves on
    assertEquals(View.GONE, menu.getVisibility());
  }

  @Test
  public void pickedSkinIsMarkedAndStored() {
    // openInfo shows the menu with a fling and then presses its info button.
    Info info = openInfo(start().get());
    // With no stored setting, skin 1 is marked as current.
    assertMarked(info, R.id.skin01button, R.id.skin01layout);

    // Picking skin 3 moves the mark: skin 1's button goes back to "set" and its layout to a
    // transparent background.
    info.findViewById(R.id.skin03button).performClick();
    assertMarked(info, R.id.skin03button, R.id.skin03layout);
    assertEquals(context.getString(R.string.set),
        ((Button) info.findViewById(R.id.skin01button)).getText().toString());
    assertEquals(color(R.color.transparent), background(info, R.id.skin01layout));

    ((ViewGroup) info.findViewById(R.id.skin01layout).getParent()).getChildAt(0).performClick();
    assertTrue(info.isFinishing());
    assertMarked(openInfo(start().get()), R.id.skin03button, R.id.skin03layout);
  }

  @Test
  public void pickedSkinStylesTheListAndTheForm() throws Exception {
    writeNotes("first", "second");
    ActivityController<list> controller = start();
    openInfo(controller.get()).findViewById(R.id.skin02button).performClick();
    // The pause and resume let the list restyle itself with the skin picked while Info sat above
    // it.
    controller.pause().resume();

    list activity = controller.get();
    assertEquals(color(R.color.dark), background(activity, R.id.relView));
    assertEquals(R.drawable.b_add_light,
        shadowOf(activity.findViewById(R.id.addBtm).getBackground()).getCreatedFromResId());
    LinearLayout row = (LinearLayout) rows(activity).getChildAt(1);
    // Row 1 is not selected, so under skin 2 it takes the light_dark fill.
    assertEquals(color(R.color.light_dark), fill(row));
    assertEquals(0xFFF5F5F5, ((TextView) row.getChildAt(0)).getCurrentTextColor());

    activity.findViewById(R.id.addBtm).performClick();
    EditFormActivity form = openForm(activity);
    assertEquals(color(R.color.dark), background(form, R.id.editBg));
    assertEquals(R.drawable.b_accept_light,
        shadowOf(form.findViewById(R.id.saveButton).getBackground()).getCreatedFromResId());
  }

  @Test
  public void paidSkinsOpenTheStore() {
    Info info = openInfo(start().get());
    // Each of the three paid skins starts an ACTION_VIEW to the store; getNextStartedActivity
    // removes each intent, so every pass checks its own button.
    for (int id : new int[] {R.id.skin05button, R.id.skin06button, R.id.skin07button}) {
      info.findViewById(id).performClick();
      Intent store = shadowOf(info).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, store.getAction());
      assertEquals(Uri.parse("market://details?id=com.example.notebook_plus"), store.getData());
    }
  }

  @Test
  public void exitButtonFinishesTheList() {
    list activity = start().get();
    // The exit button sits in the slide menu, so the menu is shown first, as a user would need to
    // do.
    fling(activity, 250, 50);
    activity.findViewById(R.id.exitBtn).performClick();
    assertTrue(activity.isFinishing());
  }

  /** Starts the activity that the manifest names for the launcher. */
  static ActivityController<list> start() {
    Context context = RuntimeEnvironment.getApplication();
    // The intent is resolved from the manifest's launcher entry, so the test fails if that entry
    // stops naming `list`; setup() then runs the activity up to resumed.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(list.class.getName(), launch.getComponent().getClassName());
    return Robolectric.buildActivity(list.class, launch).setup();
  }

  static LinearLayout rows(list activity) {
    return (LinearLayout) activity.findViewById(R.id.noteList);
  }

  /**
   * The cast assumes a plain colour background and throws ClassCastException for any other
   * drawable.
   */
  static int background(Activity activity, int id) {
    return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
  }

  int color(int id) {
    return context.getResources().getColor(id);
  }

  /**
   * Each note is a ten-field array with its text in field 0, so StorageData places them in slots
   * 0, 1 and so on, in order. The object is serialized to storage.dat, the file the list loads.
   */
  private void writeNotes(String... texts) throws Exception {
    StorageData data = new StorageData();
    for (String text : texts) {
      data.addNote(new String[] {text, null, null, null, null, null, null, null, null, null});
    }
    try (ObjectOutputStream out = new ObjectOutputStream(
        new FileOutputStream(context.getFilesDir() + "/storage.dat"))) {
      out.writeObject(data);
    }
  }

  private static String rowText(list activity, int index) {
    // A row's first child is its text view.
    return ((TextView) ((LinearLayout) rows(activity).getChildAt(index)).getChildAt(0))
        .getText().toString();
  }

  private static LinearLayout buttons(LinearLayout row) {
    // A row's third child is the edit and delete button bar, which is visible only while the row
    // is selected.
    return (LinearLayout) row.getChildAt(2);
  }

  private static int fill(View row) {
    // A row's fill is the default colour of its GradientDrawable.
    return ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
  }

  private boolean selected(View row) {
    // The fill must match the bar's state: transparent_light_green when the bar is shown and
    // s_light_dark when it is hidden.
    boolean shown = buttons((LinearLayout) row).getVisibility() == View.VISIBLE;
    assertEquals(color(shown ? R.color.transparent_light_green : R.color.s_light_dark), fill(row));
    return shown;
  }

  private EditFormActivity openForm(list activity) {
    // The pending for-result intent is taken from the shadow and removed there; it is kept in
    // `request` so handBack can answer it.
    request = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(EditFormActivity.class.getName(), request.getComponent().getClassName());
    return Robolectric.buildActivity(EditFormActivity.class, request).setup().get();
  }

  /** Hands the form's result back to the list between its pause and resume, as Android does. */
  private void handBack(ActivityController<list> controller, Activity form) {
    // When the form set no result, getResultIntent is null and that null is delivered as it
    // stands.
    controller.pause();
    shadowOf(controller.get())
        .receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    controller.resume();
  }

  private static Info openInfo(list activity) {
    fling(activity, 250, 50);
    activity.findViewById(R.id.infoBtn).performClick();
    // Info is started with a plain startActivity, not for a result.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Info.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(Info.class, intent).setup().get();
  }

  private void assertMarked(Info info, int button, int layout) {
    assertEquals(context.getString(R.string.current),
        ((Button) info.findViewById(button)).getText().toString());
    assertEquals(color(R.color.transparent_gray), background(info, layout));
  }

  /** A fling on the list where no row is (a tap when fromX is toX), then time for the next gesture. */
  private static void fling(list activity, float fromX, float toX) {
    // Down, move and up events are sent 50 ms apart at y=350, with the move at the midpoint.
    // Idling the looper for one second then runs any delayed handlers, so gestures stay separate.
    View list = activity.findViewById(R.id.scrollView2);
    long now = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 350, 0));
    list.dispatchTouchEvent(
        MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 350, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 350, 0));
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
