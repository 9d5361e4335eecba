package ralvovia.Widgets;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Offset and font size of a wall label, with a one-level undo copy and a compact stream format.
 */
public class LabelProperty
{
	// parameters related to label
	public static final short maxOffset = 100;
	
	public static final short xo_default = 0;
	public static final short yo_default = 0;
	public static final short fontSize_default = 10;
	
	// vector offset from the center of the wall to prop up the label
	public short xo=xo_default, yo=yo_default; // world offset
	
	public short fontSize=fontSize_default;
	public int length = 0;
	
	public Rectangle labelBoundary, topMarker, bottomMarker; // actual bounding box of the text, for detecting hovering event, etc.
	
	public LabelProperty( short _xo, short _yo, short _fontSize )
	{
		xo = _xo;
		yo = _yo;
		fontSize = _fontSize;
		
		length = 0;
	}
	public LabelProperty( )
	{
		xo = xo_default;
		yo = yo_default;
		fontSize = fontSize_default;
		length = 0;
	}
	
	/**
	 * Compares the length of the (xo, yo) offset with maxOffset; e.g. xo=80, yo=70 gives about
	 * 106.3, above 100, so an anchor line is drawn.
	 */
	public boolean requiresAnchor( )
	{
		// if we have to anchor the floating text to the wall object by extending a line
		
		if( Math.sqrt( xo*xo + yo*yo ) > maxOffset )
			return true;
		else
			return false;
	}
	
	/**************************************************************************************************************************************
	 * 
	 * Undo related operation
	 * 
	 **************************************************************************************************************************************/

	public short backupxo, backupyo, backupFontSize;
	/**
	 * Only xo, yo and fontSize are kept; length and the rectangles are not part of the undo state.
	 */
	public void createBackup( )
	{
		backupxo = xo;
		backupyo = yo;
		backupFontSize = fontSize;
	}

	public void restoreBackup( )
	{
		xo = backupxo;
		yo = backupyo;
		fontSize = backupFontSize;
	}
	
	public void saveState()
	{
		createBackup();
	}
	public void revertState()
	{
		restoreBackup();
	}
	
	/**************************************************************************************************************************************
	 * 
	 * I/O
	 * 
	 **************************************************************************************************************************************/

	public void readFromCopy( LabelProperty old )
	{
		xo = old.xo;
		yo = old.yo;
		fontSize = old.fontSize;
	}
	
	/**
	 * A read failure is thrown on as a RuntimeException, so the widget reading the label fails
	 * with it.
	 */
	public void readFromStream( DataInputStream reader )
	{
		// check if we need to save / load this
		boolean explicit = true;
		
		try
		{
			explicit = reader.readBoolean();
			
			if( explicit )
			{
				xo = reader.readShort();
				yo = reader.readShort();
				fontSize = reader.readShort();
			}
			else
			{
				xo = xo_default;
				yo = yo_default;
				fontSize = fontSize_default;
			}
		}
		catch( Exception e )
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The flag is false only when all three fields equal their defaults, so a default label costs
	 * one byte; readFromStream must read the same flag first and then the three shorts in this
	 * order.
	 */
	public void writeToStream( DataOutputStream writer )
	{
		// check if we need to save / load this
		boolean explicit = (xo == xo_default) && (yo == yo_default) && (fontSize == fontSize_default) ? false : true;
		
		try
		{
			writer.writeBoolean(explicit);
			if( explicit )
			{
				writer.writeShort( xo );
				writer.writeShort( yo );
				writer.writeShort( fontSize );
			}
		}
		catch( Exception e )
		{
			throw new RuntimeException(e);
		}
	}
	
}
