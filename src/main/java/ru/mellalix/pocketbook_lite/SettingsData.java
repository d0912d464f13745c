/*
 * Serializable settings holder that keeps each value as a string in a 999-slot array. Slot 1 holds
 * the design id. Call init before the getter or setter.
 */
package ru.mellalix.pocketbook_lite;

import java.io.Serializable;

public class SettingsData implements Serializable {
  private static final long serialVersionUID = 1000003L;

  private String[] storeData;

  public void init() {
    if(storeData == null) {
      storeData = new String[999];
    }
  }

  public void setDesignView(int designId) {
    this.storeData[1] = String.valueOf(designId);
  }

  public int getDesignView() {
    if(this.storeData[1] == null) {
      this.storeData[1] = String.valueOf(0);
    }

    return Integer.parseInt(this.storeData[1]);
  }
}
