/*
 * Serializable note table of 999 rows of ten strings; fEmpty holds the first row whose field 0 is
 * null. addNote fills that row and rescans, deleteNote clears a row and makes it the next slot,
 * and getNote writes the row index into field 9 before returning it.
 */
package ru.mellalix.pocketbook_lite;

import java.io.Serializable;

public class StorageData implements Serializable {
	
	private static final long serialVersionUID = 123423453L;
	
	private String[][] storeData;
	private int fEmpty;

	public StorageData() {
		this.storeData = new String[999][10];
		this.fEmpty = 0;
	}

	public void init() {
		if(storeData == null) {
			storeData = new String[999][10];
		}
	
		findFEmpty();
	}

	public int addNote(String[] note) {
		storeData[fEmpty] = note;
		int tmpI = fEmpty;
		findFEmpty();
		return tmpI;
	}

	public void deleteNote(int id) {
		for(int i=0;i<10;i++) {
			storeData[id][i] = null;
		}
		fEmpty = id;
	}

	public void editNote(int id, String[] note) {
		storeData[id] = note;
	}

	public String[] getNote(int id) {
		storeData[id][9] = Integer.toString(id);
		return storeData[id];
	}

	public void findFEmpty() {
		for(int i=0;i<999;i++) {
			if(this.storeData[i][0] == null) {
				this.fEmpty = i;
				break;
			}
		}
	}
}
