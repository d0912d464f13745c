/*
 * Maps each design id to a row of Android resource ids, with one column per role (background
 * color, button drawable, text style) as listed in initDesigns. Callers construct an instance,
 * call initDesigns, then fetch a row with getStyles and apply the ids to views; EditFormActivity,
 * for example, reads columns 0, 25, 15 and 16 of the row for the stored design.
 */
package ru.mellalix.pocketbook_lite;

public class designViewStorage {
  /**
   * Static, so every instance shares one table, and repeated initDesigns calls only rewrite the
   * same cells. Any row or column that initDesigns does not set stays 0.
   */
  private static int[][] designs = new int[999][1000];

  /**
   * Fills rows 0 to 3 only, one for each selectable skin; rows 4 to 998 stay all zero.
   */
  public void initDesigns() {
    // Design settings (used scheme) R index
    /*
      0 - background general
      1 - background in list
      2 - line in list
      20 - skin rect
      21 - main rect
      22 - decore line
      23 - note view style
      24 - note view style (if alarm is active)
      25 - edit view style
      100 - top bar
      101 - result bar
      Buttons
      10 - add button
      11 - exit button
      12 - settings button
      13 - edit button
      14 - delete button
      15 - back edit button
      16 - save edit button
    */

    // First design
    this.designs[0][0] = R.color.white;
    this.designs[0][1] = R.color.white;
    this.designs[0][2] = R.color.s_light_dark;
    // Column 100 holds 0 rather than a resource id in all four designs.
    this.designs[0][100] = 0;
    this.designs[0][101] = R.color.m_light_dark;
    this.designs[0][10] = R.drawable.b_add;
    this.designs[0][11] = R.drawable.b_exit;
    this.designs[0][12] = R.drawable.b_setts;
    this.designs[0][13] = R.drawable.b_edit;
    this.designs[0][14] = R.drawable.b_del;
    this.designs[0][15] = R.drawable.b_back;
    this.designs[0][16] = R.drawable.b_accept;
    this.designs[0][20] = R.color.s_light_dark;
    this.designs[0][21] = R.color.transparent_light_green;
    this.designs[0][22] = R.color.light_dark;
    this.designs[0][23] = R.style.viewStyle01_note_text;
    this.designs[0][24] = R.style.viewStyle01_note_alarm;
    this.designs[0][25] = R.style.viewStyle01_note_edit;

    // Second design - dark
    this.designs[1][0] = R.color.dark;
    // Only this dark design uses the _light button drawables and the viewStyle02 text styles; the
    // other three share the plain drawables and the viewStyle01 styles and differ mainly in their
    // colors.
    this.designs[1][1] = R.color.dark;
    this.designs[1][2] = R.color.light_dark;
    this.designs[1][100] = 0;
    this.designs[1][101] = R.color.transparent;
    this.designs[1][10] = R.drawable.b_add_light;
    this.designs[1][11] = R.drawable.b_exit_light;
    this.designs[1][12] = R.drawable.b_setts_light;
    this.designs[1][13] = R.drawable.b_edit_light;
    this.designs[1][14] = R.drawable.b_del_light;
    this.designs[1][15] = R.drawable.b_back_light;
    this.designs[1][16] = R.drawable.b_accept_light;
    this.designs[1][20] = R.color.light_dark;
    this.designs[1][21] = R.color.m_light_dark;
    this.designs[1][22] = R.color.m_light_dark;
    this.designs[1][23] = R.style.viewStyle02_note_text;
    this.designs[1][24] = R.style.viewStyle02_note_alarm;
    this.designs[1][25] = R.style.viewStyle02_note_edit;

    // Third design - green
    this.designs[2][0] = R.color.green;
    this.designs[2][1] = R.color.green;
    this.designs[2][2] = R.color.dark_green;
    this.designs[2][100] = 0;
    this.designs[2][101] = R.color.transparent;
    this.designs[2][10] = R.drawable.b_add;
    this.designs[2][11] = R.drawable.b_exit;
    this.designs[2][12] = R.drawable.b_setts;
    this.designs[2][13] = R.drawable.b_edit;
    this.designs[2][14] = R.drawable.b_del;
    this.designs[2][15] = R.drawable.b_back;
    this.designs[2][16] = R.drawable.b_accept;
    this.designs[2][20] = R.color.s_transparent_green;
    this.designs[2][21] = R.color.transparent_green;
    this.designs[2][22] = R.color.light_dark;
    this.designs[2][23] = R.style.viewStyle01_note_text;
    this.designs[2][24] = R.style.viewStyle01_note_alarm;
    this.designs[2][25] = R.style.viewStyle01_note_edit;

    // Fourth design - red
    this.designs[3][0] = R.color.red;
    this.designs[3][1] = R.color.red;
    this.designs[3][2] = R.color.dark_red;
    this.designs[3][100] = 0;
    this.designs[3][101] = R.color.transparent;
    this.designs[3][10] = R.drawable.b_add;
    this.designs[3][11] = R.drawable.b_exit;
    this.designs[3][12] = R.drawable.b_setts;
    this.designs[3][13] = R.drawable.b_edit;
    this.designs[3][14] = R.drawable.b_del;
    this.designs[3][15] = R.drawable.b_back;
    this.designs[3][16] = R.drawable.b_accept;
    this.designs[3][20] = R.color.transparent_gray;
    this.designs[3][21] = R.color.transparent_red;
    this.designs[3][22] = R.color.light_dark;
    this.designs[3][23] = R.style.viewStyle01_note_text;
    this.designs[3][24] = R.style.viewStyle01_note_alarm;
    this.designs[3][25] = R.style.viewStyle01_note_edit;
  }

  /**
   * Returns the shared row array itself, so a caller that writes into it changes the table for
   * every instance. designId must be 0 to 998, or Java throws ArrayIndexOutOfBoundsException; ids
   * 4 to 998, including the 100 to 102 that Info checks for, give a row of zeros.
   */
  public int[] getStyles(int designId) {
    return this.designs[designId];
  }
}
