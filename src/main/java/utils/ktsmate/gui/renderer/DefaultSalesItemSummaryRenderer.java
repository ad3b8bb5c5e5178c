/*
 * Builds a vertical Swing panel for one sales item summary out of child line renderers. It can add
 * a course line first, then the summary line (skipped for child lines). Each component then adds a
 * portion line and its option, plus and minus renderers, and any notes come last. The
 * lineRenderers list is the shared state: construction fills it, its components are added to the
 * holder in list order, and refresh, height adjustment and component lookup all walk it. How
 * options, pluses and minuses are laid out depends on the mod-lines setting of the local printer,
 * which each method fetches from KTSMate.
 */
package utils.ktsmate.gui.renderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSModLines;
import ordermate.database.inventory.InventoryOptionGroup;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItemSummary;
import ordermate.database.sales.SalesOption;

import utils.ktsmate.KTSMate;
import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.docket.line.SalesComponentLine;
import utils.ktsmate.docket.line.SummaryItemLine;

/**
 * Class to render a {@link SummaryItemLine}. It renders its summary line,
 * followed by item components with their options/plus/minus, then notes.
 * 
 */
public class DefaultSalesItemSummaryRenderer extends
		AbstractItemSummaryRenderer<SalesItemSummary> {

	/**
	 * The line being shown; the constructor rejects null, so every other method can dereference
	 * it.
	 */
	private SummaryItemLine renderedLine;
	private JComponent renderer;
	private KTSDocket myDocket;
	/**
	 * When true, the course line is added to the holder ahead of every other row.
	 */
	private boolean includeCourse;
	/**
	 * When true, the summary line and the portion lines are left out, and the item quantity is
	 * used as the prefix for the first non-empty kind of modifier.
	 */
	private boolean isChildLine;

	/**
	 * Kept in display order, because the holder adds the components in this order.
	 */
	private final List<LineRenderer> lineRenderers = new ArrayList<LineRenderer>();

	public DefaultSalesItemSummaryRenderer(KTSDocket docket,
			SummaryItemLine toRender, boolean shouldIncludeCourse) {
		// Top-level lines are not child lines.
		this(docket, toRender, shouldIncludeCourse, false);
	}

	public DefaultSalesItemSummaryRenderer(KTSDocket docket,
			SummaryItemLine toRender, boolean shouldIncludeCourse,
			boolean isChildLine) {
		renderedLine = toRender;
		includeCourse = shouldIncludeCourse;

		if (renderedLine == null) {
			throw new IllegalArgumentException("Cannot render a null item");
		}
		// createRendererComponent must run last, since it reads renderedLine, includeCourse,
		// isChildLine and myDocket.
		myDocket = docket;
		this.isChildLine = isChildLine;
		renderer = createRendererComponent();
	}

	@Override
	public List<LineRenderer> getLineRenderers() {
		// Read-only view, so callers cannot add or remove renderers behind this class.
		return Collections.unmodifiableList(lineRenderers);
	}

	@Override
	public LineRenderer getLineRendererForComponent(Component comp) {
		// Matches by identity and returns null when no child renderer owns the component.
		for (LineRenderer nextRenderer : lineRenderers) {
			if (nextRenderer.getRenderingComponent() == comp) {
				return nextRenderer;
			}
		}
		return null;
	}

	/**
	 * Creates the component to render this line. It sets up everything using
	 * the details supplied on construction.
	 * 
	 * @return a non-null component that can render the external line.
	 */
	protected JComponent createRendererComponent() {
		JPanel holder = new JPanel();
		holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));

		// Clearing first stops a second call from adding the same rows twice.
		lineRenderers.clear();

		if (includeCourse) {
			holder.add(createCourseLine());
		}
		// This only fills lineRenderers; the components are taken from the list afterwards so the
		// panel order matches the list.
		createSummaryLine();
		for (LineRenderer nextLine : lineRenderers) {
			holder.add(nextLine.getRenderingComponent());
		}
		holder.setOpaque(false);
		holder.setBackground(null);

		// Brings every child up to date with its line before the panel is shown.
		refreshRenderers();

		return holder;
	}

	private void createSummaryLine() {
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();

		if (!isChildLine) {
			SummaryLineRenderer summaryRenderer = new SummaryItemLineRenderer(
					renderedLine, printer.getCompletedColour(),
					printer.getDeletedColour(), printer.getTransferColour(),
					printer.getItemAttributes(), myDocket);
			lineRenderers.add(summaryRenderer);
		}

		// do the other renderers
		List<SalesComponentLine> components = renderedLine
				.getSalesComponentLines();
		// Each component line may add a portion line and any number of modifier renderers.
		for (SalesComponentLine line : components) {
			createComponentPanel(line);
		}

		KTSLine<String> notes = renderedLine.getNotes();
		if (notes != null) {
			createStringPanel(notes);
		}
	}

	@Override
	public void refreshRenderers() {
		for (LineRenderer nextLine : lineRenderers) {
			nextLine.refreshRenderingComponent();
		}
	}

	private void createComponentPanel(SalesComponentLine componentLine) {
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();

		// the largest component is not shown as a distinct component..
		if (!componentLine.getData().getUnit().getPortion().getFraction()
				.equals("1")
				&& !this.isChildLine) {
			// A portion line is shown only when the portion fraction is not "1" and this is not a
			// child line; its text is two spaces, the fraction, a space, the size short name, a
			// space and the item label.
			LineRenderer compLineRenderer = new CompletableLineRenderer<SalesComponent>(
					componentLine, printer.getCompletedColour(),
					printer.getDeletedColour(), printer.getItemAttributes()) {
				@Override
				protected String stringifyDataObject(SalesComponent toStringify) {
					StringBuilder SB = new StringBuilder("  ");
					String fraction = toStringify.getUnit().getPortion()
							.getFraction();
					if (!fraction.equals("1")) {
						SB.append(fraction);
					}

					SB.append(" ").append(
							toStringify.getUnit().getSize().getShortName())
							.append(" ").append(
									toStringify.getInventoryItem().getLabel());
					return SB.toString();
				}

			};

			lineRenderers.add(compLineRenderer);
		}

		// Two spaces of indent unless a child line replaces one of these with the quantity.
		String optionsPrefix = "  ";
		String plusPrefix = "  ";
		String minusPrefix = "  ";

		// Only the first non-empty kind, checked in the order options, pluses, minuses, gets the
		// quantity. For example, quantity 3 with options and pluses gives an options prefix of "3
		// " while pluses keep "  ". With minuses only, the prefix is "3", which becomes "3 - "
		// once createMinusPanel adds " - ".
		if (this.isChildLine) {
			if (!componentLine.getOptionLines().isEmpty()) {
				optionsPrefix = renderedLine.getQuantity().toString() + " ";
			} else if (!componentLine.getPlusLines().isEmpty()) {
				plusPrefix = renderedLine.getQuantity().toString() + " ";
			} else if (!componentLine.getMinusLines().isEmpty()) {
				minusPrefix = renderedLine.getQuantity().toString();
			}
		}

		// This call order puts options above pluses and pluses above minuses.
		createOptionPanel(componentLine.getOptionLines(), optionsPrefix);
		createPlusPanel(componentLine.getPlusLines(), plusPrefix);
		createMinusPanel(componentLine.getMinusLines(), minusPrefix);
	}

	private void createOptionPanel(List<KTSLine<SalesOption>> optionLines,
			String qtyPrefix) {
		// Null or empty lists add no rows.
		if (optionLines == null || optionLines.size() == 0) {
			return;
		}

		KTSDocketPrinter printer = KTSMate.getLocalPrinter();
		// PerType puts all options of the component on one comma-separated line.
		if (KTSModLines.PerType.equals(printer.getModLines())) {
			LineRenderer newRenderer = new CommaSeparatedLineRenderer<SalesOption>(
					optionLines, qtyPrefix, printer.getCompletedColour(),
					printer.getDeletedColour(), printer.getOptionsAttributes()) {

				@Override
				protected String stringifyDataObject(SalesOption toStringify) {
					return toStringify.getLabel();
				}
			};
			lineRenderers.add(newRenderer);
		} else if (KTSModLines.PerGroup.equals(printer.getModLines())) {
			// PerGroup gives one comma-separated line per run of adjacent options with an equal
			// option group. Groups A, A, B, A give three lines, [A, A], [B] and [A], because only
			// neighbours are compared.
			List<KTSLine<SalesOption>> groupOptions = null;
			InventoryOptionGroup group = null;
			for (KTSLine<SalesOption> optionLine : optionLines) {
				// The first option, or a change of group, starts a new batch after the finished
				// batch is turned into a renderer.
				if (group == null
						|| !group.equals(optionLine.getData().getOption()
								.getOptionGroup())) {
					// create a new group
					if (groupOptions != null) {
						// we already have some options
						LineRenderer newRenderer = new CommaSeparatedLineRenderer<SalesOption>(
								groupOptions, qtyPrefix, printer
										.getCompletedColour(), printer
										.getDeletedColour(), printer
										.getOptionsAttributes()) {

							@Override
							protected String stringifyDataObject(
									SalesOption toStringify) {
								return toStringify.getLabel();
							}
						};
						lineRenderers.add(newRenderer);
					}
					// move to a new group
					groupOptions = new ArrayList<KTSLine<SalesOption>>();
					group = optionLine.getData().getOption().getOptionGroup();
				}
				groupOptions.add(optionLine);
			}

			// add the last group of options
			LineRenderer newRenderer = new CommaSeparatedLineRenderer<SalesOption>(
					groupOptions, qtyPrefix, printer.getCompletedColour(),
					printer.getDeletedColour(), printer.getOptionsAttributes()) {

				@Override
				protected String stringifyDataObject(SalesOption toStringify) {
					return toStringify.getLabel();
				}
			};
			lineRenderers.add(newRenderer);

		} else if (KTSModLines.PerMod.equals(printer.getModLines())) {
			// PerMod gives each option its own line. The first is prefixed "   " plus qtyPrefix;
			// later ones get five spaces, or six when qtyPrefix holds visible text. With qtyPrefix
			// "2 ", the first line starts "   2 " and later lines start with six spaces.
			boolean displayedPrefix = false;
			for (KTSLine<SalesOption> nextOption : optionLines) {
				String linePrefix = "     ";// 5 spaces;
				if (!displayedPrefix) {
					linePrefix = "   " + qtyPrefix;
					displayedPrefix = true;
				} else if (!qtyPrefix.trim().isEmpty()) {
					linePrefix = "      ";
				}

				LineRenderer newRenderer = new CompletableLineRenderer<SalesOption>(
						nextOption, printer.getCompletedColour(), printer
								.getDeletedColour(), printer
								.getOptionsAttributes(), linePrefix) {

					@Override
					protected String stringifyDataObject(SalesOption toStringify) {
						return toStringify.getLabel();
					}
				};

				lineRenderers.add(newRenderer);
			}
		} else {
			// Any other mode fails fast, before any option row is added.
			throw new IllegalStateException("Unknown modLines:"
					+ printer.getModLines());
		}
	}

	private void createPlusPanel(List<KTSLine<SalesAdd>> plusLines,
			String qtyPrefix) {
		if (plusLines == null || plusLines.size() == 0) {
			return;
		}

		KTSDocketPrinter printer = KTSMate.getLocalPrinter();

		// Outside PerMod, all pluses share one comma-separated line prefixed with qtyPrefix and "+
		// ". Each entry is the optional abbreviated modification size, then the label.
		if (!KTSModLines.PerMod.equals(printer.getModLines())) {
			LineRenderer newRenderer = new CommaSeparatedLineRenderer<SalesAdd>(
					plusLines, qtyPrefix + "+ ", printer
							.getCompletedColour(), printer.getDeletedColour(),
					printer.getPlusAttributes()) {

				@Override
				protected String stringifyDataObject(SalesAdd toStringify) {
					StringBuilder SB = new StringBuilder();
					if (toStringify.getModificationSize() != null) {
						SB.append(
								toStringify.getModificationSize()
										.getAbbreviatedName()).append(" ");
					}
					SB.append(toStringify.getLabel());
					return SB.toString();
				}

			};
			lineRenderers.add(newRenderer);
		} else {
			// In PerMod, each plus gets its own line whose text starts with "+". The first line is
			// prefixed "   " plus qtyPrefix and later lines get five spaces.
			boolean displayedPrefix = false;
			for (KTSLine<SalesAdd> nextAdd : plusLines) {
				String linePrefix = "     ";// 5 spaces
				if (!displayedPrefix) {
					linePrefix = "   " + qtyPrefix;
					displayedPrefix = true;
				}
				LineRenderer newRenderer = new CompletableLineRenderer<SalesAdd>(
						nextAdd, printer.getCompletedColour(), printer
								.getDeletedColour(), printer
								.getPlusAttributes(), linePrefix) {

					@Override
					protected String stringifyDataObject(SalesAdd toStringify) {
						StringBuilder SB = new StringBuilder("+");
						if (toStringify.getModificationSize() != null) {
							SB.append(
									toStringify.getModificationSize()
											.getAbbreviatedName()).append(" ");
						}
						SB.append(toStringify.getLabel());
						return SB.toString();
					}

				};
				lineRenderers.add(newRenderer);
			}
		}
	}

	private void createMinusPanel(List<KTSLine<AbstractSalesRemove>> minusLines,
			String qtyPrefix) {
		if (minusLines == null || minusLines.size() == 0) {
			return;
		}
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();

		// Outside PerMod, all minuses share one comma-separated line prefixed with qtyPrefix and "
		// - ", formatted like the pluses.
		if (!KTSModLines.PerMod.equals(printer.getModLines())) {
			LineRenderer newRenderer = new CommaSeparatedLineRenderer<AbstractSalesRemove>(
					minusLines, qtyPrefix + " - ", printer
							.getCompletedColour(), printer.getDeletedColour(),
					printer.getMinusAttributes()) {
				@Override
				protected String stringifyDataObject(
						AbstractSalesRemove toStringify) {
					StringBuilder SB = new StringBuilder();
					if (toStringify.getModificationSize() != null) {
						SB.append(
								toStringify.getModificationSize()
										.getAbbreviatedName()).append(" ");
					}
					SB.append(toStringify.getLabel());
					return SB.toString();
				}
			};
			lineRenderers.add(newRenderer);
		} else {
			// In PerMod, each minus gets its own line starting " -", with the same prefix rule as
			// the pluses.
			boolean displayedPrefix = false;
			for (KTSLine<AbstractSalesRemove> nextMinus : minusLines) {
				String linePrefix = "     ";// 5 spaces
				if (!displayedPrefix) {
					linePrefix = "   " + qtyPrefix;
					displayedPrefix = true;
				}
				LineRenderer newRenderer = new CompletableLineRenderer<AbstractSalesRemove>(
						nextMinus, printer.getCompletedColour(), printer
								.getDeletedColour(), printer
								.getMinusAttributes(), linePrefix) {

					@Override
					protected String stringifyDataObject(
							AbstractSalesRemove toStringify) {
						StringBuilder SB = new StringBuilder(" -");
						if (toStringify.getModificationSize() != null) {
							SB.append(
									toStringify.getModificationSize()
											.getAbbreviatedName()).append(" ");
						}
						SB.append(toStringify.getLabel());
						return SB.toString();
					}

				};
				lineRenderers.add(newRenderer);
			}
		}
	}

	private void createStringPanel(KTSLine<String> stringLine) {
		KTSDocketPrinter printer = KTSMate.getLocalPrinter();

		lineRenderers
				.add(new CompletableLineRenderer<String>(stringLine, printer
						.getCompletedColour(), printer.getDeletedColour(),
						printer.getNotesAttributes()) {
					@Override
					protected String stringifyDataObject(String toStringify) {
						// String.valueOf prints null note data as "null" rather than throwing.
						return "  " + String.valueOf(toStringify);
					}
				});
	}

	@Override
	public JComponent getRenderingComponent() {
		// Built once in the constructor; later refreshes update the children inside it.
		return renderer;
	}

	@Override
	public final KTSDocket getDocket() {
		return myDocket;
	}

	@Override
	public void refreshRenderingComponent() {
		for (LineRenderer nextRenderer : lineRenderers) {
			nextRenderer.refreshRenderingComponent();
		}

	}

	/**
	 * Get the line rendered
	 * 
	 * @return the rendered line
	 */
	@Override
	public SummaryItemLine getRenderedLine() {
		return renderedLine;
	}

	@Override
	public void adjustRendererHeightToFit(int width) {
		// The superclass adjusts first, then each child fits its own height to the same width.
		super.adjustRendererHeightToFit(width);

		for (LineRenderer nextRenderer : lineRenderers) {
			nextRenderer.adjustRendererHeightToFit(width);
		}
	}

	@Override
	protected int getCourse() {
		// The course number comes from the sales item behind the summary data.
		return renderedLine.getData().getSalesItem().getCourse();
	}

}
