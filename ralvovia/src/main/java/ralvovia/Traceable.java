/*
 * Lets an object give its outline as a Vector of BezierSegment objects.
 */
package ralvovia;

import ralvovia.Widgets.BezierSegment;

import java.util.Vector;

public interface Traceable {
    public Vector<BezierSegment> getBezierSegments();
}
