/*
 * Shows one sales component as a line whose leaf children are its current options, pluses and
 * minuses, in that order. Options are filtered to the printable ones and sorted for the
 * component's unit. Each kind is also kept in its own typed list, and setChildren rebuilds those
 * lists by classifying each child's data, so the typed lists and the children stay in step.
 */
package utils.ktsmate.docket.line;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesOption;
import ordermate.database.sales.SalesOptionComparator;

public class SalesComponentLine extends KTSLine<SalesComponent>
{
	/**
	 * These three fields have no initializers on purpose, because createChildren fills them during
	 * the superclass constructor.
	 */
	private List<KTSLine<SalesOption>> options;
	private List<KTSLine<SalesAdd>> pluses;
	private List<KTSLine<AbstractSalesRemove>> minuses;
	
	@Deprecated
	public SalesComponentLine()
	{
	}
	
	public SalesComponentLine(SalesComponent yourData, KTSLine parent)
	{
		super(yourData, parent);
	}

	@Override
	public void setChildren(List<KTSLine> value)
	{
		options = new ArrayList<KTSLine<SalesOption>>();
		pluses = new ArrayList<KTSLine<SalesAdd>>();
		minuses = new ArrayList<KTSLine<AbstractSalesRemove>>();
		super.setChildren(value);
		// The value must be non-null because it is iterated. A child whose data is none of the
		// three types stays in the children list but appears in no typed list.
		for(KTSLine line: value)
		{
			if(line.getData()instanceof SalesOption)
			{
				options.add(line);
			}
			else if (line.getData()instanceof SalesAdd)
			{
				pluses.add(line);
			}
			else if(line.getData()instanceof AbstractSalesRemove)
			{
				minuses.add(line);
			}
		}
	}

	protected List<KTSLine> createChildren()
	{

		// The data is already stored because the base constructor sets it before calling this
		// method. A null component would fail here.
		SalesComponent component = getData();
		options = new ArrayList<KTSLine<SalesOption>>();
		pluses = new ArrayList<KTSLine<SalesAdd>>();
		minuses = new ArrayList<KTSLine<AbstractSalesRemove>>();
		List<KTSLine> subLines = new ArrayList<KTSLine>();
		List<SalesOption> optionsList = component.getCurrentOptions();

		if(optionsList.size() > 0)
		{
			// The filtering works on a copy, so the component's own option list is left untouched.
			List<SalesOption> printableOptions = new ArrayList<SalesOption>(optionsList);
			for(SalesOption option : optionsList)
			{
				if(!option.isPrintable())
				{
					printableOptions.remove(option);
				}
			}

			if(!printableOptions.isEmpty())
			{
				// Sorting happens only after filtering, and it is ordered for the component's
				// unit. Pluses and minuses keep the component's order.
				Collections.sort(printableOptions, new SalesOptionComparator(component.getUnit()));
				addAll(printableOptions, options);
			}
		}

		List<SalesAdd> addsList = component.getCurrentPluses();
		if(addsList.size() > 0)
		{
			addAll(addsList, pluses);
		}

		List<AbstractSalesRemove> removesList = component.getCurrentMinuses();
		if(removesList.size() > 0)
		{
			addAll(removesList, minuses);
		}

		subLines.addAll(options);
		subLines.addAll(pluses);
		subLines.addAll(minuses);

		return subLines;
	}
		
	protected List<KTSLine<SalesOption>> getOptions()
	{
		return options;
	}
	protected void setOptions(List<KTSLine<SalesOption>> options)
	{
		this.options = options;
	}
	protected List<KTSLine<SalesAdd>> getPluses()
	{
		return pluses;
	}
	protected void setPluses(List<KTSLine<SalesAdd>> pluses)
	{
		this.pluses = pluses;
	}
	protected List<KTSLine<AbstractSalesRemove>> getMinuses()
	{
		return minuses;
	}
	protected void setMinuses(List<KTSLine<AbstractSalesRemove>> minuses)
	{
		this.minuses = minuses;
	}

	private <P> void addAll(List<P> toAdd, List<KTSLine<P>> toAddTo)
    {
    	for(P next: toAdd)
    	{
    		// Each entry becomes a childless leaf whose parent is this component line.
    		toAddTo.add(new BarrenKTSLine<P>(next, this));
    	}
    }

	public List<KTSLine<SalesOption>> getOptionLines()
    {
	    return options;
    }

	public List<KTSLine<SalesAdd>> getPlusLines()
    {
	    return pluses;
    }

	public List<KTSLine<AbstractSalesRemove>> getMinusLines()
    {
	    return minuses;
    }

	public KTSLine.Props getProperties()
	{
		return Properties;
	}
	

}
