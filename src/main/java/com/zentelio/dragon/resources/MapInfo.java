package com.zentelio.dragon.resources;

/**
 * The island's occupancy grid: each cell holds the category bits of the footprints on it; a tile
 * (row, col) is drawn at x 1000 + 32 (col - row), y -176 + 16 (col + row).
 */
public class MapInfo {

	private static final int SIZE = 35;

	private static MapInfo _instance;

	private int[] cells = new int[SIZE * SIZE];

	public static MapInfo getInstance() {
		if (_instance == null) {
			_instance = new MapInfo();
		}
		return _instance;
	}

	public static void destroy() {
		_instance = null;
	}

	public void init() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = 0;
		}
	}

	public void register(int category_bits, int row, int col, int area_size_row, int area_size_col) {
		for (int r = row; r < row + area_size_row; r++) {
			for (int c = col; c < col + area_size_col; c++) {
				if (isInside(r, c)) {
					cells[r * SIZE + c] |= category_bits;
				}
			}
		}
	}

	public void unregister(int category_bits, int row, int col, int area_size_row, int area_size_col) {
		for (int r = row; r < row + area_size_row; r++) {
			for (int c = col; c < col + area_size_col; c++) {
				if (isInside(r, c)) {
					cells[r * SIZE + c] &= ~category_bits;
				}
			}
		}
	}

	// True when the whole footprint lies on the grid and no cell holds a bit of mask_bits
	public boolean check(int mask_bits, int row, int col, int area_size_row, int area_size_col) {
		for (int r = row; r < row + area_size_row; r++) {
			for (int c = col; c < col + area_size_col; c++) {
				if (!isInside(r, c) || (cells[r * SIZE + c] & mask_bits) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	// The free footprint nearest the tile under (x, y), ring by ring, as row * 35 + col; -1 if none
	public int getPlacablePlace(int category_bits, float x, float y, int area_size_row, int area_size_col) {
		int ii = Math.round((x - 1000) / 32);
		int jj = Math.round((y - (-176)) / 16);
		int center_col = (ii + jj) / 2 - area_size_col / 2;
		int center_row = (jj - ii) / 2 - area_size_row / 2;
		for (int ring = 0; ring < SIZE * 2; ring++) {
			for (int r = center_row - ring; r <= center_row + ring; r++) {
				for (int c = center_col - ring; c <= center_col + ring; c++) {
					if (Math.max(Math.abs(r - center_row), Math.abs(c - center_col)) == ring
							&& check(category_bits, r, c, area_size_row, area_size_col)) {
						return r * SIZE + c;
					}
				}
			}
		}
		return -1;
	}

	public float getPositionX(int row, int col) {
		return 1000 + 32 * (col - row);
	}

	public float getPositionY(int row, int col) {
		return -176 + 16 * (col + row);
	}

	// Height of the tile (x rows, y cols) above the anchor tile; orders actors for drawing
	public float getPositionOffsetY(float x, float y) {
		return 16 * (x + y);
	}

	private boolean isInside(int row, int col) {
		return row >= 0 && row < SIZE && col >= 0 && col < SIZE;
	}
}
