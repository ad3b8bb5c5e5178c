package utils.ktsmate.gui.renderer;

import au.com.ordermate.util.StringUtils;

import java.util.List;

import ordermate.database.gui.FontAttributes;
import ordermate.database.sales.printSummary.SalesItemSummaryGroup;

import utils.ktsmate.docket.line.GroupHeaderLine;
import utils.ktsmate.docket.line.KTSLine;
import utils.ktsmate.gui.KTSUIHelper;

public class GroupHeaderLineRenderer extends
		SimpleLineRenderer<SalesItemSummaryGroup> {

	public GroupHeaderLineRenderer(GroupHeaderLine toRender,
			FontAttributes attributes, boolean shouldIncludeCourse) {
		super(toRender, attributes, shouldIncludeCourse);
	}

	@Override
	protected String getText(KTSLine<SalesItemSummaryGroup> line) {
		// Returns "" when the line, its data or its headers are null.
		if (line == null || line.getData() == null
				|| line.getData().getHeaders() == null) {
			return "";
		}
		if (line.getData().getComboQuantityIndex() < 0) {
			// With no combo index, headers are joined with spaces, and a null header is written as
			// an empty string.
			return KTSUIHelper.getInstance()
					.applyProps(
							StringUtils.mergeToStringWithSeparator(line
									.getData().getHeaders(), " ", ""),
							KTSUIHelper.getInstance().getProperties(
									"Group Header"));
		}

		// specially handle headers so we can do Qty x headings
		StringBuilder SB = new StringBuilder();
		List<? extends Object> headers = line.getData().getHeaders();
		// Null headers are skipped, and a comma goes before every header after the first one
		// written. For headers [A, B] with combo index 1 and quantity 2, the text is "A, 2 x B".
		for (int i = 0; i < headers.size(); i++) {
			Object header = headers.get(i);
			if (header != null) {
				if (SB.length() > 0) {
					SB.append(", ");
				}
				if (i == line.getData().getComboQuantityIndex()
						&& line.getData().getComboQuantity() != null) {

					SB.append(line.getData().getComboQuantity()).append(" x ");
				}
				SB.append(header);
			}
		}
		return KTSUIHelper.getInstance().applyProps(SB.toString(),
				KTSUIHelper.getInstance().getProperties("Group Header"));
	}
}
