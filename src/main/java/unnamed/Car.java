/*
 * Models a straight car on a grid as a head cell in position, a length in cells and a single-bit
 * direction (1, 2, 4 or 8) along which the body extends. getCells walks out from the head one step
 * at a time through advance, and getWidth and getHeight give the matching bounding box. colorIndex
 * is chosen once at construction from the variant and length and then selects both a colour value
 * and a PNG resource name. The static fields are shared by every car rather than held per
 * instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Car
{
    /**
     * Number of cells the car covers; it sizes the getCells result and the long side of the
     * bounding box.
     */
    public int length;
    /**
     * Head cell as {x, y}: directions 4 and 8 change index 0 and directions 1 and 2 change index
     * 1; the array is stored by reference, so retreat also changes the caller's array.
     */
    public int[] position;
    public static int[][] imageSlots;
    private int variant;
    /**
     * 0 for variant 0, 1 to 4 for other length-2 cars, 5 to 8 for other length-3 cars; any other
     * length keeps the default 0.
     */
    public int colorIndex;
    /**
     * Expected to be exactly one of 1, 2, 4 or 8, since advance moves only on those values.
     */
    public int direction;
    public static Image[] images;
    public static int[] slideOffset;
    public static int slidingCar;
    
    public Car(final int variant, final int[] position, final int length, final int direction) {
        this.variant = variant;
        this.position = position;
        // Constructing any car resets the shared static slideOffset and slidingCar for all cars.
        Car.slideOffset = new int[2];
        Car.slidingCar = -1;
        this.length = length;
        this.direction = direction;
        this.assignColor();
    }
    
    // Variant 0 is the bomb car; other cars get a random colour for their length
    private void assignColor() {
        switch (this.length) {
            case 2: {
                if (this.variant == 0) {
                    this.colorIndex = 0;
                    return;
                }
                // Length-2 cars draw from the lower index range and length-3 cars from 5 to 8, so
                // the two sizes use separate entries in getColor and getImagePath.
                this.colorIndex = GameScreen.randomRange(1, 4);
                return;
            }
            case 3: {
                if (this.variant == 0) {
                    this.colorIndex = 0;
                    return;
                }
                this.colorIndex = GameScreen.randomRange(5, 8);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Directions 1 and 2 (bits 0x3) lie along index 1, so the car is one cell wide; for example,
     * length 3 with direction 4 gives width 3 and height 1.
     */
    public final int getWidth() {
        if ((this.direction & 0x3) > 0) {
            return 1;
        }
        return this.length;
    }
    
    public final int getHeight() {
        if ((this.direction & 0x3) > 0) {
            return this.length;
        }
        return 1;
    }
    
    /**
     * Cell 0 is a copy of position and each later cell is advance of the previous one; for
     * position {2,5}, length 3 and direction 1 the result is {2,5},{2,6},{2,7}.
     */
    public final int[][] getCells() {
        final int[][] cells = new int[this.length][2];
        cells[0][0] = this.position[0];
        cells[0][1] = this.position[1];
        for (int i = 1; i < cells.length; ++i) {
            final int[] next = advance(cells[i - 1], this.direction);
            cells[i][0] = next[0];
            cells[i][1] = next[1];
        }
        return cells;
    }
    
    // Returns the cell one step from the given one in the given direction
    private static int[] advance(final int[] cell, final int direction) {
        final int[] next = new int[2];
        next[0] = cell[0];
        next[1] = cell[1];
        // Any value other than the four single bits returns an unchanged copy, so every cell from
        // getCells would land on the head.
        switch (direction) {
            case 1: {
                ++next[1];
                break;
            }
            case 2: {
                --next[1];
                break;
            }
            case 4: {
                ++next[0];
                break;
            }
            case 8: {
                --next[0];
                break;
            }
            default: {
                break;
            }
        }
        return next;
    }
    
    /**
     * Maps colorIndex to a fixed int colour; an index outside 0 to 8 gives 0.
     */
    public final int getColor() {
        int color;
        switch (this.colorIndex) {
            case 0: {
                color = 16711680;
                break;
            }
            case 1: {
                color = 4980967;
                break;
            }
            case 2: {
                color = 13177600;
                break;
            }
            case 3: {
                color = 10000794;
                break;
            }
            case 4: {
                color = 16315651;
                break;
            }
            case 5: {
                color = 9229823;
                break;
            }
            case 6: {
                color = 16485888;
                break;
            }
            case 7: {
                color = 14606046;
                break;
            }
            case 8: {
                color = 256008;
                break;
            }
            default: {
                color = 0;
                break;
            }
        }
        return color;
    }
    
    /**
     * Picks a base name by colorIndex, where index 0 chooses the small image for length 2 and the
     * large one otherwise, then appends "_90" when rotated and finally ".png"; for example, index
     * 2 with rotated true gives "/red_car_90.png".
     */
    public final String getImagePath(final boolean rotated) {
        String s = "";
        switch (this.colorIndex) {
            case 0: {
                if (this.length == 2) {
                    s = "/autobomba_small";
                    break;
                }
                s = "/autobomba_large";
                break;
            }
            case 1: {
                s = "/blue_car";
                break;
            }
            case 2: {
                s = "/red_car";
                break;
            }
            case 3: {
                s = "/grey_car";
                break;
            }
            case 4: {
                s = "/yellow_car";
                break;
            }
            case 5: {
                s = "/cian_car";
                break;
            }
            case 6: {
                s = "/orange_car";
                break;
            }
            case 7: {
                s = "/white_car";
                break;
            }
            case 8: {
                s = "/green_car";
                break;
            }
            // An unknown index leaves the base name empty, so the result is just ".png" or
            // "_90.png".
            default: {
                break;
            }
        }
        if (rotated) {
            s = new StringBuffer().append(s).append("_90").toString();
        }
        return new StringBuffer().append(s).append(".png").toString();
    }
    
    // Moves the position to the other end of the car for directions 2 and 8
    public final void retreat() {
        // Direction 2 is tested first, so only index 1 changes when both bits are set; for
        // position {4,6}, length 3 and direction 2 the head becomes {4,4}, the last cell getCells
        // returned before the call.
        if ((this.direction & 0x2) > 0) {
            this.position[1] -= this.length - 1;
            return;
        }
        // Directions 1 and 4 leave position untouched.
        if ((this.direction & 0x8) > 0) {
            this.position[0] -= this.length - 1;
        }
    }
}
