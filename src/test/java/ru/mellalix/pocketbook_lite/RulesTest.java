/*
 * Unit tests check the storage rules that the app's features rely on: how StorageData assigns note
 * slots, how SettingsData keeps the chosen skin, and how `list` recovers from files it cannot
 * read. roundTrip serializes an object in memory and reads it back, the same way loading from a
 * file would. Each loaded copy has init called on it before use.
 */
package ru.mellalix.pocketbook_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.mellalix.pocketbook_lite.JobsTest.background;
import static ru.mellalix.pocketbook_lite.JobsTest.rows;
import static ru.mellalix.pocketbook_lite.JobsTest.start;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on: note slots, the stored skin and unreadable files. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test
  public void storageFillsTheLowestFreeSlotAndWritesTheSlotIntoFieldNine() throws Exception {
    StorageData data = new StorageData();
    // Slots are handed out from 0 upwards while none are free.
    assertEquals(0, data.addNote(note("a")));
    assertEquals(1, data.addNote(note("b")));
    assertEquals(2, data.addNote(note("c")));

    // Deleting clears field 0 to null. The next note reuses slot 1, and the one after takes slot
    // 3, since slot 2 is in use.
    data.deleteNote(1);
    assertNull(data.getNote(1)[0]);
    assertEquals(1, data.addNote(note("d")));
    assertEquals(3, data.addNote(note("e")));

    String[] read = data.getNote(2);
    assertEquals("c", read[0]);
    // note() puts "99" in field 9, but "2" is read back, so addNote writes the slot index as text
    // into field 9.
    assertEquals("2", read[9]);

    // A loaded object is set up by init, which finds the lowest free slot again.
    data.deleteNote(0);
    // Only slots 1 and 2 remain filled. After loading, init finds 0 as the lowest free slot.
    data.deleteNote(3);
    StorageData loaded = (StorageData) roundTrip(data);
    loaded.init();
    assertEquals(0, loaded.addNote(note("f")));
    assertEquals("d", loaded.getNote(1)[0]);
  }

  @Test
  public void settingsDefaultToTheFirstSkinAndKeepAPickedOne() throws Exception {
    SettingsData settings = new SettingsData();
    settings.init();
    // A fresh object after init reports 0, the first skin.
    assertEquals(0, settings.getDesignView());

    settings.setDesignView(3);
    SettingsData loaded = (SettingsData) roundTrip(settings);
    loaded.init();
    assertEquals(3, loaded.getDesignView());
  }

  @Test
  public void unreadableFilesFallBackToAnEmptyListInTheDefaultSkin() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Both files get bytes that are not a serialized object.
    for (String name : new String[] {"storage.dat", "settsStorage.dat"}) {
      try (FileOutputStream out = new FileOutputStream(context.getFilesDir() + "/" + name)) {
        out.write("not a saved object".getBytes());
      }
    }

    list activity = start().get();
    assertEquals(0, rows(activity).getChildCount());
    assertEquals(context.getResources().getColor(R.color.white), background(activity, R.id.relView));
    // The unreadable notes are kept aside, so the next save cannot overwrite them.
    assertEquals("not a saved object",
        new String(Files.readAllBytes(Paths.get(context.getFilesDir() + "/storage.dat.bak"))));
  }

  private static String[] note(String text) {
    // A note has ten fields; field 9 gets a value that is not a slot, so the test can see addNote
    // replace it.
    String[] note = new String[10];
    note[0] = text;
    note[9] = "99";
    return note;
  }

  private static Object roundTrip(Object object) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    }
    // The copy is read from the written bytes alone, which is how loading from a file works.
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }
}
