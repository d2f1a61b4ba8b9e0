/*
 * Overlays foreground images on one fixed background image, centering both on a canvas as large as
 * the bigger of each dimension. The background is loaded and measured once in the constructor;
 * each composeImage call loads a foreground and returns a new off-screen image. A packed,
 * never-shown Frame serves as both image observer and image factory.
 */
package dravezo.awt;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageComposer
{
    private static final long serialVersionUID = 1L;

    private Frame _fDummyFrame = new Frame();
    private Image _fBG;
    private Dimension _fBGDim;

    public ImageComposer( URL pBackground)
    {
        // pack the dummy frame so that it gets a peer and can be used
        // to measure and create images.

        _fDummyFrame.pack();

        // ImageIcon waits for the image to load, so the sizes read here are normally already
        // known.
        _fBG = _getImage( pBackground);
        _fBGDim = new Dimension
                      ( _fBG.getWidth( _fDummyFrame)
                      , _fBG.getHeight( _fDummyFrame)
                      );
    }

    public Image composeImage( URL pFG)
    {
        Image fg = _getImage( pFG);
        Dimension fgDim = new Dimension 
                              ( fg.getWidth( _fDummyFrame)
                              , fg.getHeight( _fDummyFrame)
                              );
        
        Dimension d = new Dimension
                          ( Math.max( _fBGDim.width, fgDim.width)
                          , Math.max( _fBGDim.height, fgDim.height)
                          );

        // Example: a 32x32 background with a 16x24 foreground gives a 32x32 canvas, background
        // offset (0,0) and foreground offset (8,4).
        Point bgOffset = new Point
                             ( (d.width - _fBGDim.width)/2
                             , (d.height - _fBGDim.height)/2
                             );

        Point fgOffset = new Point
                             ( (d.width - fgDim.width)/2
                             , (d.height - fgDim.height)/2
                             );

        Image result = _fDummyFrame.createImage( d.width, d.height);
        Graphics g = result.getGraphics();
        g.drawImage( _fBG, bgOffset.x, bgOffset.y, _fDummyFrame);
        g.drawImage( fg, fgOffset.x, fgOffset.y, _fDummyFrame);
        g.dispose();

        return result;
    }

    private Image _getImage( URL pImageURL)
    {
        ImageIcon ii = new ImageIcon( pImageURL);
        return ii.getImage();
    }

}
