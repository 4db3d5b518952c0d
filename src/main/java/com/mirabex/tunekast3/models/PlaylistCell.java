/*
 * Holds one row of up to three playlist items in fixed slots 0, 1 and 2, reachable by index
 * through getItem and setItem or through the named accessors. putItemInFirstEmptyCellIfItPossible
 * fills the lowest free slot and reports whether it did. Playlist.addCells relies on that result
 * to pack items row by row.
 */
package com.mirabex.tunekast3.models;

import java.io.Serializable;

/**
 * Playlist cell model
 * 
 */
public class PlaylistCell implements Serializable {

	private static final long serialVersionUID = 4306984631197856833L;
	private PlaylistItem firstPlaylistItem;
	private PlaylistItem secondPlaylistItem;
	private PlaylistItem thirdPlaylistItem;

	public PlaylistCell() {
	}

	public PlaylistItem getItem(int idx) {
		// Indexes 0 to 2 pick a slot; any other index returns null, the same as an empty slot.
		PlaylistItem item = null;
		switch (idx) {
		case 0: {
			item = firstPlaylistItem;
			break;
		}
		case 1: {
			item = secondPlaylistItem;
			break;
		}
		case 2: {
			item = thirdPlaylistItem;
			break;
		}
		}
		return item;
	}

	public void setItem(int idx, PlaylistItem item) {
		// An index outside 0 to 2 falls to the empty default and changes nothing.
		switch (idx) {
		case 0: {
			firstPlaylistItem = item;
			break;
		}
		case 1: {
			secondPlaylistItem = item;
			break;
		}
		case 2: {
			thirdPlaylistItem = item;
			break;
		}
		default: {

		}
		}
	}

	/**
	 * PlaylistCell Item
	 * 
	 * @return
	 */
	public PlaylistItem getFirstPlaylistItem() {
		return firstPlaylistItem;
	}

	/**
	 * PlaylistCell Item
	 * 
	 * @param firstPlaylistItem
	 */
	public void setFirstPlaylistItem(PlaylistItem firstPlaylistItem) {
		this.firstPlaylistItem = firstPlaylistItem;
	}

	/**
	 * PlaylistCell Item
	 * 
	 * @return secondPlaylistItem
	 */
	public PlaylistItem getSecondPlaylistItem() {
		return secondPlaylistItem;
	}

	/**
	 * PlaylistCell Item
	 * 
	 * @param secondPlaylistItem
	 */
	public void setSecondPlaylistItem(PlaylistItem secondPlaylistItem) {
		this.secondPlaylistItem = secondPlaylistItem;
	}

	/**
	 * PlaylistCell Item
	 * 
	 * @return thirdPlaylistItem
	 */
	public PlaylistItem getThirdPlaylistItem() {
		return thirdPlaylistItem;
	}

	/**
	 * PlaylistCell Item
	 * 
	 * @param thirdPlaylistItem
	 */
	public void setThirdPlaylistItem(PlaylistItem thirdPlaylistItem) {
		this.thirdPlaylistItem = thirdPlaylistItem;
	}

	public boolean putItemInFirstEmptyCellIfItPossible(PlaylistItem plItem) {
		// Returns false for a null item or when all three slots are taken. Otherwise it fills the
		// lowest null slot, which can be a gap before a filled one: with slots a, null, c, the
		// item goes into slot 1.
		boolean result = true;
		if (plItem == null) {
			result = false;
		} else {
			if (this.firstPlaylistItem == null) {
				this.firstPlaylistItem = plItem;
			} else if (this.secondPlaylistItem == null) {
				this.secondPlaylistItem = plItem;
			} else if (this.thirdPlaylistItem == null) {
				this.thirdPlaylistItem = plItem;
			} else {
				result = false;
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return "PlaylistCell [firstPlaylistItem=" + firstPlaylistItem
				+ ", secondPlaylistItem=" + secondPlaylistItem
				+ ", thirdPlaylistItem=" + thirdPlaylistItem + "]";
	}
}
