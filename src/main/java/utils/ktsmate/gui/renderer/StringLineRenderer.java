package utils.ktsmate.gui.renderer;

import ordermate.database.gui.FontAttributes;

import utils.ktsmate.docket.line.KTSLine;

/**
 * A simple line renderer
 *
 */
public class StringLineRenderer extends SimpleLineRenderer<String>{

    /**
     * Constructor
     * @param toRender The line to render
     * @param attributes The font attributes to use
     */
    public StringLineRenderer(KTSLine<String> toRender, FontAttributes attributes) {

        // Plain string lines never show a course line.
        super(toRender, attributes, false);
    }
}
