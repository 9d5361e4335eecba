package ralvovia;
import ralvovia.Widgets.ImageWidget;
import ralvovia.Widgets.PostItWidget;
import ralvovia.Widgets.SymbolWidget;
import ralvovia.Widgets.Widget;
import ralvovia.util.UnitConverter;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Date;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Drawing space for sketching drawing widgets (symbols, images, post-its, labels, etc.)
 */

public class SketchPanel extends JPanel 
{
	Point curPoint;
	boolean mousePressed = false;
	Point pressedPoint;
	Point toolStart;
	Point toolEnd;
	int xdimCanvas = 300;
	int ydimCanvas = 300;
	InterfacePanel interfacePanel;
	public Vector<Widget> myWidgets;
	Widget prospectiveWidget = null;
	Vector<Widget> groupSelected = new Vector<>();
	boolean draggingGroup = false;
	UnitConverter myUnitConverter;
	ImageWidget importedImageWidget = null;
	SymbolWidget importedSymbol = null;
	PostItWidget insertedPostIt = null;
	Widget insertedLabel = null;
	boolean symbolEditorMode = false;
	PageFormat myPageFormat = PrinterJob.getPrinterJob().defaultPage();
	String header = "Untitled";
	String footer = "Created on " + new Date().toString();
	int headerSize = 16;
	int footerSize = 12;
	boolean headerBold = true;
	boolean headerItalic = false;
	boolean headerUnderline = false;
	boolean footerBold = false;
	boolean footerItalic = true;
	boolean footerUnderline = false;
	public JButton bshowGrid;
	public JButton bshowCross;
	TagPanel myTagPanel;
	RalvoViaHandler parent;

	private class SortedWidgetProperty
	{
		public Vector<Widget> sortedWidgets;
		public double totalLivingArea = 0.0;
		public double totalDwellingArea = 0.0;
		public double totalDetachedArea = 0.0;
		public double totalAttachedArea = 0.0;
		public double totalMainArea = 0.0;
		public double totalWing1Area = 0.0;
		public double totalWing2Area = 0.0;
	}

	private class DisplayPanel extends JPanel
	{
		//buffers are used for fast rendering: buffer2 has the figure, 
		//buffer1 is buffer2 + the prospective widget, and buffer0=buffer1 + 
		//the caret, cross, selection box and other interactive marks
		private Image buffer0=null;
		private Image buffer1=null;
		private BufferedImage buffer2=null;
				
		public int mouseState=0;
		
		
		/**
		 * Draws the whole sketch onto a page, with header, footer, legend and tag info
		 */
		public void drawCanvas(Graphics g)
		{
			Graphics2D g2 = (Graphics2D) g;
			// The imageable area of the page is measured in points. The -1 keeps the right and
			// bottom borders inside the drawable area.
			int wwidth=(int) myPageFormat.getImageableWidth()-1;
			int hheight=(int) myPageFormat.getImageableHeight()-1;
			int wwidthO=wwidth;
			int hheightO=hheight;
			
			int headerH=headerSize+2;
			int footerH=footerSize+2;

			int sticky = 140;
			int stickx = 130;
			
			int x0=0;
			int y0=0;
			if ( parent.isHeaderFooter() )
			{
				// Strips are carved from the page in order: header and footer from the height, tag
				// info from the left, and the legend from the right. The sketch box is whatever
				// space is left.
				hheight-=footerH+headerH;
				y0+=headerH;
			}
			if ( parent.isTagInfo() )
			{
				wwidth-=stickx;
				x0+=stickx;
			}
			
			if ( parent.isLegend() )
			{
				wwidth-=sticky;
			}
			
			g2.setColor(Color.black);
			
			if ( parent.isHeaderFooter() )
			{
				g2.drawRect(0,0,wwidthO,headerH);
				g2.drawRect(0,hheightO-footerH,wwidthO,footerH);
				
				int z1=Font.PLAIN;
				if ( headerBold ) z1|=Font.BOLD;
				if ( headerItalic ) z1|=Font.ITALIC;
				int z2=Font.PLAIN;
				if ( footerBold ) z2|=Font.BOLD;
				if ( footerItalic ) z2|=Font.ITALIC;
				
				g2.setFont(new Font("Times",z1,headerSize));
				g2.drawString(header, 2,headerSize-1);
				g2.setFont(new Font("Times",z2,footerSize));
				g2.drawString(footer, 2,hheightO-1);
				
				if ( headerUnderline )
				{
					// Underline length is a rough estimate that treats each character as half the
					// font size wide. For example, size 16 and a 10-character header give 2+8*10 =
					// 82 pixels.
					int dx=headerSize>>>1;
					int len=header.length()-1;
					g2.drawLine(2,headerSize,2+dx*(int)(len+1.8),headerSize );
				}
				
				if ( footerUnderline )
				{
					int dx=footerSize>>>1;
					int len=footer.length()-1;
					g2.drawLine(2,hheightO,2+dx*(int)(len+1.8),hheightO );
				}
			}
			
			if ( parent.isLegend() )  // The Legend
			{
				g2.drawRect(wwidthO-sticky,y0,sticky,hheight);
				
				int t1=14;
				int t2=9;
				int lspace=t2+2;
				int lspace4=4*lspace;
				
				g2.setFont(new Font("Times",Font.BOLD,t1));
				g2.drawString("Legend", wwidthO-sticky+2,y0+t1);
				
				g2.setFont(new Font("Times",Font.PLAIN,t2));
				
				Font fsticky_widget=new Font("Times",Font.BOLD,t2+2);
				Font fsticky_field=new Font("Times",Font.BOLD,t2+1);
				Font fsticky_values=new Font("Times",Font.PLAIN,t2);
				
				SortedWidgetProperty swp = getSortedWidgetProperty();
				
				Vector<Widget> sortedWidgets = swp.sortedWidgets;
				double aLiving = swp.totalLivingArea;
				double aDwelling = swp.totalDwellingArea;
				double aDetached = swp.totalDetachedArea;
				double aAttached = swp.totalAttachedArea;
						

				int size = sortedWidgets.size();
				for (int i=0;i<size;++i)
				{
					Widget widget = sortedWidgets.get(i);
					String properties[] = widget.getProperties();
					if ( properties == null ) continue;

					boolean details = true;
					// A widget with no property 1 but with property 5 or 6 shows a "Details" line
					// built from 5 and 6 in place of the story height. This code indexes
					// properties 0 through 6, so any non-null array must hold at least seven
					// entries.
					if ( properties[1].length()<=0 && (properties[5].length()!=0 || properties[6].length()!=0) ) 
					{
						details=false;
					}
						
					
					g2.setFont(fsticky_widget);
					// Each legend entry uses four lines (lspace4), so entry i starts i*44 pixels
					// down. The totals block reuses the slot right after the last entry.
					g2.drawString(String.valueOf(properties[0]),wwidthO-sticky+2,y0+t1+lspace+lspace4*i);

					g2.setFont(fsticky_field);
					g2.drawString("Item: ",wwidthO-sticky+12,y0+t1+lspace*2+lspace4*i);

					if (details)
						g2.drawString("Story Height: ",wwidthO-sticky+12,y0+t1+lspace*3+lspace4*i);
					else
						g2.drawString("Details: ",wwidthO-sticky+12,y0+t1+lspace*3+lspace4*i);
					
					g2.drawString("Area: ",wwidthO-sticky+12,y0+t1+lspace*4+lspace4*i);

					g2.setFont(fsticky_values);
					g2.drawString(String.valueOf(properties[2]),wwidthO-sticky+38,y0+t1+lspace*2+lspace4*i);

					if (details)
						g2.drawString(String.valueOf(properties[3]),wwidthO-sticky+75,y0+t1+lspace*3+lspace4*i);
					else
					{
						
						String descr="";
						if ( properties[5]!=null && properties[5].length()>0 )
						{
							descr+=String.valueOf(properties[5]);
							if ( properties[6]!=null && properties[6].length()>0 )
								descr+=", ";
						}
						if ( properties[6]!=null && properties[6].length()>0 )
							descr+=String.valueOf(properties[6]);

						g2.drawString(descr, 50+wwidthO-sticky+3,y0+t1+lspace*3+lspace4*i);
					}
						
					g2.drawString(String.valueOf(properties[4]),42+wwidthO-sticky,y0+t1+lspace*4+lspace4*i); 
				}
								 
				String strLiving = myUnitConverter.formatArea(aLiving);
				String strAttached = myUnitConverter.formatArea(aAttached);
				String strDetached = myUnitConverter.formatArea(aDetached);
				String strDwelling = myUnitConverter.formatArea(aDwelling);
												

				g2.setFont(fsticky_field); 
				g2.drawString("Living Area:",wwidthO-sticky+2,y0+t1+lspace*2+lspace4*size);
				g2.drawString("Attached Area:",wwidthO-sticky+2,y0+t1+lspace*3+lspace4*size);
				g2.drawString("Detached Area:",wwidthO-sticky+2,y0+t1+lspace*4+lspace4*size);
				
				g2.drawString("Total Area:",wwidthO-sticky+2,y0+t1+lspace*5+lspace4*size);

				g2.setFont(fsticky_values);
				g2.drawString(strLiving,66+wwidthO-sticky,y0+t1+lspace*2+lspace4*size);
				g2.drawString(strAttached,78+wwidthO-sticky,y0+t1+lspace*3+lspace4*size);
				g2.drawString(strDetached,84+wwidthO-sticky,y0+t1+lspace*4+lspace4*size);
				g2.drawString(strDwelling,60+wwidthO-sticky,y0+t1+lspace*5+lspace4*size);
					
			}
			
			if ( parent.isTagInfo() )   // The Tag Fields
			{		
				int t2=10;
				g2.drawRect(0,y0,stickx,hheight);
			
				Vector v = myTagPanel.getFields();
				g2.setFont(new Font("Times",Font.BOLD,t2));
				int size = v.size();
				// Tag names and values are interleaved with a 3*t2 row pitch. Each value sits half
				// that pitch below its name and is indented to 22.
				for (int i=0;i<size;++i)
					g2.drawString((String)v.get(i), 2, y0+13+i*3*t2);
			
				v = myTagPanel.getValues();
				g2.setFont(new Font("Times",Font.PLAIN,t2-1));
				size = v.size();
				for (int i=0;i<size;++i)
					g2.drawString((String)v.get(i), 22, y0+13+3*t2/2+i*3*t2);
				
			}
			
			g2.drawRect(x0,y0,wwidth,hheight);
			
			// The sketch content starts one pixel inside the frame just drawn, so the frame is not
			// overdrawn.
			x0++;
			y0++;
			wwidth--;
			hheight--;
			
			double xmin = Double.MAX_VALUE;
			double ymin = Double.MAX_VALUE;
			double xmax = -Double.MAX_VALUE;
			double ymax = -Double.MAX_VALUE;
			
			for (Widget widget:myWidgets) 
			{
				double[][] curCord = widget.getPoints();
				if ( curCord == null ) continue;
				for (int j=0;j<curCord[0].length;++j)
				{
					if ( curCord[0][j]<xmin ) xmin=curCord[0][j];
					if ( curCord[0][j]>xmax ) xmax=curCord[0][j];
					if ( curCord[1][j]<ymin ) ymin=curCord[1][j];
					if ( curCord[1][j]>ymax ) ymax=curCord[1][j];
				}
			}
	
			// The converter is a separate copy with no ruler offset, so page coordinates start at
			// the page corner. The on-screen converter keeps its ruler width.
			UnitConverter uc = new UnitConverter(myUnitConverter);
			uc.rulerWidth=0;  

			
			double maxx = uc.xpixelToCoord(wwidth);
			double maxy = uc.ypixelToCoord(hheight);		
			
			
			// Scale factors from the sketch extent to the available area; the +10 adds a 5-unit
			// margin on each side, and it also keeps the divisor above zero when every point
			// shares one x or y. With no widget points at all, xmin stays at MAX_VALUE and the
			// extents are not finite.
			double sx=maxx/(xmax-xmin+10);
			double sy=maxy/(ymax-ymin+10);

			// Using the smaller factor on both axes keeps the aspect ratio, so the whole sketch
			// fits inside the box. For example, with sx=2.0 and sy=1.5, both axes scale by 1.5.
			double min = Math.min(sx, sy);
			
			
			// The page size is given in pre-scale units, because g2 is scaled by min below.
			// Widgets and grid lines drawn up to wwidth2 and hheight2 therefore end at the page
			// edge once scaled.
			int wwidth2 = (int)(wwidth/min);
			int hheight2 = (int)(hheight/min);
			
			Vector<Widget> widgets2 = new Vector<Widget>();
			
			
			// Copies are translated and given their own converter, so the live widgets in
			// myWidgets keep their positions and their converter.
			for (Widget widget:myWidgets)
				widgets2.add(widget.getCopy());
			
			for (Widget widget:widgets2)
			{			
				widget.setUnitConverter(uc);
				widget.doTranslate(0-xmin,0-ymin);
				
				// The constrained axis gets the 5-unit margin. The other axis is centered by
				// splitting the slack between the scaled page size and the sketch extent.
				if ( sx<sy ) 
					widget.doTranslate(5.0,uc.ypixelToCoord(hheight2)/2.0-(ymax-ymin)/2.0);
				else
				{
					if ( sy<sx )
						widget.doTranslate(uc.xpixelToCoord(wwidth2)/2.0-(xmax-xmin)/2.0,5.0);
					else
						widget.doTranslate(5.0,5.0);
				}
			}
			
			g2.translate(x0, y0);
			g2.scale(min, min);			
			g2.setColor(Color.black);

			Color myColor1 = new Color(225,225,225);
			Color myColor2 = new Color(150,150,150);
			
			int x1=uc.xcoordToPixel(10);

			if ( bshowGrid.isSelected() )
			{
				g2.setColor(myColor1);
						
				for(int i=uc.pixelsPerGridline;i<=wwidth2;i+=uc.pixelsPerGridline)
					g2.drawLine(i,1,i,hheight2-1);
				for(int i=uc.pixelsPerGridline;i<=hheight2;i+=uc.pixelsPerGridline)
					g2.drawLine(1,i,wwidth2-1,i);
				
						
				g2.setColor(myColor2);
				for(int i=x1;i<wwidth2;i+=x1)
					g2.drawLine(i,1,i,hheight2-1);
				for(int i=x1;i<=hheight2;i+=x1)
					g2.drawLine(1,i,wwidth2-1,i);
			}
			
			// Shapes go into an ARGB image, which is then drawn onto the scaled page. Text is
			// drawn straight onto g2 afterwards, so it sits above every shape. The size must stay
			// positive, so the page area after header, footer, legend and tag strips must be wider
			// and taller than one scaled unit.
			BufferedImage bufferI = new BufferedImage(wwidth2-1,hheight2-1,BufferedImage.TYPE_INT_ARGB);			
			Graphics2D g2i = (Graphics2D)bufferI.getGraphics();		
				
			int n=widgets2.size();
			// Widgets are drawn from last to first, so earlier entries in the vector end up on
			// top.
			for (int i=n-1;i>=0;--i)
				widgets2.get(i).drawShape(g2i);
				
			g2.drawImage(bufferI,0,0,null);			
			g2.setColor(Color.black);
				
			for (int i=n-1;i>=0;--i)
				widgets2.get(i).drawText(g2);
				
			g2.drawRect(-1, -1, wwidth2+1, hheight2+1);
		}
	
		public void drawGridCaret()
		{
			if ( curPoint == null ) drawGridCaret(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);
			else drawGridCaret(curPoint.x,curPoint.y);
		}
		
		public void drawGridCaret(int x, int y)
		{		
			try 
			{
				
				// The caret is clamped to the canvas area just past the rulers, so the ruler
				// markers never leave the ruler band.
				if ( x<myUnitConverter.rulerWidth ) x=myUnitConverter.rulerWidth;
				if ( y<myUnitConverter.rulerWidth ) y=myUnitConverter.rulerWidth;
				if ( x>myUnitConverter.rulerWidth+xdimCanvas ) x=myUnitConverter.rulerWidth+xdimCanvas;
				if ( y>myUnitConverter.rulerWidth+ydimCanvas ) y=myUnitConverter.rulerWidth+ydimCanvas;
				
				curPoint=new Point(x,y);
				
				// buffer0 is rebuilt from buffer1 on every call. Interactive marks are therefore
				// never left behind from earlier mouse positions.
				Graphics g0 = buffer0.getGraphics();
				g0.drawImage(buffer1,0,0,null);
				//The non-image drawing will happen on buffer0
				g0.setColor(Color.black);
				
				if ( !symbolEditorMode )  //not in symbol editor mode
				{
					int xs1[] = { x-5,    x,   x+5};
					int ys1[] = { myUnitConverter.rulerWidth/2, myUnitConverter.rulerWidth*3/4, myUnitConverter.rulerWidth/2};
					int xs2[] = { myUnitConverter.rulerWidth/2,   myUnitConverter.rulerWidth*3/4,   myUnitConverter.rulerWidth/2};
					int ys2[] = {y-5,y,y+5};
					g0.fillPolygon(xs1,ys1,3);
					g0.fillPolygon(xs2,ys2,3);
				}					
				if ( bshowCross.isSelected() )
				{
					Color myColor0 = new Color(175,175,175);
					g0.setColor(myColor0);
					g0.drawLine(x,myUnitConverter.rulerWidth/2,x,myUnitConverter.rulerWidth+ydimCanvas);
					g0.drawLine(myUnitConverter.rulerWidth/2,y,myUnitConverter.rulerWidth+xdimCanvas,y);
				}
				
				Widget topWidget = null;
				if ( groupSelected.size()==1 )
				{
					topWidget = groupSelected.get(0);
				}
								
				// Mouse states 6 to 9 and 11 preview the widget or tool being placed. Only one
				// preview is drawn per call.
				if ( mouseState==7 && importedSymbol!=null ) //are we adding a symbol
				{
					importedSymbol.draw(g0);
					
				}
				else if ( mouseState==6 && importedImageWidget!=null ) //are we adding an image
				{
					importedImageWidget.draw(g0);
				}
				else if ( mouseState==9 && insertedPostIt!=null )  //are we adding a postit
				{
					insertedPostIt.draw(g0);
				}
				else if ( mouseState==8 && insertedLabel!=null )  //are we adding a text label
				{
					insertedLabel.draw(g0);
				}
				else if ( mouseState==11 && toolStart!=null )  //is a tool line being drawn
				{
					int sz = myUnitConverter.markerSize;
					
					Color colorsaved = g0.getColor();
					
					if ( toolEnd != null )
					{
						g0.setColor(Color.blue);
						g0.drawLine(toolStart.x,toolStart.y,toolEnd.x,toolEnd.y);						
						g0.setColor(Color.red);
						g0.fillRect(toolEnd.x-sz,toolEnd.y-sz,sz<<1,sz<<1);						
					}
					
					g0.setColor(Color.red);
					g0.fillRect(toolStart.x-sz,toolStart.y-sz,sz<<1,sz<<1);						
					
					g0.setColor(colorsaved);

				}
				else 
				{
					if ( interfacePanel.getMouseState()==0 ) //not drawing a figure
					{
						
						if ( (topWidget==null || !topWidget.isAddPoints() ))
						{
							double xc = myUnitConverter.xpixelToCoord(x);
							double yc = myUnitConverter.ypixelToCoord(y);
								
							for (Widget widget:myWidgets)
							{
								// Only the first widget under the cursor gets the hover mark, and
								// only when nothing is singly selected.
								if ( topWidget == null && widget.isInside(xc, yc) )
								{
									widget.drawEntered(g0);
									break;
								}
							}
								
						}
						else
							topWidget.handleMove(g0, x, y);
						
						if ( mousePressed && !draggingGroup && mouseState==0 ) //if drawing the selection box
						{
							int plx = pressedPoint.x;
							int ply = pressedPoint.y;
							int xcrt = curPoint.x;
							int ycrt = curPoint.y;
							
							// The corners are ordered so the width and height passed to drawRect
							// are never negative, whatever direction the drag goes.
							if ( plx>xcrt )	{int tmp=plx; plx=xcrt; xcrt=tmp;}
							if ( ply>ycrt )	{int tmp=ply; ply=ycrt; ycrt=tmp;}
							
							g0.setColor(Color.yellow);
							g0.drawRect(plx, ply, xcrt-plx, ycrt-ply);
							g0.setColor(Color.red);
							g0.drawRect(plx+1, ply+1, xcrt-plx, ycrt-ply);
						}					
					}
				}
					
								
				// A single selected widget that is not in add-points mode gets the selection mark.
				// Otherwise every group member is marked, except a single widget that is in
				// add-points mode, which is drawn by handleMove instead.
				if ( topWidget!=null&&!topWidget.isAddPoints() )
					topWidget.drawSelected(g0);
				else
				{
					for (Widget widget:groupSelected)
					{
						if ( widget != topWidget ) widget.drawSelected(g0);
					}
				}
				
							
				// The panel is painted at once when a graphics context is available, and otherwise
				// a repaint is queued.
				Graphics g = getGraphics();
						
				if ( g != null )
					paintComponent(g);
				else
					repaint();
							

			} 
			catch (Exception e)
			{
				System.out.println("Buffer0 Not Ready");
				e.printStackTrace();
			}
		}
		
		public void drawProspectiveFigures()
		{
			try
			{
				Graphics g1 = buffer1.getGraphics();
				// buffer1 is rebuilt from buffer2 each time, so an earlier prospective widget does
				// not linger. buffer0 is then refreshed on top of it.
				g1.drawImage(buffer2,0,0,null);
				
				g1.setColor(Color.black);
				if ( prospectiveWidget!=null )
					prospectiveWidget.drawSelected(g1);
				if ( curPoint == null ) 
					drawGridCaret(myUnitConverter.rulerWidth,myUnitConverter.rulerWidth);
				else drawGridCaret(curPoint.x,curPoint.y);
			}
			catch (Exception e)
			{
				System.out.println("Buffer1 Not Ready");
			}
		}
	}

}
