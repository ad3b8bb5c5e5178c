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
			// With no combo index, headers are joined with spaces. Every "null" substring is then
			// removed, including one inside a label.
			return KTSUIHelper.getInstance()
					.applyProps(
							StringUtils.mergeToStringWithSeparator(line
									.getData().getHeaders(), " ", null),
							KTSUIHelper.getInstance().getProperties(
									"Group Header")).replace("null", "");
		}

		// specially handle headers so we can do Qty x headings
		StringBuilder SB = new StringBuilder();
		List<? extends Object> headers = line.getData().getHeaders();
		// Null headers are skipped. The comma depends only on the next header being non-null. For
		// headers [A, B] with combo index 1 and quantity 2, the text is "A, 2 x B".
		for (int i = 0; i < headers.size(); i++) {
			Object header = headers.get(i);
			if (header != null) {
				if (i == line.getData().getComboQuantityIndex()
						&& line.getData().getComboQuantity() != null) {

					SB.append(line.getData().getComboQuantity()).append(" x ");
				}
				SB.append(header);

				if (i < headers.size() - 1 && headers.get(i + 1) != null) {
					SB.append(", ");
				}
			}
		}
		return KTSUIHelper.getInstance().applyProps(SB.toString(),
				KTSUIHelper.getInstance().getProperties("Group Header"));
	}
}
