package ralvovia.Widgets;

import ralvovia.util.UnitConverter;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

/**
 * A picture stretched over its box. The file body is the four corner coordinates, then the
 * picture as an int byte count followed by that many PNG bytes.
 */
public class ImageWidget extends AbstractBoxWidget {
	
	/**
	 * Replaced, never drawn into, by setImage. A copy from getCopy shares this object, so a
	 * replacement reaches only one widget.
	 */
	private BufferedImage image;
	
	public ImageWidget(double x0, double y0, double x1, double y1,
					   UnitConverter myUnitConverter, BufferedImage image)
	{
		super(myUnitConverter);
		this.image = image;
		
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		
		initPanel();
		calculatePixels();
	}
	
	/**
	 * Reads the body saveToFile writes after the type id, which the caller has already read. The
	 * layout is the same for every file version.
	 */
	public ImageWidget(DataInputStream dis, int fileversion, UnitConverter myUnitConverter)
	{
		super(myUnitConverter);
		
		try {
			x0 = dis.readDouble();
			y0 = dis.readDouble();
			x1 = dis.readDouble();
			y1 = dis.readDouble();
			
			// The count read first sizes the buffer. readFully reads exactly that many bytes or
			// fails with EOFException, so whatever follows in the stream starts right after the
			// picture.
			byte[] png = new byte[dis.readInt()];
			dis.readFully(png);
			image = ImageIO.read(new ByteArrayInputStream(png));
			
			initPanel();
			calculatePixels();
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}
	
	protected String getDisplayName() {
		return "Image";
	}
	
	/**
	 * The copy shares the picture: a picture is never drawn into, an edit replaces it through
	 * setImage.
	 */
	public ImageWidget getCopy() {
		return new ImageWidget(x0, y0, x1, y1, myUnitConverter, image);
	}
	
	/**
	 * copyData(null) allocates a new raster, so drawing into the result leaves this widget's
	 * picture unchanged; only the colour model object is shared.
	 */
	public BufferedImage getImageCopy() {
		ColorModel cm = image.getColorModel();
		return new BufferedImage(cm, image.copyData(null), cm.isAlphaPremultiplied(), null);
	}
	
	public void setImage(BufferedImage image) {
		this.image = image;
	}
	
	public void saveToFile(DataOutputStream dop, boolean saveSelected) {
		try {
			dop.writeInt(UnitConverter.IMAGE_WIDGET);
			
			dop.writeDouble(x0);
			dop.writeDouble(y0);
			dop.writeDouble(x1);
			dop.writeDouble(y1);
			
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			// The size has to come before the bytes because the reader allocates its buffer from
			// it.
			dop.writeInt(png.size());
			png.writeTo(dop);
		}
		catch (Exception e) { throw new RuntimeException(e); }
	}
	
	// swapped corners draw the picture mirrored
	public void draw(Graphics g) {
		g.drawImage(image, ix0, iy0, ix1, iy1, 0, 0, image.getWidth(), image.getHeight(), null);
	}
}
