/*
 * Draws random non-negative longs by scaling a uniform double.
 */
package de.bradera.util;

import java.util.Random;

/**
 * Generates random long numbers between 0 and Long.MAX_VALUE
 */
public class RandomLongGenerator
{
    Random mRandom;
    
    public RandomLongGenerator()
    {
        mRandom = new Random();
    }
    
    /**
     * return a random long
     */
    public long next()
    {
        double d = mRandom.nextDouble();
        // Long.MAX_VALUE+1.0 is 2^63 as a double; since nextDouble stays below 1 and carries 53
        // bits, results run from 0 to 2^63-1024 in steps of 1024.
        return (long) ((Long.MAX_VALUE+1.0)*d);
    }
    
    public static void main(String[] argv)
    {
        RandomLongGenerator gen = new RandomLongGenerator();
        
        for( int i=0; i < 1000; ++i )
        {
            System.out.println( gen.next() );
        }
    }
}
