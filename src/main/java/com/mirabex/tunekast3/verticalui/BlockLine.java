package com.mirabex.tunekast3.verticalui;

/**
 * One line of the main screen's list: a row of a block, or the "more" line that ends it.
 */
public class BlockLine {

	private final BlockItem block;

	private final int index;

	private final boolean more;

	/**
	 * False until setBlockStart marks this line as the first of its block.
	 */
	private boolean blockStart;

	public BlockLine(BlockItem block, int index, boolean more) {
		this.block = block;
		this.index = index;
		this.more = more;
	}

	public BlockItem getBlock() {
		return block;
	}

	/**
	 * The row's place in its block.
	 */
	public int getIndex() {
		return index;
	}

	public boolean isMore() {
		return more;
	}

	public boolean isBlockStart() {
		return blockStart;
	}

	public void setBlockStart(boolean blockStart) {
		this.blockStart = blockStart;
	}
}
