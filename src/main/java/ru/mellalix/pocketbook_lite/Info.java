/*
 * Lets the user pick a visual skin and persists the choice. onCreate reads a serialized
 * SettingsData from "settsStorage.dat" in the app's files directory, the same file
 * EditFormActivity reads, and highlights the stored design. The skin 01 to 04 buttons go through
 * updateViewSkin, which clears every highlight, marks the new one, stores the id and rewrites the
 * file. The skin 05 to 07 buttons never change the setting; they open a market page instead.
 */
package ru.mellalix.pocketbook_lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Info extends Activity {
  /**
   * Shared by onCreate and updateViewSkin, so a skin button only works after onCreate has loaded
   * or created this object.
   */
  private static SettingsData storedSettings = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info);

    // Passing "settsStorage" resolves to ".../settsStorage.dat", so this reads the same settings
    // EditFormActivity uses; a missing or unreadable file comes back as null.
    storedSettings = (SettingsData)loadData("settsStorage");

    if(storedSettings == null) {
      storedSettings = new SettingsData();
    }

    // Must run before getDesignView, because a freshly built SettingsData has no array until init
    // allocates one; with nothing stored, getDesignView yields 0, so skin 01 is highlighted on
    // first launch.
    storedSettings.init();

    int designId = storedSettings.getDesignView();
    showCurrentOnView(designId);
  }

  // Back button
  public void back(View view) {
    finish();
  }

  // Set 01 skin
  public void set01Skin(View view) {
    // Button numbers are one-based but design ids are zero-based: skin 01 stores id 0, which is
    // row 0 of designViewStorage.
    updateViewSkin(0);
  }

  // Set 02 skin
  public void set02Skin(View view) {
    updateViewSkin(1);
  }

  // Set 03 skin
  public void set03Skin(View view) {
    updateViewSkin(2);
  }

  // Set 04 skin
  public void set04Skin(View view) {
    updateViewSkin(3);
  }

  // Skin 05 is not available here, open market
  public void set05Skin(View view) {
    goToMarket();
  }

  // Skin 06 is not available here, open market
  public void set06Skin(View view) {
    goToMarket();
  }

  // Skin 07 is not available here, open market
  public void set07Skin(View view) {
    goToMarket();
  }

  // Open market activity
  private void goToMarket() {
    // The market URI is built from this fixed package id; ACTION_VIEW leaves it to the system to
    // find an activity that handles it.
    String packageName = "com.example.notebook_plus";
    String url = "market://details?id=" + packageName;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
  }

  // Set current design skin by ID
  private void updateViewSkin(int designId) {
    // Clearing first keeps a single entry highlighted. If saveData then fails, the screen and the
    // in-memory settings show the new id, but the file keeps the old one.
    clearSelected();
    showCurrentOnView(designId);
    storedSettings.setDesignView(designId);
    saveData(storedSettings, "settsStorage");
  }

  // Show change in view
  private void showCurrentOnView(int designId) {
    // Ids 0 to 3 select skins 01 to 04, and 100 to 102 select skins 05 to 07; for example, a
    // stored 2 highlights skin03. Any other id leaves nothing highlighted.
    switch (designId) {
      case 0:
        Button btn = (Button)findViewById(R.id.skin01button);
        btn.setText(getResources().getString(R.string.current));

        LinearLayout llView = (LinearLayout)findViewById(R.id.skin01layout);
        llView.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
      case 1:
        Button btn1 = (Button)findViewById(R.id.skin02button);
        btn1.setText(getResources().getString(R.string.current));

        LinearLayout llView1 = (LinearLayout)findViewById(R.id.skin02layout);
        llView1.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
      case 2:
        Button btn2 = (Button)findViewById(R.id.skin03button);
        btn2.setText(getResources().getString(R.string.current));

        LinearLayout llView2 = (LinearLayout)findViewById(R.id.skin03layout);
        llView2.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
      case 3:
        Button btn3 = (Button)findViewById(R.id.skin04button);
        btn3.setText(getResources().getString(R.string.current));

        LinearLayout llView3 = (LinearLayout)findViewById(R.id.skin04layout);
        llView3.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
      // This class never passes 100 to 102 to updateViewSkin, so these cases run only when the
      // loaded settings already hold such an id.
      case 100:
        Button btn4 = (Button)findViewById(R.id.skin05button);
        btn4.setText(getResources().getString(R.string.current));

        LinearLayout llView4 = (LinearLayout)findViewById(R.id.skin05layout);
        llView4.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
      case 101:
        Button btn5 = (Button)findViewById(R.id.skin06button);
        btn5.setText(getResources().getString(R.string.current));

        LinearLayout llView5 = (LinearLayout)findViewById(R.id.skin06layout);
        llView5.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
      case 102:
        Button btn6 = (Button)findViewById(R.id.skin07button);
        btn6.setText(getResources().getString(R.string.current));

        LinearLayout llView6 = (LinearLayout)findViewById(R.id.skin07layout);
        llView6.setBackgroundColor(getResources().getColor(R.color.transparent_gray));
        break;
    }
  }

  // Reset all skin buttons and layouts to unselected state
  private void clearSelected() {
    // Resets all seven buttons and layouts to their unselected text and color, whichever one was
    // current.
    Button sk01 = (Button)findViewById(R.id.skin01button);
    sk01.setText(getResources().getString(R.string.set));

    Button sk02 = (Button)findViewById(R.id.skin02button);
    sk02.setText(getResources().getString(R.string.set));

    Button sk03 = (Button)findViewById(R.id.skin03button);
    sk03.setText(getResources().getString(R.string.set));

    Button sk04 = (Button)findViewById(R.id.skin04button);
    sk04.setText(getResources().getString(R.string.set));

    Button sk05 = (Button)findViewById(R.id.skin05button);
    sk05.setText(getResources().getString(R.string.set));

    Button sk06 = (Button)findViewById(R.id.skin06button);
    sk06.setText(getResources().getString(R.string.set));

    Button sk07 = (Button)findViewById(R.id.skin07button);
    sk07.setText(getResources().getString(R.string.set));

    LinearLayout ll01 = (LinearLayout)findViewById(R.id.skin01layout);
    ll01.setBackgroundColor(getResources().getColor(R.color.transparent));

    LinearLayout ll02 = (LinearLayout)findViewById(R.id.skin02layout);
    ll02.setBackgroundColor(getResources().getColor(R.color.transparent));

    LinearLayout ll03 = (LinearLayout)findViewById(R.id.skin03layout);
    ll03.setBackgroundColor(getResources().getColor(R.color.transparent));

    LinearLayout ll04 = (LinearLayout)findViewById(R.id.skin04layout);
    ll04.setBackgroundColor(getResources().getColor(R.color.transparent));

    LinearLayout ll05 = (LinearLayout)findViewById(R.id.skin05layout);
    ll05.setBackgroundColor(getResources().getColor(R.color.transparent));

    LinearLayout ll06 = (LinearLayout)findViewById(R.id.skin06layout);
    ll06.setBackgroundColor(getResources().getColor(R.color.transparent));

    LinearLayout ll07 = (LinearLayout)findViewById(R.id.skin07layout);
    ll07.setBackgroundColor(getResources().getColor(R.color.transparent));
  }

  // Save data to file
  private void saveData(SettingsData sData, String dataFile) {
    try {
      // The file name is the argument plus ".dat" under filesDir, so "settsStorage" gives
      // ".../settsStorage.dat". Each call replaces the whole file with one serialized object.
      String sPath = getBaseContext().getFilesDir().getPath() + "/" + dataFile + ".dat";
      File sFile = new File(sPath);
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(sFile));
      oos.writeObject(sData);
      oos.flush();
      oos.close();
    } catch (Exception ex) {
      // A failed write is only printed; the caller gets no signal and goes on with the new value
      // in memory.
      ex.printStackTrace();
    }
  }

  // Load data from file
  private Object loadData(String dataFile) {
    Object o;

    try {
      // Uses the same path rule as saveData, so a value written under a name is read back under
      // that name.
      String sPath = getBaseContext().getFilesDir().getPath() + "/" + dataFile + ".dat";
      File sFile = new File(sPath);
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(sFile));
      o = ois.readObject();
      ois.close();
    } catch (Exception ex) {
      // Any failure, such as no file on first run or a class that no longer deserializes, returns
      // null; onCreate then falls back to a new SettingsData.
      ex.printStackTrace();

      o = null;
    }

    return o;
  }
}
