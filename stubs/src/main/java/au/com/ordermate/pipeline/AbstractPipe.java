// Stand-in for the platform's pipe base: a stage, built with its input and output classes, that
// transforms with doPump.
package au.com.ordermate.pipeline;

public abstract class AbstractPipe<I, O> implements GenericPipe<I, O> {

    public AbstractPipe(Class<I> inputType, Class<O> outputType) {
    }

    /** Lets a raw class literal stand for a generic type. */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> castToGeneric(Class<?> rawClass) {
        return (Class<T>) rawClass;
    }

    protected abstract O doPump(I input);

    public O pump(I input) {
        return doPump(input);
    }
}
