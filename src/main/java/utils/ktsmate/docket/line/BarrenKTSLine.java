/*
 * Wraps one value as a leaf line under a component line. It never has children because
 * createChildren returns an empty list, and it exposes only the base line properties.
 */
package utils.ktsmate.docket.line;

import java.util.Collections;
import java.util.List;

public class BarrenKTSLine<P> extends KTSLine<P>
{
	@Deprecated
	public BarrenKTSLine()
	{
	}

	public BarrenKTSLine(P yourData, SalesComponentLine salesComponentLine)
    {
	    super(yourData, salesComponentLine);
    }

	protected List<KTSLine> createChildren()
	{
		return Collections.emptyList();
	}
	
	public KTSLine.Props getProperties()
	{
		return Properties;
	}
	
}
