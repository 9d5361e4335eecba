/*
 * Holds the styling and context values for one drawn widget: colours, line width, font style,
 * label text, opacity, display flags and placement strings. Its shorter constructors each add one
 * default and pass on to the next, ending in the full constructor, which stores the values in
 * public fields.
 */
package ralvovia.Widgets;

public class ParameterSet
{
	public int lineColor;
	public int fillColor;
	public int textColor;
	
	public float lineWidth;
	
	public int fontStyle;
	
	public boolean showText;
	public String label;	
	
	public boolean showAngles;
	public boolean showArea, showPerim;
	
	public boolean showLabel;
	
	public float opacity;
	
	// some more info for relocation / replacement of objects from one context to another
	public String structure;
	public String item;
	public String floor;
	public String room;
	
	public boolean isClosed;
	
	/**
	 * Kept as a String, like structure and item, not as a number.
	 */
	public String height;
	
	/**
	 * Calls with showText, isClosed and showAngles all false, and structure, item and height all
	 * "".
	 */
	public ParameterSet( int _stroke, int _fill, int _text, float _lw, int _fontStyle, String _label, float _opacity )
	{
		this( _stroke, _fill, _text, _lw, _fontStyle, _label, _opacity, false );
	}
	public ParameterSet( int _stroke, int _fill, int _text, float _lw, int _fontStyle, String _label, float _opacity, boolean _showText )
	{
		this( _stroke, _fill, _text, _lw, _fontStyle, _label, _opacity, _showText, false );
	}
	public ParameterSet( int _stroke, int _fill, int _text, float _lw, int _fontStyle, String _label, float _opacity, boolean _showText, boolean _isClosed )
	{
		this( _stroke, _fill, _text, _lw, _fontStyle, _label, _opacity, _showText, _isClosed, false );
	}
	public ParameterSet( int _stroke, int _fill, int _text, float _lw, int _fontStyle, String _label, float _opacity, boolean _showText, boolean _isClosed, boolean _showAngles )
	{
		this( _stroke, _fill, _text, _lw, _fontStyle, _label, _opacity, _showText, _isClosed, _showAngles, "", "", "" );
	}
	/**
	 * No constructor sets showArea, showPerim, showLabel, floor or room, so they stay false or
	 * null until a caller assigns them.
	 */
	public ParameterSet( int _stroke, int _fill, int _text, float _lw, int _fontStyle, String _label, float _opacity, boolean _showText, boolean _isClosed, boolean _showAngles, String _structure, String _item, String _height )
	{
		lineColor = _stroke;
		fillColor = _fill;
		textColor = _text;
		
		lineWidth = _lw;
		
		fontStyle = _fontStyle;
		showText = _showText;
		label = _label;
		opacity = _opacity;
		
		isClosed = _isClosed;
		showAngles = _showAngles;
		
		structure = _structure;
		item = _item;
		height = _height;
	}
}
