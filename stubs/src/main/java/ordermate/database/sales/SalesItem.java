// Stand-in for the platform's sold item: a menu item in a course, with its components, notes and
// price, alone on its account or part of a combo.
package ordermate.database.sales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import au.com.ordermate.persistence.FKReference;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.Reference;
import au.com.ordermate.persistence.cache.CachedFKReference;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.inventory.InventoryItem;

public class SalesItem extends SalesLineItem {

    public static final Props Properties = new Props();

    public static class Props extends SalesLineItem.Props {
        public Property<InventoryItem> INVENTORY_ITEM;
        public Property<SalesCombo> PARENT_COMBO;
        public Property<Integer> COURSE;
        public Property<String> NOTES;
        public Property<BigDecimal> PRICE;
    }

    private Reference<InventoryItem> inventoryItem = new CachedFKReference<InventoryItem>(InventoryItem.class);
    private Reference<SalesCombo> parentCombo = new FKReference<SalesCombo>(SalesCombo.class);
    private int course;
    private String notes;
    private BigDecimal price;
    private List<SalesComponent> componentList;

    public Props getProperties() {
        return Properties;
    }

    public List<SalesItem> getSalesItems() {
        return Collections.singletonList(this);
    }

    /** Whether the item's menu item prints through the printer (on every terminal alike). */
    public boolean isPrintableThrough(Terminal terminal, VirtualPrinter printer) {
        return printer != null && printer.equals(getInventoryItem().getPrinter());
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem.get();
    }

    public int getCourse() {
        return course;
    }

    public String getNotes() {
        return notes;
    }

    public synchronized List<SalesComponent> getComponentList() {
        if (componentList == null) {
            componentList = PersistenceManager.getObjectList(SalesComponent.class,
                    "SELECT * FROM SALESCOMPONENT WHERE SALES_ITEM = ? AND ACTIVE = TRUE ORDER BY ID", new Object[]{getID()});
        }
        return componentList;
    }

    public boolean isComboItem() {
        return parentCombo.getID() != null;
    }

    public SalesCombo getParentCombo() {
        return parentCombo.get();
    }

    public boolean isEquivalentTo(SalesItem other) {
        return isEquivalentTo(other, true, true, true, true);
    }

    /**
     * The same menu item in the same course with the same notes, and, as asked, the same options,
     * the same added and removed ingredients, the same kind of combo and the same price.
     */
    public boolean isEquivalentTo(SalesItem other, boolean options, boolean modifiers, boolean combo, boolean price) {
        return other != null && Objects.equals(inventoryItem.getID(), other.inventoryItem.getID()) && course == other.course
                && Objects.equals(notes, other.notes)
                && (!options || signature(true).equals(other.signature(true)))
                && (!modifiers || signature(false).equals(other.signature(false)))
                && (!combo || Objects.equals(comboLabel(), other.comboLabel()))
                && (!price || (this.price == null ? other.price == null : other.price != null && this.price.compareTo(other.price) == 0));
    }

    private String comboLabel() {
        return isComboItem() ? getParentCombo().getLabel() : null;
    }

    /** The components with their options, or with their added and removed ingredients, as text. */
    private String signature(boolean options) {
        List<String> parts = new ArrayList<String>();
        for (SalesComponent component : getComponentList()) {
            List<String> mods = new ArrayList<String>();
            if (options) {
                for (SalesOption option : component.getCurrentOptions()) {
                    mods.add(option.getOption().getID().toString());
                }
            } else {
                for (SalesAdd add : component.getCurrentPluses()) {
                    mods.add("+" + add.getLabel() + "/" + add.getModificationSize());
                }
                for (AbstractSalesRemove remove : component.getCurrentMinuses()) {
                    mods.add("-" + remove.getLabel() + "/" + remove.getModificationSize());
                }
            }
            Collections.sort(mods);
            parts.add(component.getInventoryItem().getID() + ":" + mods);
        }
        Collections.sort(parts);
        return parts.toString();
    }
}
