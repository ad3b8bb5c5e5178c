package utils.ktsmate.gui.renderer;

import au.com.ordermate.units.SalesQuantity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ordermate.OrderMate;
import ordermate.database.gui.FontAttributes;
import ordermate.database.sales.TableAccount;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SummaryGroupLine;
import utils.ktsmate.docket.line.SummaryItemLine;
import utils.ktsmate.docket.line.SummaryLine;

/**
 * Renders one summary line as a left-aligned row. The row holds a struck-out old quantity, then
 * the quantity and label, then optionally seat numbers.
 */
public abstract class SummaryLineRenderer<T> implements LineRenderer<T> {

    /** The colour for deleted items */
    private Color deletedColour;
    /** The colour for transferred items */
    private Color transferredColour;
    /** The colour for completed items */
    private Color completedColour;
    /** The font attributes to use */
    private FontAttributes fontAttributes;
    /** The panel to render items to */
    private JComponent renderer;

    /** JLabel to show altered quantities */
    private StrikeoutLabel alteredQtyLabel;
    /** JLabel to show quantity */
    private StrikeoutLabel qtyLabel;
    /** JLabel to show seat numbers */
    private JLabel seatsLabel;
    /**
     * Whether or not to use the seat numbers in generating the text
     */
    private boolean useSeatNums;
    /**
     * The line this renderer is rendering
     */
    private SummaryLine<T> line;

    /**
     * Constructor
     * @param toRender The line to render
     * @param completed The colour for completed line items
     * @param deleted The colour for deleted line items
     * @param transferred The colour for transferred items
     * @param attributes The font attributes to use
     * @param theDocket The docket that the line being rendered is supposed to belong to
     */
    public SummaryLineRenderer(SummaryLine<T> toRender, Color completed, Color deleted, Color transferred, FontAttributes attributes, KTSDocket theDocket) {

        this.line = toRender;
        this.completedColour = completed;
        this.fontAttributes = attributes;
        this.deletedColour = deleted;
        this.transferredColour = transferred;
        // Seat numbers are shown only when the first summary's item is on a TableAccount and the
        // docket's terminal has seat numbers enabled. Only the first summary is checked, and a
        // line with no summaries never shows seats.
        if(!this.line.getSummaries().isEmpty()){
            this.useSeatNums = this.line.getSummaries().get(0).getSalesItem().getAccount() instanceof TableAccount
                && ((theDocket.getTerminal() != null) && (theDocket.getTerminal().getSeatNums()));
        } else {
            this.useSeatNums = false;
        }
        // This must run last, because createRenderer reads useSeatNums, the colours and the font.
        // The subclass getLabel is called from here, before any subclass constructor body runs.
        this.createRenderer();
    }

    /**
     * Create a panel which will be used to render the summary
     */
    private void createRenderer() {

        this.alteredQtyLabel = new StrikeoutLabel("");
        this.qtyLabel = new StrikeoutLabel("");
        this.qtyLabel.setOpaque(false);
        Font font = this.fontAttributes.generateFont();
        this.qtyLabel.setFont(font);
        this.renderer = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.renderer.setBackground(Color.ORANGE);
        this.renderer.setOpaque(false);
        this.alteredQtyLabel.setFont(font);
        // The old quantity is struck diagonally from bottom-left to top-right. It stays hidden
        // until a refresh finds an old quantity.
        this.alteredQtyLabel.setStartEnd(1f, 0f);
        this.alteredQtyLabel.setVisible(false);
        this.alteredQtyLabel.setOpaque(false);
        // Lines with a parent are indented 10px so they sit under that parent.
        if(this.line.getParent() != null) {
            this.renderer.setBorder(new EmptyBorder(0, 10, 0, 0));
        }
        // The add order fixes the display order: old quantity, then quantity, then seats.
        this.renderer.add(alteredQtyLabel);
        this.renderer.add(qtyLabel);

        if (this.useSeatNums) {
            this.seatsLabel = new JLabel("");
            this.seatsLabel.setForeground(Color.GRAY);
            this.seatsLabel.setOpaque(false);
            this.renderer.add(seatsLabel);
        }

        this.refreshRenderingComponent();
    }

    @Override
    public void refreshRenderingComponent() {

        try {

            SalesQuantity qty = this.line.getQuantity();
            final StringBuilder qtyBuilder = new StringBuilder(qty.toString()).append(" ").append(this.getLabel());
            qtyLabel.setText(qtyBuilder.toString());

            if (this.useSeatNums) {
                // Item and group lines carry their own seat text. Other lines take the seat string
                // of their first summary, and are left unchanged when there are no summaries.
                if (line instanceof SummaryItemLine || line instanceof SummaryGroupLine) {
                    // Single Seat
                    seatsLabel.setText("   " + line.getSeats());
                } else {
                    // Not Single Seat
                    if (!this.line.getSummaries().isEmpty()) {
                        seatsLabel.setText("   " + this.line.getSummaries().get(0).getSeatNumbersAsString(true, true, false, null));
                    }
                }
                // If the font is null, or if it is larger than the configured size
                if (seatsLabel.getFont() == null || seatsLabel.getFont().getSize() > this.fontAttributes.getPointSize()) {
                    this.seatsLabel.setFont(this.fontAttributes.generateFont());
                }
            }

            // This is the only place the old-quantity label is made visible. It is never hidden
            // again once shown.
            if (this.line.getOldQuantity() != null) {
                final StringBuilder SB = new StringBuilder(" ").append(this.line.getOldQuantity()).append(" ");
                this.alteredQtyLabel.setText(SB.toString());
                this.alteredQtyLabel.setStrikeoutColour(this.deletedColour);
                this.alteredQtyLabel.setStrikeoutStroke(StrikeoutLabel.SOLID);
                this.alteredQtyLabel.setVisible(true);
                this.alteredQtyLabel.invalidate();
            }

            // Zero and non-zero quantities pick different strikeout styles.
            if (qty.equals(0L)) {
                // qty is zero
                this.doZeroQuantity();
            } else {
                // qty is non-zero
                this.doNonZeroQuantity();
            }

            this.renderer.setOpaque(line.isHighlighted());

        } catch (Exception ex) {
            String errText = "Could not display";
            // A failure is logged only when the label does not already show the error text, so
            // repeated refreshes of a broken line log once. The validate and repaint below run
            // either way.
            if(!errText.equals(qtyLabel.getText())) {
                OrderMate.LOG.error("An exception occurred rendering the quantity", ex);
                this.qtyLabel.setText(errText);
            }
        }

        this.qtyLabel.invalidate();
        this.renderer.validate();
        this.renderer.repaint();

    }

    /**
     * Performs the rendering for scenario, where the quantity is zero
     */
    private void doZeroQuantity() {

        // A complete zero line gets a solid strike in the completed colour. An incomplete zero
        // line gets a wiggly strike in the deleted colour.
        if (this.line.isComplete()) {
            // Completed while zero
            this.qtyLabel.setStrikeoutColour(this.completedColour);
            this.qtyLabel.setStrikeoutStroke(StrikeoutLabel.SOLID);
        } else {
            // Deleted while zero
            this.qtyLabel.setStrikeoutStroke(StrikeoutLabel.WIGGLE);
            this.qtyLabel.setStrikeoutColour(this.deletedColour);
        }
    }

    /**
     * Performs the rendering for non-zero quantity
     */
    private void doNonZeroQuantity() {

        String itemState = this.line.getItemState();

        if (this.line.isComplete()) {
            // Completed while non-zero
            this.qtyLabel.setStrikeoutColour(this.completedColour);
            this.qtyLabel.setStrikeoutStroke(StrikeoutLabel.SOLID);
        } else {
            // Not complete while non-zero
            this.qtyLabel.setStrikeoutColour(null);
        }

        // States are matched exactly. Any other state clears the background, and a null state
        // throws, which the caller catches.
        if (itemState.equals("DELETED") || itemState.equals("DELETED_WASTED")) {
            // Deleted while non-zero
            qtyLabel.setBackground(this.deletedColour);
        } else if (itemState.equals("MOVED")) {
            qtyLabel.setBackground(this.transferredColour);
        } else {
            qtyLabel.setBackground(null);
        }

    }

    @Override
    public KTSLine<T> getRenderedLine() {
        return this.line;
    }

    @Override
    public JComponent getRenderingComponent() {
        return this.renderer;
    }

    @Override
    public void adjustRendererHeightToFit(int width) {

        if (this.useSeatNums) {
            // Using seat numbers, so fit both the quantity and seat labels
            int preferredHeight = LineRendererHelper.getPreferredHeightFromNewWidth(this.qtyLabel.getHeight(), this.seatsLabel.getHeight(), width, Arrays.asList(this.qtyLabel, this.seatsLabel));

            this.renderer.setPreferredSize(new Dimension(width, preferredHeight));
        } else {
            //We only have the qty label.
            this.renderer.setPreferredSize(new Dimension(width, this.qtyLabel.getY()  + this.qtyLabel.getHeight()));
        }
        this.renderer.invalidate();

    }

    /**
     * @return The line which this renderer is rendering
     */
    protected SummaryLine<T> getSummaryLine() {
        return this.line;
    }

    /**
     * @return The label for this line item
     */
    protected abstract String getLabel();
}
