// Stand-in for the platform's pipeline: feeds its input through the stages in the order they were
// added, each output being the next stage's input, and returns the last output.
package au.com.ordermate.pipeline;

import java.util.ArrayList;
import java.util.List;

public class GenericPipeline<I, O> {

    private final Class<I> inputType;
    private final Class<O> outputType;
    private final List<GenericPipe<?, ?>> pipes = new ArrayList<GenericPipe<?, ?>>();

    public GenericPipeline(Class<I> inputType, Class<O> outputType) {
        this.inputType = inputType;
        this.outputType = outputType;
    }

    public void clearPipes() {
        pipes.clear();
    }

    /** Refuses a stage whose input class does not take what the stage before it gives. */
    public void addPipe(GenericPipe<?, ?> pipe) {
        Class<?> given = pipes.isEmpty() ? inputType : pipes.get(pipes.size() - 1).getOutputType();
        if (!pipe.getInputType().isAssignableFrom(given)) {
            throw new IllegalArgumentException(pipe.getClass().getName() + " takes " + pipe.getInputType().getName()
                    + ", but the stage before it gives " + given.getName());
        }
        pipes.add(pipe);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public O pump(I input) {
        Object value = input;
        for (GenericPipe pipe : pipes) {
            value = pipe.pump(value);
        }
        return outputType.cast(value);
    }
}
