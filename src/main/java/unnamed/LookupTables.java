/*
 * Holds a fixed set of 85 integer tables and hands them to the rest of the program through one
 * array. Each table is a jagged int[][] whose first row has one value and whose remaining rows
 * each hold four small integers; the number of four-value rows differs from table to table. The
 * tables are built once when the class initializes, and nothing here changes them afterwards. A
 * table's position in allTables matches its numeric suffix, and the single header values never
 * fall along that order, running from 6 at index 0 to 66 at index 84.
 */
package unnamed;

/**
 * Has no methods; callers use only the static field allTables, indexed as
 * allTables[table][row][column]. That field and its inner arrays are ordinary mutable arrays
 * shared by reference. A write such as allTables[3][1][0] = 0 therefore changes lookupTable3
 * itself, and every later reader in the program sees the change.
 */
public final class LookupTables {

    /**
     * Row 0 holds the single header value, here 6, and rows 1 to 7 are the four-value rows, so
     * lookupTable0.length is 8 and lookupTable0[0].length is 1. Reading lookupTable0[0][1] throws
     * ArrayIndexOutOfBoundsException, so code has to handle index 0 apart from the rows after it.
     * In every table the first four-value row ends in 1, as {3,1,2,1} does here. In all four-value
     * rows of all tables the third value is 2 or 3.
     */
    private static int[][] lookupTable0 = {{6},{3,1,2,1},{1,0,2,1},{2,0,2,4},{5,2,3,2},{1,2,2,1},
        {1,4,2,4},{5,5,3,2}};

    /**
     * Shares header value 6 with lookupTable0 and lookupTable2, so header values are not unique
     * keys. A lookup by header can match several tables, and for 6 the first match in allTables
     * order is index 0.
     */
    private static int[][] lookupTable1 = {{6},{3,1,3,1},{2,0,3,1},{3,0,2,4},{5,0,2,1},{5,3,2,2},
        {4,4,2,4},{2,5,3,2}};

    /**
     * Only five four-value rows follow the header, against seven in each of the two tables above,
     * so lookupTable2.length is 6. Loops over rows must use each table's own length rather than a
     * fixed count.
     */
    private static int[][] lookupTable2 = {{6},{0,1,3,1},{0,0,2,4},{2,0,3,1},{2,3,2,4},{4,1,3,1}};

    /**
     * The first table whose header rises above 6, here to 7. Because headers never fall along
     * allTables, a binary search on allTables[i][0][0] can find the first table with a given
     * header; searching for 7 lands on index 3.
     */
    private static int[][] lookupTable3 = {{7},{3,2,3,1},{3,0,3,8},{2,1,3,8},{3,1,2,4},{5,2,3,2}};

    private static int[][] lookupTable4 = {{8},{0,1,2,1},{2,0,3,8},{3,0,2,4},{5,0,2,1},{5,3,2,2},
        {5,4,3,8},{1,4,2,4}};

    private static int[][] lookupTable5 = {{8},{3,1,3,1},{0,0,2,4},{3,0,2,4},{5,0,2,1},{5,3,2,2},
        {5,4,3,8},{2,4,2,2},{2,2,2,2}};

    private static int[][] lookupTable6 = {{8},{1,1,2,1},{1,0,2,4},{3,0,3,1},{3,4,2,2},{3,5,3,8},
        {0,5,2,2},{0,3,2,2}};

    private static int[][] lookupTable7 = {{8},{4,1,3,1},{0,1,2,2},{1,0,2,4},{3,0,2,4},{0,4,3,2},
        {0,5,2,4},{2,5,2,4}};

    /**
     * Has nine four-value rows. In every four-value row, in this table and all others, the first
     * two values lie between 0 and 5 and the last value is one of 1, 2, 4 or 8. Here {5,5,3,8}
     * shows the largest value in each of those places.
     */
    private static int[][] lookupTable8 = {{9},{1,1,3,1},{1,0,2,4},{3,0,3,1},{4,2,2,4},{5,4,2,2},
        {5,5,3,8},{2,5,2,2},{2,2,2,1},{3,3,2,4}};

    private static int[][] lookupTable9 = {{9},{1,1,3,1},{1,0,2,4},{3,0,2,1},{4,2,2,4},{5,4,2,2},
        {3,4,2,4},{3,3,2,2},{2,5,3,2}};

    private static int[][] lookupTable10 = {{9},{2,2,3,1},{2,0,2,4},{4,0,2,4},{1,1,2,4},{3,1,3,1},
        {4,1,3,1},{0,3,3,2},{0,4,2,4}};

    private static int[][] lookupTable11 = {{9},{4,1,2,1},{1,0,2,1},{2,0,3,1},{5,0,3,8},{1,3,2,4},
        {0,4,3,2},{3,5,3,2}};

    private static int[][] lookupTable12 = {{10},{5,1,2,1},{2,0,3,1},{5,0,3,8},{4,3,2,4},{2,4,2,2},
        {3,4,2,2},{4,5,3,8},{5,5,2,2}};

    private static int[][] lookupTable13 = {{10},{0,1,2,1},{0,0,2,4},{4,0,3,8},{2,1,2,4},{2,2,2,4},
        {5,2,3,2},{5,3,3,8},{2,4,2,2},{0,5,3,2},{1,5,2,4},{3,5,2,4}};

    private static int[][] lookupTable14 = {{10},{4,1,3,1},{1,0,3,1},{4,0,3,8},{2,2,2,1},{3,2,2,2},
        {0,3,2,4},{3,4,2,2},{0,5,2,2},{3,5,3,8}};

    private static int[][] lookupTable15 = {{11},{1,1,3,1},{3,0,3,8},{2,2,2,4},{4,2,3,2},{5,2,2,2},
        {3,3,2,4},{2,4,2,2},{2,5,3,8},{5,5,3,2}};

    /**
     * lookupTable15 and this table both have nine four-value rows and the same first two rows,
     * {1,1,3,1} and {3,0,3,8}. They differ further down and carry headers 11 and 12. Telling two
     * tables apart therefore means comparing every row, not just the leading ones.
     */
    private static int[][] lookupTable16 = {{12},{1,1,3,1},{3,0,3,8},{2,2,2,2},{4,2,3,2},{4,3,2,4},
        {2,4,2,2},{3,4,2,2},{3,5,3,8},{5,5,2,2}};

    private static int[][] lookupTable17 = {{12},{5,1,2,1},{1,0,2,1},{2,0,3,1},{5,0,3,8},{3,1,2,4},
        {4,2,2,1},{0,3,3,2},{2,3,2,4},{1,4,3,2},{3,4,2,4},{0,5,2,2},{1,5,2,4},{3,5,2,4}};

    /**
     * Header 13 is shared by lookupTable18 through lookupTable21, yet those tables hold 8, 11, 9
     * and 11 four-value rows. The header value therefore cannot be worked out from a table's row
     * count.
     */
    private static int[][] lookupTable18 = {{13},{3,2,2,1},{3,0,3,8},{5,1,3,8},{0,2,2,2},{2,3,3,2},
        {2,4,2,4},{4,4,3,2},{1,5,2,2}};

    private static int[][] lookupTable19 = {{13},{1,1,3,1},{1,0,2,4},{3,0,3,1},{4,1,2,4},{3,3,2,4},
        {5,3,2,2},{1,4,2,4},{5,4,3,8},{1,5,2,4},{5,5,3,8},{0,5,3,2}};

    private static int[][] lookupTable20 = {{13},{1,1,2,1},{2,0,3,8},{3,0,2,1},{4,2,3,2},{1,3,2,4},
        {4,3,2,4},{0,4,3,2},{3,4,2,2},{3,5,3,8}};

    private static int[][] lookupTable21 = {{13},{3,1,2,1},{1,0,2,4},{3,0,2,4},{1,1,2,4},{0,2,2,2},
        {2,2,3,1},{5,2,3,2},{5,3,3,8},{0,4,2,2},{2,5,3,8},{3,5,2,4}};

    /**
     * Single rows such as {1,0,2,4} and {3,0,2,4} recur in many tables, so one four-value row does
     * not identify its table. Only the whole table, or its index in allTables, does.
     */
    private static int[][] lookupTable22 = {{14},{1,1,2,1},{1,0,2,4},{3,0,2,4},{2,1,2,4},{0,2,2,2},
        {2,2,2,1},{4,2,2,2},{5,2,3,2},{5,3,3,8},{3,4,3,8},{0,5,3,2},{2,5,2,4},{4,5,2,4}};

    private static int[][] lookupTable23 = {{14},{2,2,3,1},{4,0,3,8},{5,0,2,1},{0,1,2,2},{1,1,2,4},
        {3,1,3,1},{1,2,2,1},{4,2,2,4},{1,5,2,2},{3,5,2,4},{5,5,3,2}};

    private static int[][] lookupTable24 = {{14},{4,1,2,1},{1,0,2,1},{4,0,3,8},{3,1,3,1},{0,2,2,2},
        {1,2,2,4},{0,4,2,2},{5,4,3,8},{0,5,2,4},{2,5,2,4}};

    private static int[][] lookupTable25 = {{14},{3,2,3,1},{4,0,3,8},{3,1,3,8},{0,2,2,2},{2,2,2,1},
        {4,2,2,2},{0,3,2,4},{4,3,3,1},{1,4,2,4},{0,5,2,4},{2,5,2,4}};

    private static int[][] lookupTable26 = {{15},{4,3,2,1},{0,0,2,4},{2,0,3,1},{3,0,3,1},{4,0,2,4},
        {0,3,3,2},{1,3,2,4},{3,4,2,2},{5,4,2,2},{4,5,3,8}};

    private static int[][] lookupTable27 = {{15},{2,2,3,1},{1,0,2,4},{4,0,2,4},{0,1,2,2},{2,1,2,4},
        {4,1,3,1},{5,2,2,2},{1,3,3,2},{0,4,2,2},{3,4,2,4},{2,5,3,8},{3,5,2,4},{5,5,3,2}};

    private static int[][] lookupTable28 = {{15},{1,2,3,1},{1,0,2,4},{3,0,2,4},{0,1,2,4},{2,2,2,2},
        {5,2,3,2},{5,3,3,8},{2,4,2,2},{3,5,3,8}};

    private static int[][] lookupTable29 = {{16},{0,1,3,1},{0,0,2,4},{4,0,3,8},{1,1,2,4},{1,2,2,1},
        {2,2,2,4},{5,2,3,2},{3,3,2,4},{2,4,2,2},{5,4,2,2},{2,5,3,8},{3,5,2,2},{4,5,2,4}};

    private static int[][] lookupTable30 = {{17},{2,1,3,1},{1,0,2,1},{2,0,2,4},{4,0,2,1},{0,2,3,2},
        {3,2,2,4},{5,2,2,2},{0,3,2,4},{2,4,2,4},{4,5,3,8},{5,5,3,2}};

    private static int[][] lookupTable31 = {{17},{3,1,3,1},{1,0,2,4},{3,0,2,4},{5,0,2,1},{1,1,2,1},
        {0,2,2,2},{2,2,2,1},{4,2,2,4},{5,4,2,2},{0,5,3,2},{3,5,3,8}};

    private static int[][] lookupTable32 = {{17},{0,2,3,1},{0,0,2,4},{2,0,2,4},{4,0,2,1},{2,1,3,8},
        {1,2,2,1},{3,2,2,2},{4,2,2,4},{3,3,2,4},{3,5,3,8},{4,5,2,2},{5,5,3,2}};

    private static int[][] lookupTable33 = {{17},{0,3,3,1},{2,0,2,4},{0,1,2,4},{0,2,2,4},{2,2,2,2},
        {3,2,2,2},{4,2,2,2},{2,3,2,4},{2,4,2,4},{4,4,2,4}};

    private static int[][] lookupTable34 = {{18},{3,1,2,1},{1,0,3,1},{5,0,3,8},{0,1,2,2},{2,1,2,2},
        {5,1,3,1},{2,2,2,1},{0,3,2,4},{3,3,2,4},{2,4,2,4},{2,5,2,4},{4,5,2,2}};

    /**
     * Fourteen four-value rows follow the header, so lookupTable35.length is 15. allTables[35][14]
     * is {5,5,2,2}, and allTables[35][15] would be out of range.
     */
    private static int[][] lookupTable35 = {{18},{2,1,2,1},{1,0,3,1},{2,0,2,4},{4,0,2,4},{3,1,2,4},
        {0,2,3,2},{0,3,2,4},{3,3,2,2},{4,3,3,1},{2,4,2,2},{0,5,2,2},{1,5,2,4},{3,5,2,2},{5,5,2,2}};

    private static int[][] lookupTable36 = {{18},{1,1,3,1},{1,0,2,4},{3,0,2,1},{2,2,2,4},{4,2,3,2},
        {4,3,2,4},{3,4,2,4},{2,5,3,2},{5,5,2,2}};

    private static int[][] lookupTable37 = {{18},{4,2,2,1},{1,0,3,1},{5,0,3,8},{5,1,3,8},{2,2,2,2},
        {0,3,2,4},{1,4,2,4},{4,5,3,8},{5,5,3,2}};

    private static int[][] lookupTable38 = {{18},{4,1,3,1},{1,0,2,4},{3,0,3,1},{4,0,2,4},{0,1,2,2},
        {1,1,2,4},{1,2,2,1},{0,3,2,2},{2,3,2,4},{5,3,2,2},{2,4,3,8},{0,5,2,4},{3,5,2,4},{5,5,2,2}};

    private static int[][] lookupTable39 = {{18},{5,1,3,1},{5,0,3,8},{0,1,2,4},{2,1,2,2},{3,2,3,8},
        {2,3,2,4},{1,4,2,4},{0,5,3,2},{4,5,2,2}};

    private static int[][] lookupTable40 = {{19},{2,2,2,1},{3,0,3,8},{4,1,3,8},{5,1,3,1},{0,3,3,2},
        {1,3,2,1},{4,4,2,4},{3,5,3,2}};

    private static int[][] lookupTable41 = {{19},{0,1,3,1},{0,0,2,4},{4,0,3,8},{5,0,2,1},{1,1,2,4},
        {3,1,2,4},{2,2,2,1},{3,2,3,1},{4,2,2,4},{1,3,3,1},{4,3,2,4},{2,5,2,2},{3,5,2,4},{5,5,2,2}};

    private static int[][] lookupTable42 = {{19},{5,3,3,1},{3,0,3,8},{4,0,2,4},{1,1,2,4},{3,1,3,1},
        {4,1,2,4},{0,2,3,2},{2,2,3,1},{4,2,2,4},{1,3,2,1},{3,4,2,4},{4,5,3,8}};

    private static int[][] lookupTable43 = {{20},{2,1,2,1},{3,0,3,8},{4,0,2,1},{5,0,2,1},{3,1,3,1},
        {0,2,3,2},{1,3,2,4},{0,4,2,2},{4,4,3,2},{5,4,3,2},{1,5,2,2},{4,5,3,8}};

    private static int[][] lookupTable44 = {{20},{2,1,3,1},{0,0,2,4},{2,0,2,4},{4,0,2,1},{0,2,2,2},
        {1,2,2,1},{4,2,2,4},{3,3,2,2},{3,5,3,8},{4,5,2,2},{5,5,3,2}};

    private static int[][] lookupTable45 = {{20},{2,3,2,1},{2,0,3,8},{1,1,2,4},{3,1,3,1},{1,2,2,4},
        {4,2,3,2},{5,2,3,2},{0,3,2,2},{1,3,2,1},{4,3,2,4},{2,5,3,8}};

    private static int[][] lookupTable46 = {{20},{2,4,2,1},{4,0,3,8},{0,1,2,2},{1,1,2,4},{3,1,3,1},
        {5,1,3,1},{2,2,3,8},{1,3,2,4},{0,4,2,2},{4,4,3,2},{3,5,2,4}};

    private static int[][] lookupTable47 = {{21},{3,2,2,1},{1,0,3,1},{2,0,3,1},{5,0,3,8},{0,1,2,2},
        {3,1,2,4},{4,2,2,1},{2,3,3,8},{4,4,3,8},{5,4,2,2},{0,5,2,2},{1,5,2,4},{4,5,2,4}};

    private static int[][] lookupTable48 = {{22},{1,4,2,1},{1,0,2,4},{4,0,2,4},{0,1,2,2},{1,1,2,4},
        {3,2,2,4},{3,3,3,8},{4,3,3,1},{0,4,3,2}};

    private static int[][] lookupTable49 = {{22},{4,2,2,1},{0,0,2,4},{2,0,3,1},{3,0,2,4},{3,1,2,4},
        {0,3,3,2},{2,3,2,4},{1,4,3,2},{1,5,2,4},{3,5,2,4}};

    private static int[][] lookupTable50 = {{22},{4,1,2,1},{3,0,3,1},{4,0,2,4},{0,1,2,4},{2,1,2,2},
        {5,1,3,1},{1,2,2,4},{0,3,2,2},{2,3,2,4},{0,4,2,4},{2,5,2,2},{3,5,2,4},{5,5,2,2}};

    private static int[][] lookupTable51 = {{23},{5,2,2,1},{5,0,3,8},{0,1,2,2},{2,1,2,2},{4,1,2,4},
        {3,2,2,2},{1,3,3,2},{4,3,3,8},{0,4,2,2},{4,4,2,4},{0,5,2,4},{2,5,2,2}};

    private static int[][] lookupTable52 = {{23},{3,2,3,1},{1,0,2,1},{4,0,3,8},{0,1,2,2},{3,1,2,4},
        {5,1,3,1},{1,2,2,4},{4,2,2,1},{0,3,2,2},{0,4,2,4},{2,5,2,2},{4,5,2,4}};

    private static int[][] lookupTable53 = {{24},{5,3,2,1},{2,0,2,4},{4,0,2,4},{5,1,3,8},{2,2,2,2},
        {4,2,2,4},{0,3,3,2},{1,3,2,4},{3,3,2,2},{1,5,2,4},{3,5,2,2}};

    private static int[][] lookupTable54 = {{24},{2,1,3,1},{3,0,3,8},{4,0,2,1},{5,0,2,1},{5,2,3,8},
        {1,3,3,2},{2,5,3,8},{3,5,2,2}};

    private static int[][] lookupTable55 = {{24},{4,1,2,1},{1,0,2,1},{3,0,2,1},{4,0,2,4},{2,1,2,2},
        {1,2,2,1},{2,2,2,4},{0,3,3,2},{3,3,2,4},{5,3,2,2},{0,5,2,2},{2,5,2,2},{5,5,2,2}};

    private static int[][] lookupTable56 = {{24},{5,4,2,1},{5,0,3,8},{2,1,2,2},{4,1,2,4},{0,2,2,2},
        {1,2,2,4},{4,2,2,4},{0,3,2,4},{4,3,2,4},{3,4,2,2},{1,5,2,2},{2,5,2,2},{3,5,2,4}};

    private static int[][] lookupTable57 = {{24},{4,1,3,1},{5,0,3,8},{2,1,2,2},{2,2,3,8},{1,3,2,4},
        {3,3,2,2},{5,3,2,2},{1,4,2,4},{0,5,3,2},{4,5,3,8}};

    private static int[][] lookupTable58 = {{25},{4,4,2,1},{2,0,3,1},{3,0,2,4},{3,1,2,4},{3,2,2,4},
        {1,3,2,4},{3,3,2,4},{2,4,2,4},{1,5,2,4}};

    private static int[][] lookupTable59 = {{25},{3,4,2,1},{1,0,2,1},{5,0,3,8},{2,1,2,4},{0,2,3,2},
        {1,2,2,1},{2,2,3,1},{3,2,2,4},{3,3,2,4},{0,4,2,2},{5,4,3,2},{4,5,2,4}};

    private static int[][] lookupTable60 = {{26},{2,2,2,1},{1,0,2,4},{3,0,2,4},{0,1,2,2},{4,1,3,8},
        {0,2,2,4},{5,2,2,2},{5,3,3,8},{1,4,2,4},{0,5,3,2},{2,5,2,4},{4,5,2,4}};

    private static int[][] lookupTable61 = {{27},{2,1,2,1},{4,0,3,8},{5,0,2,1},{0,1,2,2},{1,1,2,1},
        {3,2,2,2},{4,2,2,4},{0,3,2,4},{4,3,2,4},{3,5,2,2},{5,5,2,2}};

    private static int[][] lookupTable62 = {{27},{2,4,2,1},{3,0,3,8},{1,1,2,4},{4,1,3,1},{0,2,3,2},
        {2,2,2,4},{2,3,3,8},{3,4,2,2},{0,5,2,4},{3,5,2,4},{5,5,3,2}};

    private static int[][] lookupTable63 = {{28},{2,4,2,1},{3,0,3,8},{4,0,2,1},{0,1,2,4},{2,1,2,4},
        {1,2,2,1},{2,2,2,4},{4,2,2,4},{4,3,3,8},{0,4,3,2},{5,5,3,2}};

    private static int[][] lookupTable64 = {{28},{3,2,3,1},{1,0,2,1},{3,0,2,4},{0,1,2,2},{4,1,3,8},
        {0,2,2,4},{2,2,3,1},{4,2,2,1},{5,2,2,2},{1,3,2,1},{0,5,2,2},{2,5,2,4},{4,5,2,4}};

    private static int[][] lookupTable65 = {{28},{0,2,2,1},{0,0,2,4},{4,0,3,8},{5,0,2,1},{0,1,2,4},
        {2,2,2,2},{1,3,2,1},{2,3,2,4},{4,4,3,2},{5,4,3,2},{0,5,2,4},{2,5,2,4}};

    private static int[][] lookupTable66 = {{29},{4,2,3,1},{1,0,2,4},{3,0,2,4},{4,1,3,8},{5,1,3,1},
        {0,2,2,2},{2,2,2,4},{1,3,3,2},{0,4,2,4},{3,4,2,2},{2,5,3,8}};

    private static int[][] lookupTable67 = {{30},{5,4,2,1},{3,0,3,8},{4,0,2,4},{4,1,2,4},{4,2,2,4},
        {4,3,2,4},{3,1,3,1},{0,2,3,2},{2,2,2,1},{0,3,2,4},{2,4,2,4},{3,5,2,4}};

    private static int[][] lookupTable68 = {{30},{5,4,2,1},{1,0,2,1},{2,0,2,4},{4,0,2,4},{0,1,2,2},
        {5,1,3,8},{2,2,2,2},{4,2,2,4},{0,3,2,2},{4,3,2,4},{0,4,2,4},{3,4,2,2},{1,5,2,4},{3,5,2,4}};

    private static int[][] lookupTable69 = {{31},{3,3,3,1},{3,0,3,8},{4,0,2,1},{1,1,2,1},{0,2,3,2},
        {2,2,2,2},{3,2,2,4},{5,2,3,2},{0,3,2,4},{1,4,2,4},{4,5,2,4}};

    private static int[][] lookupTable70 = {{31},{2,2,3,1},{1,0,2,4},{3,0,2,4},{4,1,3,8},{0,2,3,2},
        {3,2,2,4},{5,2,2,2},{1,3,3,2},{4,3,2,4},{3,5,3,2},{4,5,2,4}};

    private static int[][] lookupTable71 = {{32},{3,2,2,1},{3,0,2,4},{5,0,2,1},{1,1,2,1},{4,1,3,8},
        {0,2,3,2},{0,3,2,4},{5,3,2,2},{0,4,2,4},{2,4,2,2},{4,4,2,2},{5,5,3,8}};

    private static int[][] lookupTable72 = {{33},{0,4,2,1},{2,0,3,8},{3,0,2,4},{3,1,3,1},{4,1,2,4},
        {2,2,3,8},{4,2,2,1},{0,3,2,4},{2,4,2,2},{3,4,2,4},{3,5,3,8},{5,5,2,2}};

    private static int[][] lookupTable73 = {{34},{4,3,2,1},{0,0,2,4},{4,0,2,4},{2,1,2,2},{5,1,3,8},
        {0,2,2,2},{2,2,2,4},{3,3,3,8},{5,4,2,2},{0,5,3,2},{3,5,2,4}};

    private static int[][] lookupTable74 = {{35},{0,2,2,1},{0,0,2,4},{4,0,3,8},{5,0,2,1},{0,1,2,4},
        {1,2,2,4},{3,2,2,2},{4,2,2,2},{2,3,2,4},{5,3,2,2},{5,4,3,8},{0,5,2,4},{2,5,2,2},{4,5,2,4}};

    /**
     * From here the gaps between headers widen: lookupTable74 to lookupTable78 carry 35, 38, 40,
     * 42 and 48. Neighbouring tables can thus differ by several units, whereas earlier in the list
     * they differ by 0 or 1.
     */
    private static int[][] lookupTable75 = {{38},{2,3,3,1},{3,0,3,8},{2,1,2,4},{2,2,3,8},{4,2,2,1},
        {3,3,2,2},{3,4,2,4},{5,4,3,2},{4,5,2,4}};

    private static int[][] lookupTable76 = {{40},{3,4,2,1},{3,0,3,8},{2,1,2,4},{4,1,2,4},{0,2,3,2},
        {5,2,3,8},{1,3,2,1},{2,3,2,4},{4,3,3,1},{5,4,2,2},{0,5,2,4},{2,5,2,2}};

    private static int[][] lookupTable77 = {{42},{1,3,2,1},{1,0,2,4},{3,0,3,1},{0,1,2,2},{0,2,2,4},
        {2,2,2,2},{5,2,2,2},{5,3,3,8},{0,4,2,2},{2,4,2,4},{2,5,2,4},{4,5,2,2}};

    private static int[][] lookupTable78 = {{48},{3,4,2,1},{0,0,2,4},{3,0,2,4},{2,1,2,2},{3,1,2,4},
        {2,2,2,4},{5,2,2,2},{0,3,3,2},{1,3,3,2},{2,3,2,4},{4,3,3,1},{5,4,2,2},{1,5,2,4}};

    private static int[][] lookupTable79 = {{51},{2,3,2,1},{2,0,2,4},{4,0,2,4},{4,1,3,8},{0,2,3,2},
        {3,2,3,8},{4,2,2,1},{0,3,2,4},{3,4,2,4},{5,4,3,2},{1,5,2,4},{5,5,3,8}};

    /**
     * Header 51 appears at both index 79 and index 80. It is the only repeated header among the
     * last ten tables, whose headers are 38, 40, 42, 48, 51, 51, 53, 57, 63 and 66.
     */
    private static int[][] lookupTable80 = {{51},{4,4,2,1},{0,0,2,4},{3,0,2,1},{4,0,2,4},{2,1,2,2},
        {4,1,2,4},{4,2,2,4},{0,3,3,2},{1,3,3,1},{4,3,3,8},{2,4,2,4},{2,5,2,4},{5,5,3,2}};

    private static int[][] lookupTable81 = {{53},{1,4,2,1},{1,0,2,4},{4,0,2,1},{2,1,3,8},{0,2,2,4},
        {2,2,2,1},{3,2,2,2},{0,3,2,4},{5,3,2,2},{4,4,2,4},{0,5,2,2},{3,5,2,2},{4,5,2,4}};

    private static int[][] lookupTable82 = {{57},{3,4,2,1},{1,0,2,1},{5,0,3,8},{5,1,3,8},{3,2,3,8},
        {0,3,2,2},{5,3,3,8},{0,4,2,4},{0,5,2,4},{2,5,2,2}};

    private static int[][] lookupTable83 = {{63},{4,4,2,1},{1,0,2,4},{3,0,2,4},{5,0,2,1},{0,1,2,2},
        {3,1,2,4},{1,2,2,1},{3,2,2,4},{2,3,3,2},{4,3,2,4},{0,4,2,2},{1,5,2,4},{3,5,3,2}};

    /**
     * The last table, reached as allTables[84] or allTables[allTables.length - 1], and the one
     * with the largest header, 66. A table added after it must also be added to the end of
     * allTables, and it must be declared above that field. A static initializer cannot name a
     * static field declared later by its simple name, so otherwise the class would not compile.
     */
    private static int[][] lookupTable84 = {{66},{2,4,2,1},{2,0,3,8},{4,1,3,8},{5,1,3,1},{3,2,3,8},
        {4,2,2,1},{0,3,2,4},{2,3,2,4},{4,4,2,4},{3,5,2,2},{4,5,2,4}};

    // Each table starts with a single-value row, followed by rows of four values.
    public static int[][][] allTables = {lookupTable0,lookupTable1,lookupTable2,lookupTable3,
        lookupTable4,lookupTable5,lookupTable6,lookupTable7,lookupTable8,lookupTable9,lookupTable10,
        lookupTable11,lookupTable12,lookupTable13,lookupTable14,lookupTable15,lookupTable16,
        lookupTable17,lookupTable18,lookupTable19,lookupTable20,lookupTable21,lookupTable22,
        lookupTable23,lookupTable24,lookupTable25,lookupTable26,lookupTable27,lookupTable28,
        lookupTable29,lookupTable30,lookupTable31,lookupTable32,lookupTable33,lookupTable34,
        lookupTable35,lookupTable36,lookupTable37,lookupTable38,lookupTable39,lookupTable40,
        lookupTable41,lookupTable42,lookupTable43,lookupTable44,lookupTable45,lookupTable46,
        lookupTable47,lookupTable48,lookupTable49,lookupTable50,lookupTable51,lookupTable52,
        lookupTable53,lookupTable54,lookupTable55,lookupTable56,lookupTable57,lookupTable58,
        lookupTable59,lookupTable60,lookupTable61,lookupTable62,lookupTable63,lookupTable64,
        lookupTable65,lookupTable66,lookupTable67,lookupTable68,lookupTable69,lookupTable70,
        lookupTable71,lookupTable72,lookupTable73,lookupTable74,lookupTable75,lookupTable76,
        lookupTable77,lookupTable78,lookupTable79,lookupTable80,lookupTable81,lookupTable82,
        lookupTable83,lookupTable84};
}
