/*
 * Loads an image, scales it down by an integer divisor into an 8-bit gray raster and keeps each
 * sample as an integer height, row by row. An optional mask image, loaded the same way, sets
 * heights to zero wherever the mask is brighter than 100. Loading blocks on a MediaTracker so the
 * image size is known before scaling. After construction the grid is read through getWidth,
 * getDepth and getHeight, which indexes it as [y][x].
 */
package de.bradera.threed.terrain;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.net.URL;

import javax.vecmath.Color3b;

public class SimpleHeightmap
{
    /**
     * Never shown on screen; it only supplies a Toolkit and acts as the owner of the MediaTracker.
     */
    private static final Component COMP = new Component(){};
    /**
     * Indexed [row][column], with values from 0 to 255 taken from the gray raster.
     */
    private int[][]        mHeight;
    private Color3b[][]    mColor;
    
    private Dimension      mDim;   
    
    /**
     * The divisor shrinks both sides: a 1024x768 image with divisor 2 gives a 512x384 grid.
     */
    public SimpleHeightmap( URL aUrl, int aQualDivisor )
    {
        extractHeightArray( aUrl, null, aQualDivisor );
    }

    public SimpleHeightmap( URL aUrl, URL aMask )
    {
        extractHeightArray( aUrl, aMask, 1 );
    }
    
    private void extractHeightArray( URL aUrl, URL aMaskUrl, int aQualDivisor )
    {        
        Image        hMap = getImage( aUrl, COMP );        
                
        Raster       hRaster = getHeightRaster( hMap, aQualDivisor );
        
        mDim = new Dimension( hRaster.getWidth(), hRaster.getHeight() );

        mHeight = new int[ mDim.height ][ mDim.width ];

        int i, y;

        // Each getPixels call copies one row of the single-band raster, one int per pixel.
        for ( y = 0;  y < mDim.height; y++ )
        {
            hRaster.getPixels( 0, y, mDim.width, 1, mHeight[ y ] );
        }

        if ( aMaskUrl != null )
        {
            Image        mMap = getImage( aMaskUrl, COMP );        
            Raster       mRaster = getHeightRaster( mMap, aQualDivisor );
            Dimension    mDim2 = new Dimension( mRaster.getWidth(), mRaster.getHeight() );
            int[][]      mData = new int[ mDim2.height ][ mDim2.width ];

            for ( y = 0;  y < mDim2.height; y++ )
            {
                mRaster.getPixels( 0, y, mDim2.width, 1, mData[ y ] );
            }
            
            // dmx is the mask width divided by the heightmap width; with a 256-wide mask over a
            // 512-wide map it is 0.5, so cell (y=10, i=7) reads mData[5][3]. The same ratio scales
            // both the row and the column.
            final double dmx = (double) mDim2.width / mDim.width;
            i = 0;

            // flatten the height to zero wherever the mask is bright
            for ( y = 0;  y < mDim.height; y++ )
            {
                for ( ; i < mDim.width; i++ )                
                {                   
                    if ( mData[ (int) ( dmx * y ) ][ (int) ( dmx * i ) ] > 100 )
                    {                                               
                        mHeight[ y ][ i ] = 0;
                    }                
                }

                // The inner loop has no initialiser, so i must be rewound here or only the first
                // row would be masked.
                i = 0;                                
            }
        }
    }
                
    private static Image getImage( URL aUrl, Component aComp )
    {
        Image          img;
        img = aComp.getToolkit().createImage( aUrl );

        MediaTracker     tracker = new MediaTracker( aComp );


        tracker.addImage( img, 0 );
        
        try
        {
            // createImage loads asynchronously; waiting here lets getWidth(null) report the real
            // size instead of -1.
            tracker.waitForID( 0 );
            
            // On a load error only a warning is logged and the image is still returned.
            if ( tracker.isErrorAny() )
            {                
                Log.logger.warning("Error loading image " + aUrl);
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
   
        return img;
    }

    private static Raster getHeightRaster( Image aImg, int aQualDivisor )
    {
        final int iw  = aImg.getWidth( null );
        final int ih  = aImg.getHeight( null );
        // Integer division truncates, so a 1000-pixel side with divisor 3 becomes 333; a divisor
        // of 0 throws ArithmeticException.
        final int iww = iw / aQualDivisor;
        final int ihh = ih / aQualDivisor;
        
        // Drawing into a TYPE_BYTE_GRAY image converts colour to a single gray band at the reduced
        // size.
        final BufferedImage bi = new BufferedImage( iww, ihh, BufferedImage.TYPE_BYTE_GRAY );
        final Graphics g = bi.createGraphics();
        g.drawImage( aImg, 0, 0, iww, ihh, null );                
        return bi.getData();
    }
    
    private static BufferedImage getColorImage( Image aImg )
    {
        // Copies the image at its native size into an RGB buffer.
        final BufferedImage bimg = new BufferedImage( aImg.getWidth( null ), aImg.getHeight( null ), BufferedImage.TYPE_INT_RGB );
        final Graphics g = bimg.createGraphics();
        g.drawImage( aImg, 0, 0 , null );                

        return bimg;
    }            

        
    public int getWidth()
    {
        return mDim.width;
    }

    public int getDepth()
    {
        return mDim.height;
    }


    public float getHeight( int x, int y )
    {
        // x runs along the width and y along the depth; out-of-range indices throw rather than
        // return a default.
        if ( x < 0 || y < 0 || x >= mDim.getWidth() || y >= mDim.getHeight() )
        {
            throw new ArrayIndexOutOfBoundsException("getHeight(" + x + "," + y + ") where width = " + mDim.getWidth() + " and height = " + mDim.getHeight());
        }
        // The int sample (0 to 255) is widened to float without scaling.
        return mHeight[ y ][ x ];        
    }

    
}
