/*
 * Renders an adjustment line through the inherited completable renderer as text such as "<type>
 * <negated quantity> items to <account label>". On each refresh it also paints an optional solid
 * background colour behind the label.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Color;

import ordermate.database.gui.FontAttributes;

import utils.ktsmate.docket.line.KTSAdjustment;
import utils.ktsmate.docket.line.KTSLine;

public class AdjustmentLineRenderer extends CompletableLineRenderer<KTSAdjustment> {

    private Color adjColour = null;

    public AdjustmentLineRenderer(KTSLine<KTSAdjustment> toRender, Color completeColor, FontAttributes attributes,
                                  Color adjustmentColour) {
        // Passes null as the deleted colour, so a deleted adjustment line gets its strikeout
        // colour set to null with a wiggle stroke.
        super(toRender, completeColor, null, attributes);
        this.adjColour = adjustmentColour;
    }

    @Override
    public void refreshRenderingComponent() {
        // The label is painted opaque only when a background colour was given. getLabel() is null
        // until the component has been built, so this must not run before getRenderingComponent.
        getLabel().setOpaque(this.adjColour != null);
        getLabel().setBackground(this.adjColour);
        super.refreshRenderingComponent();
    }

    @Override
    protected String stringifyDataObject(KTSAdjustment toStringify) {
        // The quantity is shown negated: a "MOVED" adjustment with quantity -2 reads "MOVED 2
        // items", plus " to <label>" when a destination account is set.
        StringBuilder SB = new StringBuilder(toStringify.getType()).append(" ")
                                                                   .append(toStringify.getQuantity().negate())
                                                                   .append(" items");
        if (toStringify.getDestinationAccount() != null) {
            SB.append(" to ").append(toStringify.getDestinationAccount().getLabel());
        }
        return SB.toString();
    }
}
