/*
 * Returns random integers in an inclusive range, drawn from one shared java.util.Random created at
 * class load.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil
{

    private static Random random;

    public static final int randomRange(int min, int max)
    {
        return min + Math.abs(random.nextInt() % ((max - min) + 1));
    }

    static
    {
        RandomUtil.random = new Random();
    }
   
}
