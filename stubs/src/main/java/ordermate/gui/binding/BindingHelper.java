// Stand-in for the platform's binding helper: Beans Binding auto-bindings between the properties of
// one PropertiedObject and Swing bean properties. The object can be set after the bindings are made.
package ordermate.gui.binding;

import au.com.ordermate.persistence.PropertiedObject;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.PropertyHelper;

public class BindingHelper<T extends PropertiedObject> {

    private final AutoBinding.UpdateStrategy strategy;
    private final List<AutoBinding<T, Object, Object, Object>> bindings = new ArrayList<AutoBinding<T, Object, Object, Object>>();
    private T object;

    public BindingHelper(AutoBinding.UpdateStrategy strategy) {
        this.strategy = strategy;
    }

    /** Binds the object's property to the target's bean property; live once an object is set. */
    public void createBinding(PropertiedObject.Property<?> sourceProperty, Object target, String targetProperty) {
        AutoBinding<T, Object, Object, Object> binding = Bindings.createAutoBinding(strategy, object,
                new ObjectProperty<T>(sourceProperty), target, BeanProperty.<Object, Object>create(targetProperty));
        bindings.add(binding);
        if (object != null) {
            binding.bind();
        }
    }

    /** Binds every binding to the object; the targets show its values. */
    public void setObject(T newObject) {
        object = newObject;
        for (AutoBinding<T, Object, Object, Object> binding : bindings) {
            if (binding.isBound()) {
                binding.unbind();
            }
            binding.setSourceObject(newObject);
            if (newObject != null) {
                binding.bind();
            }
        }
    }

    /** Writes every target's value into the object; saving the object is the caller's. */
    public void saveObject() {
        for (AutoBinding<T, Object, Object, Object> binding : bindings) {
            if (binding.isBound()) {
                binding.save();
            }
        }
    }

    /** A PropertiedObject property, read and written through PropsHelper. */
    private static final class ObjectProperty<S extends PropertiedObject> extends PropertyHelper<S, Object> {

        private final PropertiedObject.Property<?> property;

        ObjectProperty(PropertiedObject.Property<?> property) {
            this.property = property;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class<? extends Object> getWriteType(S source) {
            return (Class<Object>) property.getValueType();
        }

        @Override
        public Object getValue(S source) {
            return source.getPropertyValue(property);
        }

        @Override
        public void setValue(S source, Object value) {
            PropertiedObject.PropsHelper.setPropertyValue(source, property, value);
        }

        @Override
        public boolean isReadable(S source) {
            return source != null;
        }

        @Override
        public boolean isWriteable(S source) {
            return source != null;
        }
    }
}
