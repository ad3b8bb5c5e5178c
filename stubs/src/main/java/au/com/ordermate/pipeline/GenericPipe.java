// Stand-in for the platform's pipe type: one typed stage of a pipeline.
package au.com.ordermate.pipeline;

public interface GenericPipe<I, O> {

    O pump(I input);
}
