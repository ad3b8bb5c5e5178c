// Stand-in for the platform's pipe base: a stage that knows its input and output classes and
// transforms with doPump.
package au.com.ordermate.pipeline;

public abstract class AbstractPipe<I, O> implements GenericPipe<I, O> {

    private final Class<I> inputType;
    private final Class<O> outputType;

    public AbstractPipe(Class<I> inputType, Class<O> outputType) {
        this.inputType = inputType;
        this.outputType = outputType;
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

    public Class<I> getInputType() {
        return inputType;
    }

    public Class<O> getOutputType() {
        return outputType;
    }
}
