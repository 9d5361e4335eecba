package ralvovia.util;

import ralvovia.SketchPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

// Handles general printing functions
public class PrintHandler {
	
	private BufferedImage myImage;
	
	private BufferedImage textPage = null;
	
	private PageFormat mainPf;
	
	// whether there is a text page to print
	private boolean hasTextPage = false;
	
	private SketchPanel sketchParent;
	
	public PrintHandler(SketchPanel sketchParent, PageFormat pf) {
		
		this.sketchParent = sketchParent;
		mainPf = pf;
	} 

	public PrintHandler(BufferedImage myImage, PageFormat pf) {
		
		this.myImage = myImage;
		mainPf = pf;
	}

	public void setTextPage(BufferedImage textPage) {
		
		this.textPage = textPage;
	}
	
	public void setHasTextPage(boolean hasTextPage) {
		
		this.hasTextPage = hasTextPage;
	}
	
	public void doPrint() {
		
		PrinterJob pj = PrinterJob.getPrinterJob();
		
		// A handler made with an image prints it with ImagePrinter.
		if (sketchParent != null) pj.setPrintable(new SketchPanelPrinter(), mainPf);
		else pj.setPrintable(new ImagePrinter(), mainPf);
		
		// Printing happens only when the user confirms the dialog, and a print failure is shown
		// to the user.
		if (pj.printDialog()) {
			try {
				pj.print();
			} catch(Exception ex){
				JOptionPane.showMessageDialog(sketchParent, "Error: Could not print");
			}
		}
	}
	
	/**
	 * Prints the stored image on page 0 and the text image on page 1. Each image is scaled to fit
	 * the imageable area, keeping its proportions.
	 */
	private class ImagePrinter implements Printable {
		
		public int print(Graphics g, PageFormat pf, int page) 
						throws PrinterException {
			
			// The page index is zero-based. Returning NO_SUCH_PAGE for any other page ends the
			// job.
			if (page == 0 && myImage != null) {
				
				// calculate proper dimensions for myImage
				
				double ih = pf.getImageableHeight();
				double iw = pf.getImageableWidth();
				
				double zoomfactor = Math.min(iw/myImage.getWidth(),
												ih/myImage.getHeight());	

				int newWidth = (int) (myImage.getWidth()*zoomfactor);
				int newHeight = (int) (myImage.getHeight()*zoomfactor);
				
				int x = (int) pf.getImageableX();
				int y = (int) pf.getImageableY();
				
				g.drawImage(myImage,x,y,newWidth,newHeight,null);
				
				return PAGE_EXISTS;
			}
			else if (page == 1 && textPage != null) {
				
				// calculate proper dimensions for textPage
				double ih = pf.getImageableHeight();
				double iw = pf.getImageableWidth();
				
				double zoomfactor = Math.min(iw/textPage.getWidth(),
												ih/textPage.getHeight());	

				int newWidth = (int) (textPage.getWidth()*zoomfactor);
				int newHeight = (int) (textPage.getHeight()*zoomfactor);
				
				int x = (int) pf.getImageableX();
				int y = (int) pf.getImageableY();
				
				g.drawImage(textPage,x,y,newWidth,newHeight,null);
				
				return PAGE_EXISTS;
			}
			
			else return NO_SUCH_PAGE;
		}
	}
	
	private class SketchPanelPrinter implements Printable {
		
		public int print(Graphics g, PageFormat pf, int page) 
			throws PrinterException {
			
			// The Graphics passed to a Printable is a Graphics2D in the standard print pipeline,
			// so this cast holds.
			Graphics2D g2d = (Graphics2D) g;						
				
			int x = (int) pf.getImageableX();
			int y = (int) pf.getImageableY();
			
			// The origin moves to the imageable corner plus one pixel, yet x and y are still
			// passed on to the panel; the panel receives both the shift and the offsets.
			g2d.translate(x+1,y+1);
			
			if (page == 0 && sketchParent != null) {
				
				sketchParent.printCanvas(g2d,x,y);
				
				return PAGE_EXISTS;
			}
			else if (page == 1 && hasTextPage && sketchParent != null) {
				
				sketchParent.printTextPage(g2d,x,y);
				
				return PAGE_EXISTS;
			}
			
			else return NO_SUCH_PAGE;
		}
	}
}
