/**
 * Static data container with the element sheets' regions and the chapters' level layouts.
 */
public final class LevelTables {

	/**
	 * Four entries per region of the element sheets: x, y, width and height; region r at 4r to 4r+3.
	 */
	public static final int[] regions = {
		0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0, // 0-4
		0, 0, 24, 32, // 5: type 6
		24, 0, 16, 16, // 6: type 5 on the floor
		40, 0, 16, 16, // 7: type 5 on the roof
		56, 0, 32, 16, // 8: type 9
		0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0, // 9-13
		0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0,   0, 0, 0, 0, // 14-18
		0, 0, 0, 0, // 19
		0, 0, 24, 24, // 20: type 11 on the roof
		24, 0, 24, 24, // 21: type 11 on the floor
		48, 0, 32, 8, // 22: type 4
		0, 0, 36, 85, // 23: type 12, the exit
		80, 0, 12, 12, // 24: the exit's blinking overlay
	};

	/**
	 * The sheet that holds a region: 0 GameScreen.commonElements, 1 elementsImage1, 2 elementsImage2.
	 */
	public static int sheetFor(int region) {
		// Region 23 has entries regions[92] to regions[95] (0, 0, 36, 85) and lives on sheet 0.
		// Its blinking overlay, region 24, lives on sheet 2.
		switch (region) {
			case 23:
				return 0;
			case 5:
			case 6:
			case 7:
			case 8:
				return 1;
			case 20:
			case 21:
			case 22:
			case 24:
				return 2;
		}
		// Any region not listed above has no sheet and gets -1.
		return -1;
	}

	/**
	 * Each chapter's elements: type, x, y, state, limitX, limitY (the AnimatedSprite2 constructor)
	 * and 1 for roof-mounted. x runs along the level and y is the height above the ground, but for
	 * type 7, whose x and y are screen positions. The last element is the level's exit.
	 */
	public static final int[][][] layouts = {
		{ // 1
			{ 6, 150, 0, 0, 0, 0, 0 },
			{ 1, 250, 40, 1, 0, 110, 0 },
			{ 2, 320, 0, 0, 420, 0, 0 },
			{ 3, 450, 60, 0, 0, 0, 0 },
			{ 12, 520, 0, 0, 0, 0, 0 },
		},
		{ // 2
			{ 9, 140, 0, 0, 0, 0, 0 },
			{ 4, 230, 40, 0, 0, 0, 0 },
			{ 5, 300, 0, 0, 0, 0, 0 },
			{ 2, 420, 0, 0, 330, 0, 0 },
			{ 12, 540, 0, 0, 0, 0, 0 },
		},
		{ // 3
			{ 7, 20, 60, 1, 0, 0, 0 },
			{ 7, 150, 60, 2, 0, 0, 0 },
			{ 3, 200, 90, 0, 0, 0, 0 },
			{ 10, 250, 0, 0, 380, 0, 0 },
			{ 12, 500, 0, 0, 0, 0, 0 },
		},
		{ // 4
			{ 7, 30, 40, 3, 0, 0, 0 },
			{ 5, 200, 170, 0, 0, 0, 1 },
			{ 11, 280, 0, 0, 0, 0, 0 },
			{ 1, 360, 130, 2, 0, 60, 0 },
			{ 12, 520, 0, 0, 0, 0, 0 },
		},
		{ // 5
			{ 7, 146, 40, 4, 0, 0, 0 },
			{ 11, 180, 170, 0, 0, 0, 1 },
			{ 10, 420, 0, 0, 260, 0, 0 },
			{ 9, 470, 0, 0, 0, 0, 0 },
			{ 12, 560, 0, 0, 0, 0, 0 },
		},
	};
}
