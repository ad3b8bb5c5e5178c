/*
 * Keeps a list of the selected Displayable objects in step with the toggle buttons drawn by a
 * DisplayableToggleRenderer. The renderer's selected and deselected signals call gotSelected and
 * gotDeselected, which update the list and emit changed. In grouped mode, selecting empties the
 * list first, so it holds at most the newest pick. setSelectedObjects and clearSelection reset the
 * list, the model selection and the renderer together.
 */
package zennerex.guikit.components;

import au.com.ordermate.persistence.Displayable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableToggleRenderer;

public class SelectableToggleDrawerPanel extends DefaultSelectableDrawerPanel {

    protected List selectedObjectList = new ArrayList();
    private boolean isGrouped = false;

    public SelectableToggleDrawerPanel(List objectList, Class objectClass) {
        this(objectList, objectClass, false);
    }

    public SelectableToggleDrawerPanel(List objectList, Class objectClass, boolean grouped) {
        super(objectList, objectClass);
        isGrouped = grouped;
        // isGrouped is assigned before init, so constructRenderer, which reads the flag, sees the
        // caller's value if it runs during init.
        init(objectClass);
    }

    @Override
    protected Renderer constructRenderer() {
        DisplayableToggleRenderer renderer = new DisplayableToggleRenderer(isGrouped);
        // The handlers are wired by method name, so renaming gotSelected or gotDeselected silently
        // breaks these links.
        renderer.selected.connect(this, "gotSelected");
        renderer.deselected.connect(this, "gotDeselected");
        return renderer;
    }

    /**
     * Note if you bypass the setSelected/setDeselect methods on the button you
     * will break this....
     */
    public List getSelectedObjects() {
        // Returns the live list rather than a copy, so a caller's edits change the panel's
        // selection state.
        return selectedObjectList;
    }

    /**
     * Clear the current selection, set the new selection objects and select
     * their buttons
     */
    public void setSelectedObjects(List newSelectedObjects) {
        clearSelection();

        getComponents(); //ensure that the model has constructed the components.

        // The list is filled before any button is toggled, so it already holds the new selection
        // when the buttons change.
        selectedObjectList.addAll(newSelectedObjects);
        RendererScrollPaneModel model = getModel();
        Iterator it = selectedObjectList.iterator();
        while (it.hasNext()) {
            Displayable dispObj = (Displayable) it.next();
            // Each object passed in must map to a CustomToggleButton in the model, or this cast
            // fails.
            CustomToggleButton button = (CustomToggleButton) model.getComponent(dispObj);
            button.setSelected(true);
        }

    }

    @Override
    public void gotSelected(Displayable displayableObject) {
        if (isGrouped) {
            // Grouped mode behaves as single selection: the previous pick is dropped before the
            // new one is added.
            selectedObjectList.clear();
        }
        selectedObjectList.add(displayableObject);
        changed.emit();
    }

    public void gotDeselected(Displayable displayableObject) {
        // remove matches by equals and throws if the object was never recorded, for example when a
        // button was selected without going through gotSelected.
        if (!selectedObjectList.remove(displayableObject)) {
            throw new IllegalStateException("Attempt to remove object from selected list when not present in list, " + displayableObject);
        }
        // In grouped mode a deselect emits no changed event; only selections do.
        if (!isGrouped) {
            changed.emit();
        }
    }

    @Override
    public void clearSelection() {
        // The list, the model selection and the renderer's state are all cleared so that none of
        // them keeps an old selection.
        selectedObjectList.clear();

        getModel().clearSelection();
        ((DisplayableToggleRenderer) getModel().getRenderer()).clearSelection();
    }
}
