/*
 * Holds a 6 by 6 sliding-block board: a grid indexed [x][y], where each cell is -1 or the index of
 * the Car covering it, plus the Car array built from coordinate rows. movePiece checks a one-cell
 * step against the car's axis, the board edge and the grid. It then updates the car's position and
 * the two grid cells that change, and flags GameScreen for redraw, slide animation and score.
 * updateImages loads one image per distinct car colour and shares it through Car's static tables,
 * while loadImages and unloadImages manage the static board images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameBoard
{

    /**
     * Width then height. This is static, so every board has the same size, and grid is allocated
     * with these sizes.
     */
    public static final int[] boardSize = new int[]{6, 6};
    private Car[] pieces;
    private int[][] grid;
    public int moves;
    public int bestScore;
    public static Image arrowImage;
    public static Image exitImage;
    public static Image streetImage;

    public GameBoard(int board, int moves, int bestScore, int[][] piececoords)
    {
        // The grid must exist and be cleared before loadPieces, because fillGrid writes piece
        // indexes straight into it.
        clearGrid();
        loadPieces(piececoords);

        this.moves = moves;
        this.bestScore = bestScore;
    }

    public static int getBoardWidth()
    {
        return boardSize[0];
    }

    public static int getBoardHeight()
    {
        return boardSize[1];
    }

    public final int getPieceCount()
    {
        return pieces.length;
    }

    public final Car getPiece(int piece)
    {
        return pieces[piece];
    }

    public final int getGridCell(int x, int y)
    {
        return grid[x][y];
    }

    public final boolean isEmptyCell(int x, int y)
    {
        return grid[x][y] == -1;
    }

    /**
     * Direction 0 steps to y-1, 1 to y+1, 2 to x-1 and 3 to x+1. A car whose direction bits fall
     * in 12 may move only along x, and one with bits in 3 only along y. Returns true only when the
     * step was made.
     */
    public final boolean movePiece(int pieceID, int direction)
    {
        boolean moved = false;
        // A fresh array is filled and later installed as the car's position, so the old position
        // array is left untouched; pos below is the same array as nPos.
        int[] nPos = new int[2];
        nPos[0] = pieces[pieceID].position[0];
        nPos[1] = pieces[pieceID].position[1];
        switch (direction)
        {
            case 0 :
                // Piece 0 on the y axis, already at row 0 and asked to go to y-1, calls
                // GameScreen.beginMove and reports no move instead of leaving the grid.
                if (pieceID == 0 && (pieces[pieceID].direction & 3) > 0)
                {
                    if ((nPos[1] - 1) < 0)
                    {
                        GameScreen.beginMove();
                        return false;
                    }
                }
                if ((pieces[pieceID].direction & 12) > 0 || (nPos[1] - 1) < 0)
                {
                    return false;
                }
                // Example: a car at y=2 of height 2 covers rows 2 and 3. If row 1 is free it moves
                // to y=1, row 1 gets its index and row 3 (new y + height) is cleared.
                if (grid[nPos[0]][nPos[1] - 1] == -1)
                {
                    int[] pos = nPos;
                    pos[1] = pos[1] - 1;
                    pieces[pieceID].position = nPos;
                    grid[nPos[0]][nPos[1]] = pieceID;
                    grid[nPos[0]][nPos[1] + pieces[pieceID].getHeight()] = -1;
                    moved = true;
                }
                break;
            case 1 :
                if ((pieces[pieceID].direction & 12) > 0 || (nPos[1] + pieces[pieceID].getHeight()) >= boardSize[1])
                {
                    return false;
                }
                // Example: a car at y=2 of height 2 checks row 4, moves to y=3, writes its index
                // to row 4 and clears row 2 (new y - 1).
                if (grid[nPos[0]][nPos[1] + pieces[pieceID].getHeight()] == -1)
                {
                    int[] pos = nPos;
                    pos[1] = pos[1] + 1;
                    pieces[pieceID].position = nPos;
                    grid[nPos[0]][nPos[1] + pieces[pieceID].getHeight() - 1] = pieceID;
                    grid[nPos[0]][nPos[1] - 1] = -1;
                    moved = true;
                }
                break;
            case 2 :
                if ((pieces[pieceID].direction & 3) > 0 || (nPos[0] - 1) < 0)
                {
                    return false;
                }
                // Cases 2 and 3 mirror cases 0 and 1 along x, using the car's width instead of its
                // height.
                if (grid[nPos[0] - 1][nPos[1]] == -1)
                {
                    int[] pos = nPos;
                    pos[0] = pos[0] - 1;
                    pieces[pieceID].position = nPos;
                    grid[nPos[0]][nPos[1]] = pieceID;
                    grid[nPos[0] + pieces[pieceID].getWidth()][nPos[1]] = -1;
                    moved = true;
                }
                break;
            case 3 :
                if ((pieces[pieceID].direction & 3) > 0 || (nPos[0] + pieces[pieceID].getWidth()) >= boardSize[0])
                {
                    return false;
                }
                if (grid[nPos[0] + pieces[pieceID].getWidth()][nPos[1]] == -1)
                {
                    int[] pos = nPos;
                    pos[0] = pos[0] + 1;
                    pieces[pieceID].position = nPos;
                    grid[nPos[0] + pieces[pieceID].getWidth() - 1][nPos[1]] = pieceID;
                    grid[nPos[0] - 1][nPos[1]] = -1;
                    moved = true;
                }
                break;
        }

        // The slide offset is set with the opposite sign to the step, on the moved axis only, and
        // slidingCar records which car it applies to.
        if (moved)
        {
            GameScreen.scoreDirty = true;
            GameScreen.scoreHighlight = true;
            GameScreen.saveDirtyRect();
            Car.slidingCar = pieceID;
            switch (direction)
            {
                case 0 :
                    Car.slideOffset[1] = 34;
                    break;
                case 1 :
                    Car.slideOffset[1] = -34;
                    break;
                case 2 :
                    Car.slideOffset[0] = 34;
                    break;
                case 3 :
                    Car.slideOffset[0] = -34;
                    break;
            }
        }
        if (moved)
        {
            // The score counts successful one-cell steps; refused moves leave it unchanged.
            GameScreen.score++;
        }
        return moved;
    }

    private void clearGrid()
    {
        // The grid is allocated once and then reused; unloadImages sets it to null, so the next
        // clear allocates it again.
        if (grid == null)
        {
            grid = new int[boardSize[0]][boardSize[1]];
        }
        for (int x = 0; x < grid.length; ++x)
        {
            for (int y = 0; y < grid[x].length; ++y)
            {
                grid[x][y] = -1;
            }
        }
    }

    private void loadPieces(int[][] pieces)
    {
        // Row 0 of the coordinate table is never read, and each later row is {x, y, width,
        // direction}. Example: 4 rows give 3 cars with ids 0 to 2. The table needs at least one
        // row, or the array size is negative.
        this.pieces = new Car[pieces.length - 1];

        int[] position;
        for (int i = 1; i < pieces.length; ++i)
        {
            position = new int[]{pieces[i][0], pieces[i][1]};
            int width = pieces[i][2];
            int direction = pieces[i][3];
            this.pieces[i - 1] = new Car(i - 1, position, width, direction);
        }

        fillGrid();
    }

    private void fillGrid()
    {
        for (int i = 0; i < pieces.length; ++i)
        {
            // Each cell pair is {x, y}. If two cars claim the same cell, the later index in the
            // array wins.
            int[][] cells = pieces[i].getCells();
            for (int k = 0; k < cells.length; ++k)
            {
                grid[cells[k][0]][cells[k][1]] = i;
            }
        }
    }

    /**
     * Loads one image per distinct colour; imageSlots maps each piece to its colour index and to
     * the slot of the image loaded for that colour.
     */
    public final void updateImages()
    {
        int colorCount;
        int colorIndex;
        // A car's colour index must lie in 0..8 to fit this table.
        int[] usedColors = new int[9];
        for (int i = 0; i < pieces.length; ++i)
        {
            usedColors[pieces[i].colorIndex] = 1;
        }
        colorCount = 0;
        for (colorIndex = 0; colorIndex < usedColors.length; ++colorIndex)
        {
            if (usedColors[colorIndex] <= 0)
            {
                continue;
            }
            ++colorCount;
        }
        Car.images = new Image[colorCount];
        Car.imageSlots = new int[pieces.length][2];
        // Each entry starts as {piece colour, -1}, where -1 means no image slot has been assigned
        // to that colour yet.
        for (colorIndex = 0; colorIndex < Car.imageSlots.length; ++colorIndex)
        {
            Car.imageSlots[colorIndex][0] = pieces[colorIndex].colorIndex;
            Car.imageSlots[colorIndex][1] = -1;
        }
        colorIndex = 0;
        for (int i = 0; i < pieces.length; ++i)
        {

            boolean found = false;
            // Example: colours [2,5,2] give 2 images. Piece 0 takes slot 0 at entry 0 and copies
            // it to entry 2. Piece 1 skips entry 0 (colour 2) and takes slot 1 at entry 1. Piece 2
            // finds entry 0 already assigned and loads nothing.
            for (int k = 0; k < Car.imageSlots.length && !found; ++k)
            {
                if (Car.imageSlots[k][0] == pieces[i].colorIndex && Car.imageSlots[k][1] == -1)
                {
                    Car.imageSlots[k][1] = colorIndex;

                    Car.images[colorIndex] = GameScreen.loadImage(pieces[i].getImagePath(false));
                    ++colorIndex;

                    for (int m = k + 1; m < Car.imageSlots.length; ++m)
                    {
                        if (Car.imageSlots[k][0] != Car.imageSlots[m][0])
                        {
                            continue;
                        }
                        Car.imageSlots[m][1] = Car.imageSlots[k][1];
                    }
                    found = true;

                    continue;
                }
                if (Car.imageSlots[k][0] != pieces[i].colorIndex || Car.imageSlots[k][1] == -1)
                {
                    continue;
                }
                found = true;
            }


            // retreat is called on each piece once its colour's image slot is settled.
            pieces[i].retreat();
        }
    }

    public static void loadImages()
    {
        arrowImage = GameScreen.loadImage("/gameplayArrow.png");
        exitImage = GameScreen.loadImage("/exit.png");
        streetImage = GameScreen.loadImage("/street.png");
    }

    /**
     * Clears the statics shared by every board as well as this board's grid.
     */
    public final void unloadImages()
    {
        arrowImage = null;
        exitImage = null;
        streetImage = null;
        Car.images = null;
        Car.imageSlots = null;
        grid = null;
    }
}
