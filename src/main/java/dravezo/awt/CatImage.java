package dravezo.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** CatImage is a wrapper for Image objects so that they
 *  can be directly used as Components. */

public class CatImage extends Component
{
	/** theImage is the representation of the image */
	public java.awt.Image theImage;
	/** requested size of the image */
	public int _fWidth, _fHeight;

	/** load an image which can be addressed by name */
	public static Image getImage(Component comp, String imageName) {
		// Reads the whole resource into memory before building the image, so the image does not
		// depend on the stream staying open. Any failure makes the method return null.
		InputStream is = null;
		Image image = null;
		byte[] buffer = new byte[1024];

		// With a component, the name is resolved relative to that component's class; otherwise it
		// is resolved relative to CatImage.
		if ( null != comp ) {
			is = comp.getClass().getResourceAsStream(imageName);
		} else {
			is = CatImage.class.getResourceAsStream(imageName);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int len;
			for (;;) {
				// read returns -1 only at end of stream. A missing resource leaves is null, so
				// this call throws and the catch below returns null.
				len = is.read(buffer);
				if (len < 0) {
					break;
				}
				baos.write(buffer, 0, len);
			}
			byte[] buf = baos.toByteArray(); // kindly copied for us
			if ( null != comp ) {
				image = comp.getToolkit().createImage(buf);
			} else {
				image = Toolkit.getDefaultToolkit().createImage(buf);
			}
		} catch (Throwable e) {
			image = null;
		} finally {
			// Close failures are ignored so they never replace an image that was already built.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			// Ignored
			}
		}
		return image;
	}

	/** returns null if something prevents Java from loading the image */
	public static Image waitForImage(Component parent, Image wantImage)
	{
		// Blocks the calling thread until the tracker is done with the image. Only an exception or
		// an interrupt turns the result into null.
		MediaTracker fmt = new MediaTracker(parent);

		fmt.addImage(wantImage, 0);
		try {
			fmt.waitForID(0);
		} catch(InterruptedException e) {
			System.err.println("Loading interrupted");
			wantImage = null;
		} catch(Exception e) {
			wantImage = null;
		}
		return wantImage;
	}

	/** returns null if something prevents Java from loading the image */
	public static Image waitForImage(Component parent, String imageName) {
		// parent serves both as the anchor for the resource lookup and as the tracker's component.
		return CatImage.waitForImage ( parent,
				CatImage.getImage(parent, imageName) );
	}

	public CatImage(java.awt.Image image, int width, int height, int[]nibblets) {
		theImage = image;
		_fWidth = width;
		_fHeight = height;
		// The component takes the requested size, not the image's own size.
		setSize ( width, height );
    
     // wait until the image is loaded
    MediaTracker tracker = new MediaTracker(this);
    // Blocks until the image is loaded. An interrupt is swallowed, so construction still completes
    // with a possibly partial image.
    try {
      tracker.addImage(theImage,0);
      tracker.waitForID(0);
    }
    catch (InterruptedException e) {}
	}

	public void closingRepresentation() {
		// Releases the image's cached pixel data. It is loaded again if the image is drawn later.
		theImage.flush();
	}

	public Image getImage() {
		return theImage;
	}
	
	/** for proper centering of this image in a panel */
	public Dimension getMinimumSize() {
		// Minimum and preferred size both report the size set in the constructor, so layouts
		// neither grow nor shrink the image.
		return getSize();
	}
	/** for proper centering of this image in a panel */
	public Dimension getPreferredSize() {
		return getSize();
	}

	public void paint(Graphics g) {
		// The background fills transparent pixels. Passing this as observer repaints as more
		// pixels arrive. The image is drawn unscaled at its own size.
		g.drawImage ( theImage, 0, 0, getBackground(), this );
	}
}
