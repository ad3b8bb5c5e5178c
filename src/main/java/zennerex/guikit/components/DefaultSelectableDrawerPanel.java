package zennerex.guikit.components;

import au.com.ordermate.persistence.Displayable;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * A drawer listing objects as buttons made by the subclass's renderer, a page of rows at a time.
 * Subclasses call init once their own state is set; changed is theirs to emit.
 */
public abstract class DefaultSelectableDrawerPanel extends JPanel {

    private static final int ROWS = 6;

    public final Signal changed = Signals.createSignal();

    private final List objectList;
    private RendererScrollPaneModel model;

    public DefaultSelectableDrawerPanel(List objectList, Class objectClass) {
        super(new BorderLayout());
        this.objectList = objectList;
    }

    protected void init(Class objectClass) {
        setName(objectClass.getSimpleName());
        model = new RendererScrollPaneModel(constructRenderer(), objectList, 1, ROWS);
        add(new CustomScrollPane(model), BorderLayout.CENTER);
    }

    protected abstract Renderer constructRenderer();

    public abstract void gotSelected(Displayable displayableObject);

    public abstract void clearSelection();

    public RendererScrollPaneModel getModel() {
        return model;
    }
}
