// Stand-in for the platform's pipeline: feeds its input through the stages in the order they were
// added, each output being the next stage's input, and returns the last output.
package au.com.ordermate.pipeline;

import java.util.ArrayList;
import java.util.List;

public class GenericPipeline<I, O> {

    private final List<GenericPipe<?, ?>> pipes = new ArrayList<GenericPipe<?, ?>>();

    public GenericPipeline(Class<I> inputType, Class<O> outputType) {
    }

    public void clearPipes() {
        pipes.clear();
    }

    public void addPipe(GenericPipe<?, ?> pipe) {
        pipes.add(pipe);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public O pump(I input) {
        Object value = input;
        for (GenericPipe pipe : pipes) {
            value = pipe.pump(value);
        }
        return (O) value;
    }
}
