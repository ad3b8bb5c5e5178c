/*
 * Holds plain text as a child line under a parent, using the base line properties and having no
 * children.
 */
package utils.ktsmate.docket.line;

public class KTSStringLine extends KTSLine<String>
{
	@Deprecated
	public KTSStringLine()
	{
	}

	public KTSStringLine(String yourData,KTSLine yourParent)
	{
		super(yourData, yourParent);
	}

	public KTSLine.Props getProperties()
	{
		return Properties;
	}
}
