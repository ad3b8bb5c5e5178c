/*
 * Forms the base node of a tree of docket lines. Each node holds one data value, a parent link and
 * an unmodifiable list of children. A subclass builds the children by overriding createChildren,
 * which the constructor calls after it has stored the data, so getData already works inside that
 * override. Persistent data is held through a cached foreign-key reference so that collapse can
 * drop the loaded objects across the whole subtree. Completion is inherited from ancestors, and
 * un-completing a line rebalances the flags of its peers and ancestors.
 */
package utils.ktsmate.docket.line;

import au.com.ordermate.persistence.PersistentObjectI;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class KTSLine<T> implements Serializable, PropertiedObject
{
	public static class Props extends PropertiedObject.Props
	{
		public Property<Boolean> COMPLETE;
		public Property<Boolean> HIGHLIGHTED;
		public Property<KTSLine> PARENT;
		public Property<KTSLine> CHILDREN;
		public Property DATA;
	}
	public static final KTSLine.Props Properties = new KTSLine.Props();
	@Deprecated
	public KTSLine()
	{
	}
	
	private T					data;
	/**
	 * Set only when the data is a PersistentObjectI. When present, getData reads through this
	 * reference instead of the data field.
	 */
	private Reference			ref;
	
	private boolean				complete;
	private boolean				highlighted;
	private KTSLine				parent;
	private List<KTSLine>		children;
	
	
	public KTSLine(T yourData,KTSLine yourParent)
	{
		complete = false;
		highlighted = false;
		parent = yourParent;
		this.data = yourData;
		if(data != null)
		{	
			if(data instanceof PersistentObjectI)
			{
				ref = new CachedFKReference(data.getClass());
				ref.set(data);
			}		
		}	
		// This runs inside the base constructor, so a subclass's field initializers have not yet
		// run. Any field that the override assigns must therefore have no initializer, or the
		// initializer would overwrite the assignment.
		children = createChildren();
		if(children == null)
		{
			children = Collections.emptyList();
		}
		else
		{
			// Callers cannot modify the built list, but setChildren can replace it with any list
			// as given.
			children = Collections.unmodifiableList(children);
		}
	}
	
	protected List<KTSLine> createChildren()
	{
		return Collections.emptyList();
	}		
				
	public final List<KTSLine> getChildren()
	{
		return children;
								
	}
								
	public void setChildren(List<KTSLine> value)
	{
		children = value;
	}
	
	/**
	 * Is deleted only if an ancestor reports deleted. A root with no override is never deleted.
	 */
	public boolean isDeleted()
	{
		if(parent != null)
		{
			return parent.isDeleted();
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Is complete if its own flag is set or any ancestor is complete. Setting a parent complete
	 * therefore marks the whole subtree complete without touching the children's flags.
	 */
	public boolean isComplete()
	{
		if(!complete)
		{
			if(parent != null)
			{
				return parent.isComplete();
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}
	public void setComplete(boolean value)
	{
		// This branch handles un-completing a line that is complete through its own flag or an
		// ancestor. For example, if parent P is complete and has children A, B and C, then
		// A.setComplete(false) clears A's flag and sets the flags of B and C to true. It then
		// clears P in the same way up the tree, so in the end only A and its ancestors are
		// incomplete.
		if(!value && isComplete())
		{
			complete = value;
			if(parent != null)
			{
				// Un-completing a line inside a completed parent keeps its peers complete
				if(parent.isComplete())
				{	
					Collection<KTSLine> peers = parent.getChildren();
					for(KTSLine nextPeer: peers)
					{
						if(nextPeer != this)
						{
							nextPeer.setComplete(true);
						}		
					}
				}		
				parent.setComplete(false);	
			}				
		}
		else
		{
			complete = value;
			if(!complete && parent != null)
			{
				// Clearing a line's completion always clears every ancestor, because a parent
				// cannot stay complete while a child is not.
				parent.setComplete(complete);
			}	
		}  
	}		
			
	public KTSLine getParent()
	{
		return parent;
	}

	public void setParent(KTSLine value)
	{
		parent = value;
	}
	
	public T getData()
	{
		if(ref != null)
		{
			return (T)ref.get();
		}
		else
		{
			return data;
		}
	}

	public void setData(T value)
	{
		this.data = value;
		if(data != null)
		{
			if(data instanceof PersistentObjectI)
			{
				if(ref == null)
				{
					ref = new CachedFKReference(data.getClass());
				}
				ref.set(data);
				// The data field is cleared so that persistent data lives only in the reference,
				// which keeps it sheddable by collapse.
				data = null;
			}		
		}	
		
	}

	public void setHighlighted(boolean value)
	{
		highlighted = value;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public KTSLine.Props getProperties()
    {
    	return Properties;
    }
	
    public <T> T getPropertyValue(Property<T> prop)
	{
    	return PropsHelper.<T>getPropertyValue(this, prop);
	}
    
    /**
     * Releases loaded data depth-first through the subtree. A line without a reference keeps its
     * plain data.
     */
    public void collapse()
    {
    	if(ref != null)
    	{
    		data = null;
    		ref.collapse();
    	}
    	if(getChildren() != null)
    	{
    		for(KTSLine child: getChildren())
    		{
    			child.collapse();
    		}		
    	}		
    }			
}
