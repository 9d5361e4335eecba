package ralvovia;

import ralvovia.Widgets.Widget;

import java.awt.Color;
import java.util.Stack;
import java.util.Vector;

// maintains the undo list and redo list for all changes made to the picture
// the first part of the class lists the types of changes that can be logged
// these change types are listed below:
// Widget Changes: these types of changes affect only a single widget
//    - WIDGET_ADD: a new widget has been created and added; undo by removing
//    - WIDGET_REMOVE: a widget has been deleted by the user; undo by adding back in
//    - WIDGET_CUT: a widget has been moved to the clipboard then deleted from the canvas; undo by re-adding to canvas and copying widget back to the clipboard
//    - WIDGET_COPY: a widget has been copied to the clip board; undo copies the widget again
//    - AUTOTRACE_WIDGET: the widget has been replaced with a new widgets by autotracing; undo replaces new widgets with old (original) widget
//    - LAYER_WIDGET: a widget has been moved to the top or bottom layer; undo moves widget back to it's previous layer
//    - WIDGET_MODYFY: a widget has been modified (by moving, text change, etc); undo replaces modified widget with copy of old widget state
//    - TEXT_COLOR: the text color of a text widget has changed; undo restores old text color
//    - FILL_COLOR: the fill color of a widget has changed; undo restores old fill color
//    - LINE_COLOR: the line color of a widget has changed; undo restores old line color
//    - BOLD: the bold attribute of a widget has been toggled; undo toggles it back
//    - ITALIC: the italic attribute of a widget has been toggled; undo toggles it back
//    - UNDERLINE: the underline attribute of a widget has been toggled; undo toggles it back
// Group Changes: these types of changes affect the currently selected group of widgets
//    - GROUP_DELETE: the currently selected group of widgets has been deleted; undo restores them
//    - GROUP_LINE_COLOR: the line color of every widget in a group has changed; undo restores their old line colors
//    - GROUP_FILL_COLOR: the fill color of every widget in a group has changed; undo restores their old fill colors
//    - GROUP_TEXT_COLOR: the text color of every widget in a group has changed; undo restores their old text colors
//    - GROUP_BOLD: every widget in a group has had it's bold attribute toggled; undo toggles the bold attribute for each widget
//    - GROUP_ITALIC: every widget in a group has had it's italic attribute toggled; undo toggles the italic attribute for each widget
//    - GROUP_UNDERLINE: every widget in a group has had it's underline attribute toggled; undo toggles the underline attribute for each widget.
// System Changes: these types of changes don't affect any widgets
//    - CANVAS_RESIZE: the canvas has been resized by the user; undo resizes the canvas back to it's previous dimensions
//    - SET_UNITS: the units used to measure and display coordinates have changed; undo resets the units to their previous setting
//    - SET_SPACING: the grid spacing has changed; undo resets the grid to it's preovious spacing
public class ChangeLogger {

    public static final int CHANGE_ADD_WIDGET = 0;
    public static final int CHANGE_REMOVE_WIDGET = 1;
    public static final int CHANGE_CUT_WIDGET = 2;
    public static final int CHANGE_COPY_WIDGET = 3;
    public static final int CHANGE_AUTOTRACE_WIDGET = 4;
    public static final int CHANGE_LAYER_WIDGET = 5;
    public static final int CHANGE_MODIFY_WIDGET = 6;
    public static final int CHANGE_TEXT_COLOR = 7;
    public static final int CHANGE_FILL_COLOR = 8;
    public static final int CHANGE_LINE_COLOR = 9;
    public static final int CHANGE_BOLD = 10;
    public static final int CHANGE_ITALIC = 11;
    public static final int CHANGE_UNDERLINE = 12;
    public static final int CHANGE_GROUP_DELETE = 13;
    public static final int CHANGE_GROUP_DRAG = 14;
    public static final int CHANGE_GROUP_LINE_COLOR = 15;
    public static final int CHANGE_GROUP_FILL_COLOR = 16;
    public static final int CHANGE_GROUP_TEXT_COLOR = 17;
    public static final int CHANGE_GROUP_BOLD = 18;
    public static final int CHANGE_GROUP_ITALIC = 19;
    public static final int CHANGE_GROUP_UNDERLINE = 20;
    public static final int CHANGE_CANVAS_RESIZE = 21;
    public static final int CHANGE_SET_UNITS = 22;
    public static final int CHANGE_SET_SPACING = 23;
    public static final int CHANGE_SET_ZOOM = 24;
    public static final int CHANGE_AUTO_CENTER = 25;
    public static final int CHANGE_GROUP_REPLACE = 26;
    public static final int CHANGE_GROUP_CUT = 27;
    public static final int CHANGE_GROUP_COPY = 28;
    public static final int CHANGE_GROUP_PASTE = 29;
    public static final int CHANGE_GROUP_AUTO_COLOR = 30;
    public static final int CHANGE_GROUP_LAYER = 31;

    public SketchPanel parent;
    Stack<ChangeInstance> undoList;
    Stack<ChangeInstance> redoList;
    /**
     * When record is false, logChange and cancelLast do nothing. Undo and redo still run, so
     * replaying changes while record is false adds no new entries.
     */
    public boolean record = true;  // changes are only logged (and cancelled) while this is true

    public ChangeLogger(SketchPanel parent) {
        this.parent = parent;
        undoList = new Stack<>();
        redoList = new Stack<>();
    }  // end of constructor

    // call this when a new drawing is created or opened:
    public void reset() {
        undoList.clear();
        redoList.clear();
    }  // end of reset

    // this private class stores an object that represents the change being made
    // this is a private class related to ChangeLogger
    // instances of this class are contained in the undo and redo lists
    // objects of this class should NOT be created outside ChangeLogger
    // it will not have any methods that need to be called from outside ChangeLogger
    private class ChangeInstance {

        /**
         * changeType picks which of the fields below hold meaning for this entry. The fields that
         * are not set are left at null or 0.
         */
        public int changeType;
        public Widget firstWidget;  // only used for some types of changes
        public Widget secondWidget;  // only used for some types of changes
        public int firstIndex;  // only used for some types of changes
        public int secondIndex;  // only used for some types of changes
        public int firstXdim, firstYdim;  // only used for some types of changes
        public int secondXdim, secondYdim;  // only used for some types of changes
        public int firstType;  // only used for some types of changes
        public int secondType;  // only used for some types of changes
        public double firstValue;
        public double secondValue;
        public Color firstColor, secondColor;
        public Color baseColor;
        Vector<Widget> firstWidgets;
        Vector<Widget> secondWidgets;
        /**
         * Each entry is the index that the widget at the same position in firstWidgets had. Group
         * undo inserts the widgets in this order.
         */
        Vector<Integer> indices;  // indices in myWidgets of the widgets in firstWidgets
        Vector<Color> firstColors;
        Vector<Color> secondColors;

        // constructor for change instance that only notes the change type
        // any other data is filled in by the caller afterwards
        public ChangeInstance(int changeType) {
            this.changeType = changeType;
        }

        public ChangeInstance(int changeType, Widget firstWidget) {
            this.changeType = changeType;
            this.firstWidget = firstWidget;
        }

        public ChangeInstance(int changeType, Widget firstWidget, int firstIndex) {
            this.changeType = changeType;
            this.firstWidget = firstWidget;
            this.firstIndex = firstIndex;
        }

        public ChangeInstance(int changeType, Widget firstWidget, int firstIndex, Widget secondWidget) {
            this.changeType = changeType;
            this.firstWidget = firstWidget;
            this.firstIndex = firstIndex;
            this.secondWidget = secondWidget;
        }

        public ChangeInstance(int changeType, Widget firstWidget, Widget secondWidget) {
            this.changeType = changeType;
            this.firstWidget = firstWidget;
            this.secondWidget = secondWidget;
        }

        public ChangeInstance(int changeType, Widget firstWidget, int firstIndex, int secondIndex) {
            this.changeType = changeType;
            this.firstWidget = firstWidget;
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
        }

        public ChangeInstance(int changeType, Widget firstWidget, Color firstColor, Color secondColor) {
            this.changeType = changeType;
            this.firstWidget = firstWidget;
            this.firstColor = firstColor;
            this.secondColor = secondColor;
        }

        public ChangeInstance(int changeType, Vector<Widget> firstWidgets) {
            this.changeType = changeType;
            this.firstWidgets = firstWidgets;
        }

        public ChangeInstance(int changeType, Vector<Widget> firstWidgets, Vector<Integer> indices) {
            this.changeType = changeType;
            this.firstWidgets = firstWidgets;
            this.indices = indices;
        }

        public ChangeInstance(int changeType, Vector<Widget> firstWidgets, Vector<Integer> indices, Vector<Widget> secondWidgets) {
            this.changeType = changeType;
            this.firstWidgets = firstWidgets;
            this.indices = indices;
            this.secondWidgets = secondWidgets;
        }

        public ChangeInstance(int changeType, Vector<Widget> firstWidgets, Vector<Color> firstColors, Color firstColor) {
            this.changeType = changeType;
            this.firstWidgets = firstWidgets;
            this.firstColors = firstColors;
            this.firstColor = firstColor;
        }

        public ChangeInstance(int changeType, Vector<Widget> firstWidgets, Vector<Color> firstColors, Vector<Color> secondColors, Color baseColor) {
            this.changeType = changeType;
            this.firstWidgets = firstWidgets;
            this.firstColors = firstColors;
            this.secondColors = secondColors;
            this.baseColor = baseColor;
        }

        public ChangeInstance(int changeType, int firstType, int secondType) {
            this.changeType = changeType;
            this.firstType = firstType;
            this.secondType = secondType;
        }

        public ChangeInstance(int changeType, int firstXdim, int firstYdim, int secondXdim, int secondYdim) {
            this.changeType = changeType;
            this.firstXdim = firstXdim;
            this.firstYdim = firstYdim;
            this.secondXdim = secondXdim;
            this.secondYdim = secondYdim;
        }

        public ChangeInstance(int changeType, int firstType, double firstValue, int secondType, double secondValue) {
            this.changeType = changeType;
            this.firstType = firstType;
            this.secondType = secondType;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        public ChangeInstance(int changeType, double firstValue, double secondValue) {
            this.changeType = changeType;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }
    }  // end of private class ChangeInstance

    // here are the logChange methods that enable logging for each change type:
    public void logChange(int changeType, Widget widget) {
        if (!record) {
            return;
        }
        // Any new change makes the redo history invalid, so it is dropped before the new entry is
        // pushed. This rule holds for every logChange overload. Leaving stale redos in place would
        // replay them against a picture they no longer describe.
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widget));
        // Any logged change marks the drawing as unsaved. When record is false, the flag is left
        // alone as well.
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Widget widget, int index) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widget, index));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Widget widget, int index, int swapIndex) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widget, index, swapIndex));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Widget widget, int index, Widget secondWidget) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widget, index, secondWidget));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Widget firstWidget, Widget secondWidget) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, firstWidget, secondWidget));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Widget widget, Color firstColor, Color secondColor) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widget, firstColor, secondColor));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Vector<Widget> widgets) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widgets));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Vector<Widget> widgets, Vector<Integer> indices) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widgets, indices));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Vector<Widget> widgets, Vector<Integer> indices, Vector<Widget> secondWidgets) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widgets, indices, secondWidgets));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Vector<Widget> widgets, Vector<Color> oldColors, Color newColor) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widgets, oldColors, newColor));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, Vector<Widget> widgets, Vector<Color> oldColors, Vector<Color> newColors, Color baseColor) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, widgets, oldColors, newColors, baseColor));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, int firstType, int secondType) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, firstType, secondType));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, int firstXdim, int firstYdim, int secondXdim, int secondYdim) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, firstXdim, firstYdim, secondXdim, secondYdim));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, int firstType, double firstValue, int secondType, double secondValue) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, firstType, firstValue, secondType, secondValue));
        parent.recentlySaved = false;
    }

    public void logChange(int changeType, double dx, double dy) {
        if (!record) {
            return;
        }
        redoList.clear();
        undoList.push(new ChangeInstance(changeType, dx, dy));
        parent.recentlySaved = false;
    }

    /**
     * firstWidgets is the widget list as it was before the layer change, and secondWidgets is the
     * list after it. Undo and redo each swap in the whole list.
     */
    public void logChangeGroupLayer(Vector<Widget> oldWidgets, Vector<Widget> newWidgets) {
        if (!record) {
            return;
        }
        redoList.clear();
        ChangeInstance entry = new ChangeInstance(CHANGE_GROUP_LAYER);
        entry.firstWidgets = oldWidgets;
        entry.secondWidgets = newWidgets;
        undoList.push(entry);
        parent.recentlySaved = false;
    }

    // call this to "delete" (pop) the last change in the undo list without executing it
    // USE THIS ONLY RIGHT AFTER ADDING A CHANGE TO THE UNDO LIST
    public void cancelLast() {
        if (!record) {
            return;
        }
        undoList.pop();
    }  // end of cancelLast

    // call this to perform an undo action if there is anything on the undo list:
    public void doUndo() {
        // Undo and redo move the same entry object between the two stacks. Each case must read the
        // fields that the matching logChange call filled in, and must ignore the rest.
        if (undoList.isEmpty()) {
            return;  // don't do anything if there is nothing in the undo list
        }
        // first pop the last change off the undo stack:
        ChangeInstance lastChange = undoList.pop();  // remove the most recent change from the undo stack
        // next push the change back onto the redo stack:
        redoList.push(lastChange);  // push the most recent change onto the redo stack
        // then read the type of change and undo it:
        switch (lastChange.changeType) {
            case CHANGE_ADD_WIDGET:  // undo widget add = remove it
                parent.doRemoveWidget(lastChange.firstWidget);
                break;
            case CHANGE_REMOVE_WIDGET:  // undo widget remove = add it back in with correct layer
                parent.doAddWidget(lastChange.firstWidget, lastChange.firstIndex);
                break;
            case CHANGE_CUT_WIDGET:  // undo widget cut = add it back in and re-copy it to the parent's clipboard
                parent.doAddWidget(lastChange.firstWidget, lastChange.firstIndex, true);
                parent.clipboardWidget = lastChange.secondWidget;
                break;
            case CHANGE_COPY_WIDGET:  // undo widget copy = re-copy it to the parent's clipboard
                parent.clipboardWidget = lastChange.secondWidget;
                break;
            case CHANGE_AUTOTRACE_WIDGET:  // undo autotrace = remove the autotraced shape, re-add original widget
                parent.doRemoveWidget(lastChange.secondWidget);
                parent.doAddWidget(lastChange.firstWidget, lastChange.firstIndex, true);
                break;
            case CHANGE_LAYER_WIDGET:  // undo a layer change = remove the widget and re-add it back in
                parent.doRemoveWidget(lastChange.firstWidget);
                parent.doAddWidget(lastChange.firstWidget, lastChange.firstIndex);
                break;
            case CHANGE_MODIFY_WIDGET:  // undo a modification = remove the newer widget and re-add the older version
                parent.doRemoveWidget(lastChange.secondWidget);
                parent.doAddWidget(lastChange.firstWidget, lastChange.firstIndex);
                break;
            case CHANGE_TEXT_COLOR:  // undo a text change = set old text color
                lastChange.firstWidget.setTextColor(lastChange.firstColor);
                parent.tellDrawWidgets();
                break;
            case CHANGE_FILL_COLOR:  // undo a fill change = set old fill color
                lastChange.firstWidget.setFillColor(lastChange.firstColor);
                parent.tellDrawWidgets();
                break;
            case CHANGE_LINE_COLOR:  // undo a line change = set old line color
                lastChange.firstWidget.setLineColor(lastChange.firstColor);
                parent.tellDrawWidgets();
                break;
            case CHANGE_BOLD:  // undo a bold change = toggle bold
                lastChange.firstWidget.setBold();
                parent.tellDrawWidgets();
                break;
            case CHANGE_ITALIC:  // undo an italic change = toggle italic
                lastChange.firstWidget.setItalic();
                parent.tellDrawWidgets();
                break;
            case CHANGE_UNDERLINE:  // undo an underline change = toggle underline
                lastChange.firstWidget.setUnderline();
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_DELETE:  // undo group delete = re-add widgets at their old indices
                int numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    // Each widget is inserted at its saved index in list order, so the indices
                    // must be listed in ascending order; otherwise an earlier insert would shift
                    // the slot of a later one. Example: widgets taken from slots 2 and 5 go back
                    // as 2 then 5, and both land where they were.
                    parent.myWidgets.insertElementAt(lastChange.firstWidgets.get(i), lastChange.indices.get(i));
                }
                parent.tellDrawWidgets();
                break;
            // Each saved widget replaces the element in its recorded slot, so the number of
            // widgets in myWidgets stays the same. The list must still hold a widget at every
            // index in indices.
            case CHANGE_GROUP_DRAG:  // undo a group drag = remove dragged versions of widgets and re-add to undraged versions
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    parent.myWidgets.setElementAt(lastChange.firstWidgets.get(i), lastChange.indices.get(i));
                }
                // The group selection is replaced with a new empty vector, so any other holder of
                // the old selection vector no longer sees the live one.
                parent.groupSelected = new Vector();
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_LINE_COLOR:  // undo a group line color change = restore old line colors for all selected widgets
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setLineColor(lastChange.firstColors.get(i));
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_FILL_COLOR:  // undo a group fill color change = restore old fill colors for all selected widgets
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setFillColor(lastChange.firstColors.get(i));
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_TEXT_COLOR:  // undo a group text color change = restore old text colors for all selected widgets
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setTextColor(lastChange.firstColors.get(i));
                }
                parent.tellDrawWidgets();
                break;
            // Bold, italic and underline are logged as toggles, not as states. Undo and redo
            // therefore make the same call. This is correct only if the flag is still in the state
            // the logged change left it in.
            case CHANGE_GROUP_BOLD:  // undo a group bold state change = toggle bold state for all selected widgets
                for (Widget oldWidget : lastChange.firstWidgets) {
                    oldWidget.setBold();
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_ITALIC:  // undo a group italic state change = toggle italic state for all selected widgets
                for (Widget oldWidget : lastChange.firstWidgets) {
                    oldWidget.setItalic();
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_UNDERLINE:  // undo a group underline state change = toggle underline state for all selected widgets
                for (Widget oldWidget : lastChange.firstWidgets) {
                    oldWidget.setUnderline();
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_CANVAS_RESIZE:  // undo a canvas resize = restore old canvas size and repaint
                parent.setCanvasSize(lastChange.firstXdim, lastChange.firstYdim);
                break;
            // Both the panel and the view options control are set, so the chosen units and what is
            // shown on screen stay in step.
            case CHANGE_SET_UNITS:  // undo user unit change = switch back to old units
                parent.setUnits(lastChange.firstType);
                parent.myViewOptionsPanel.setUnits(lastChange.firstType);
                parent.tellRedrawAll();
                break;
            case CHANGE_SET_SPACING:  // undo grid spacing change = set old grid spacing and repaint
                // firstType holds the spacing setting and firstValue holds the numeric spacing.
                // Both are restored together. The grid state is the converter field plus the value
                // passed to setGridSpacing.
                parent.myUnitConverter.currentGridSpacing = lastChange.firstType;
                parent.setGridSpacing(lastChange.firstValue);
                break;  // done with this change
            case CHANGE_SET_ZOOM:  // undo zoom change = set old zoom and repaint
                // The zoom pair is stored like the spacing pair: firstType goes to the converter's
                // zoom field and firstValue to setZoom.
                parent.myUnitConverter.currentZoom = lastChange.firstType;
                parent.setZoom(lastChange.firstValue);
                break;  // done with this change
            // Auto center moves every widget in the picture by one amount. The undo moves them all
            // back by the negated amount. Example: a shift of (12.5, -4) is undone by a shift of
            // (-12.5, 4).
            case CHANGE_AUTO_CENTER:  // undo auto center (translate widgets) = translate by the opposite of the saved amount
                double translateX = 0 - lastChange.firstValue;
                double translateY = 0 - lastChange.secondValue;
                for (Widget myWidget : parent.myWidgets) {
                    myWidget.doTranslate(translateX, translateY);
                }
                parent.tellDrawWidgets();
                break;  // done with this change
            // The replacement widgets are dropped from the selection and from the picture. After
            // that, the originals go back at their saved indices, in ascending order, just as for
            // a group delete.
            case CHANGE_GROUP_REPLACE:
                parent.groupSelected.removeAll(lastChange.secondWidgets);
                parent.myWidgets.removeAll(lastChange.secondWidgets);
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    parent.myWidgets.insertElementAt(lastChange.firstWidgets.get(i), lastChange.indices.get(i));
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_CUT:
                parent.groupSelected.clear();
                parent.groupSelected.addAll(lastChange.firstWidgets);
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    parent.myWidgets.insertElementAt(lastChange.firstWidgets.get(i), lastChange.indices.get(i));
                }
                // The clipboard is given back the vector that was saved for this change, not a
                // copy of it.
                parent.groupClipboard = lastChange.secondWidgets;
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_COPY:
                // undo of a group copy does nothing
                break;
            // The pasted widgets are removed by identity. The selection is cleared, and the
            // clipboard is left as it is.
            case CHANGE_GROUP_PASTE:
                parent.groupSelected.clear();
                parent.myWidgets.removeAll(lastChange.firstWidgets);
                parent.tellDrawWidgets();
                break;
            // Each widget gets back its own old fill color, matched by position. Because of this,
            // firstColors must be the same length as firstWidgets and in the same order.
            case CHANGE_GROUP_AUTO_COLOR:
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setFillColor(lastChange.firstColors.get(i));
                }
                parent.tellDrawWidgets();
                break;

            // The undo swaps in the whole saved list object, not a copy. The saved vector becomes
            // the live list, so later edits to the picture also change the list that is held on
            // the redo stack.
            case CHANGE_GROUP_LAYER:
                parent.myWidgets = lastChange.firstWidgets;
                parent.tellDrawWidgets();
                break;
        }  // end switch(lastChange.changeType)

    }  // end of doUndo

    // call this to perform a redo action if there is anything on the redo list:
    public void doRedo() {
        if (redoList.isEmpty()) {
            return;  // don't do anything if there is nothing in the redo list
        }
        // first pop the last change off the redo stack:
        ChangeInstance lastChange = redoList.pop();  // remove the most recent change from the redo stack
        // push the change back onto the undo stack:
        undoList.push(lastChange);  // push the most recent change onto the undo stack
        // then read the type of change and redo it:
        switch (lastChange.changeType) {
            case CHANGE_ADD_WIDGET:  // redo widget add = add it back
                parent.doAddWidget(lastChange.firstWidget, lastChange.firstIndex);
                break;
            case CHANGE_REMOVE_WIDGET:  // redo widget remove = remove the widget
                parent.doRemoveWidget(lastChange.firstWidget);
                break;
            case CHANGE_CUT_WIDGET:  // redo widget cut = re-remove the widget and put it on the parent's clipboard
                parent.doRemoveWidget(lastChange.firstWidget);
                // The clipboard gets the cut widget itself. Undo, by contrast, restores the copy
                // that was kept in secondWidget.
                parent.clipboardWidget = lastChange.firstWidget;
                break;
            case CHANGE_COPY_WIDGET:  // redo widget copy = re-copy it to the parent's clipboard
                parent.clipboardWidget = lastChange.firstWidget;
                break;
            case CHANGE_AUTOTRACE_WIDGET:  // redo autotrace = remove the original widget, re-add autotraced shape
                parent.doRemoveWidget(lastChange.firstWidget);
                parent.doAddWidget(lastChange.secondWidget, lastChange.firstIndex, true);
                break;
            case CHANGE_LAYER_WIDGET:  // redo a layer change = remove the widget and re-add it back in with new index
                parent.doRemoveWidget(lastChange.firstWidget);
                // secondIndex is the layer index after the move, and firstIndex is the index
                // before it.
                parent.doAddWidget(lastChange.firstWidget, lastChange.secondIndex);
                break;
            case CHANGE_MODIFY_WIDGET:  // redo a modification = remove the older widget and re-add the newer version
                parent.doRemoveWidget(lastChange.firstWidget);
                parent.doAddWidget(lastChange.secondWidget, lastChange.firstIndex);
                break;
            case CHANGE_TEXT_COLOR:  // redo a text change = set new text color again
                lastChange.firstWidget.setTextColor(lastChange.secondColor);
                parent.tellDrawWidgets();
                break;
            case CHANGE_FILL_COLOR:  // redo a fill change = set new fill color again
                lastChange.firstWidget.setFillColor(lastChange.secondColor);
                parent.tellDrawWidgets();
                break;
            case CHANGE_LINE_COLOR:  // redo a line change = set new line color again
                lastChange.firstWidget.setLineColor(lastChange.secondColor);
                parent.tellDrawWidgets();
                break;
            case CHANGE_BOLD:  // redo a bold change = toggle bold again
                lastChange.firstWidget.setBold();
                parent.tellDrawWidgets();
                break;
            case CHANGE_ITALIC:  // redo an italic change = toggle italic again
                lastChange.firstWidget.setItalic();
                parent.tellDrawWidgets();
                break;
            case CHANGE_UNDERLINE:  // redo an underline change = toggle underline again
                lastChange.firstWidget.setUnderline();
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_DELETE:  // redo group delete = delete the widgets again
                // Widgets are removed by identity from both the selection and the picture. A
                // widget that is already missing is skipped without error.
                for (Widget oldWidget : lastChange.firstWidgets) {
                    parent.groupSelected.remove(oldWidget);
                    parent.myWidgets.remove(oldWidget);
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_DRAG:  // redo a group drag = put the dragged versions of the widgets back in place
                int numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    parent.myWidgets.setElementAt(lastChange.secondWidgets.get(i), lastChange.indices.get(i));
                }
                parent.groupSelected = new Vector<Widget>();
                parent.tellDrawWidgets();
                break;
            // The redo sets the single color that was saved in firstColor on every widget. Undo
            // restores the per-widget old colors from firstColors.
            case CHANGE_GROUP_LINE_COLOR:  // redo a group line color change = set new line colors for all selected widgets
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setLineColor(lastChange.firstColor);
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_FILL_COLOR:  // redo a group fill color change = set new fill colors for all selected widgets
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setFillColor(lastChange.firstColor);
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_TEXT_COLOR:  // redo a group text color change = set new text colors for all selected widgets
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setTextColor(lastChange.firstColor);
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_BOLD:  // redo a group bold state change = toggle bold state for all selected widgets
                for (Widget oldWidget : lastChange.firstWidgets) {
                    oldWidget.setBold();
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_ITALIC:  // redo a group italic state change = toggle italic state for all selected widgets
                for (Widget oldWidget : lastChange.firstWidgets) {
                    oldWidget.setItalic();
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_UNDERLINE:  // redo a group underline state change = toggle underline state for all selected widgets
                for (Widget oldWidget : lastChange.firstWidgets) {
                    oldWidget.setUnderline();
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_CANVAS_RESIZE:  // redo a canvas resize = set new canvas size and repaint
                parent.setCanvasSize(lastChange.secondXdim, lastChange.secondYdim);
                break;
            case CHANGE_SET_UNITS:  // redo user unit change = switch to new units
                parent.setUnits(lastChange.secondType);
                parent.myViewOptionsPanel.setUnits(lastChange.secondType);
                parent.tellRedrawAll();
                break;
            case CHANGE_SET_SPACING:  // redo grid spacing change = set new grid spacing and repaint
                parent.myUnitConverter.currentGridSpacing = lastChange.secondType;
                parent.setGridSpacing(lastChange.secondValue);
                break;  // done with this change
            case CHANGE_SET_ZOOM:  // redo zoom change = set new zoom and repaint
                parent.myUnitConverter.currentZoom = lastChange.secondType;
                parent.setZoom(lastChange.secondValue);
                break;  // done with this change
            case CHANGE_AUTO_CENTER:  // redo auto center (translate widgets) = translate by the saved amount
                // The values are applied to every current widget, not only to the widgets that
                // were on the canvas when the change was logged.
                double translateX = lastChange.firstValue;
                double translateY = lastChange.secondValue;
                for (Widget myWidget : parent.myWidgets) {
                    myWidget.doTranslate(translateX, translateY);
                }
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_REPLACE:
                for (Widget replaced : lastChange.firstWidgets) {
                    parent.groupSelected.remove(replaced);
                    parent.myWidgets.remove(replaced);
                }
                // The replacement widgets are appended at the end of the list, so they are drawn
                // on the top layers, whatever layers the replaced widgets were on.
                parent.myWidgets.addAll(lastChange.secondWidgets);
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_CUT:
                parent.groupSelected.clear();
                parent.myWidgets.removeAll(lastChange.firstWidgets);
                // The clipboard gets a new vector that holds the same widget objects, so the
                // clipboard and this log entry do not share one list.
                parent.groupClipboard = new Vector<Widget>(lastChange.firstWidgets);
                parent.tellDrawWidgets();
                break;
            case CHANGE_GROUP_COPY:
                // redo of a group copy does nothing
                break;
            // The pasted widgets are appended at the end, which is the top layer, and become the
            // new selection.
            case CHANGE_GROUP_PASTE:
                parent.groupSelected.clear();
                parent.groupSelected.addAll(lastChange.firstWidgets);
                parent.myWidgets.addAll(lastChange.firstWidgets);
                parent.tellDrawWidgets();
                break;
            // secondColors holds the new fill color for each widget, matched by position with
            // firstWidgets.
            case CHANGE_GROUP_AUTO_COLOR:
                numWidgets = lastChange.firstWidgets.size();
                for (int i = 0; i < numWidgets; i++) {
                    lastChange.firstWidgets.get(i).setFillColor(lastChange.secondColors.get(i));
                }
                parent.tellDrawWidgets();
                break;
            // This puts the saved list object in place as the live list. Because of that, an undo
            // of this change followed by further edits works on the same object that is kept in
            // the log.
            case CHANGE_GROUP_LAYER:
                parent.myWidgets = lastChange.secondWidgets;
                parent.tellDrawWidgets();
                break;
        }

        // end switch(lastChange.changeType)
    }  // end of doRedo
}  // end of class ChangeLogger
